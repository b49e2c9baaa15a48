/*
 * Plain holder of a time limit, a countdown and a sequence position with its total.
 */
package com.qualeza.allpowerful.model;

public class NextRedModel {
    public int timeLimit;
    public int serverCountDown;
    public int sequenceNow;
    public int sequenceTotal;
}
