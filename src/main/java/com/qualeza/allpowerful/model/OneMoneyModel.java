/*
 * Payload of getAdviseTaskInf, carrying a single text string.
 */
package com.qualeza.allpowerful.model;

public class OneMoneyModel {
    public String text;
}
