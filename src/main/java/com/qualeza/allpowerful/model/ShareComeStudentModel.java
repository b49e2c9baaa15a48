/*
 * Payload of shareComeStudent, holding one URL.
 */
package com.qualeza.allpowerful.model;

public class ShareComeStudentModel {
    public String url;
}
