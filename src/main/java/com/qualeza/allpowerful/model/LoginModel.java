/*
 * Payload of register, with the same five fields as LoginInfoModel.
 */
package com.qualeza.allpowerful.model;

public class LoginModel {
    public String token;
    public String mobile;
    public String openId;
    public String inviteCode;
    public String nickName;
}
