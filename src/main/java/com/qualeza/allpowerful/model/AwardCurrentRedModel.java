/*
 * Reward payload returned by awardCurrentRed and awardCurrentRedDouble, with amount as a string.
 */
package com.qualeza.allpowerful.model;

public class AwardCurrentRedModel {
    public String amount;
    public int awardType;
}
