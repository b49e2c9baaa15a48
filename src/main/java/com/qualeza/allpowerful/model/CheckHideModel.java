/*
 * Payload of checkHide, whose single flag travels as isHide.
 */
package com.qualeza.allpowerful.model;

public class CheckHideModel {
    public boolean isHide;
}
