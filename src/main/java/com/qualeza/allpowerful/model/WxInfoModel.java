/*
 * Reply of the token exchange, decoded without BaseModel; the underscore names match the JSON
 * keys.
 */
package com.qualeza.allpowerful.model;

public class WxInfoModel {
    public String openid;
    public String access_token;
    public int errcode;
    public String errmsg;
}
