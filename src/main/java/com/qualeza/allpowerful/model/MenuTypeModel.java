/*
 * One menu entry inside MenuConfigModel, made of two plain strings.
 */
package com.qualeza.allpowerful.model;

public class MenuTypeModel {
    public String name;
    public String type;
}
