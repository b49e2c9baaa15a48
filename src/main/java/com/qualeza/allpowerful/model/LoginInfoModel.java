/*
 * Stored login record; RequestService.body reads its token field for every request.
 */
package com.qualeza.allpowerful.model;

public class LoginInfoModel {
    public String token;
    public String openId;
    public String mobile;
    public String inviteCode;
    public String nickName;
}
