/*
 * Payload of getNewsDetail: the article body as one HTML string.
 */
package com.qualeza.allpowerful.model;

public class NewsDetailModel {
    public String html;
}
