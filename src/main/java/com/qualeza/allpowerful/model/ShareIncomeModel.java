/*
 * Payload of shareIncome: a URL and an info string.
 */
package com.qualeza.allpowerful.model;

public class ShareIncomeModel {
    public String url;
    public String info;
}
