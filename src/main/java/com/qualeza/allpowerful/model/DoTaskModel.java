/*
 * Payload of doTask; unlike AwardCurrentRedModel, amount is an int here.
 */
package com.qualeza.allpowerful.model;

public class DoTaskModel {
    public int amount;
    public int awardType;
}
