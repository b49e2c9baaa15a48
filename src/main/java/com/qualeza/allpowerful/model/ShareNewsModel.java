/*
 * Payload of shareNews: a URL, a title and a thumbnail URL.
 */
package com.qualeza.allpowerful.model;

public class ShareNewsModel {
    public String url;
    public String title;
    public String thumbUrl;
}
