/*
 * Holds a single code string, mapped by Gson from the JSON key "code".
 */
package com.qualeza.allpowerful.model;

public class WXCodeModel {
    public String code;
}
