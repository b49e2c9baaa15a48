/*
 * One home entry with icon, name, type, links, an id and a cando flag.
 */
package com.qualeza.allpowerful.model;

public class MainTopModel {
    public String icon;
    public String name;
    public String type;
    public String url;
    public String id;
    public String downLoadUrl;
    public boolean cando;
}
