/*
 * Payload of getUserInf: three balances, all ints.
 */
package com.qualeza.allpowerful.model;

public class UserInfoModel {
    public int cashBala;
    public int goldBala;
    public int frozenAmount;
}
