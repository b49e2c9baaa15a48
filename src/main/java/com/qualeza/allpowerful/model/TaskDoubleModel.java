/*
 * Plain holder that pairs an int award type with an int amount.
 */
package com.qualeza.allpowerful.model;

public class TaskDoubleModel {
    public int awardType;
    public int amount;
}
