/*
 * Payload of getStudentPageParas: an invite code and two int counts.
 */
package com.qualeza.allpowerful.model;

public class StudentPageParasModel {
    public String inviteCode;
    public int studentNum;
    public int tributeAmount;
}
