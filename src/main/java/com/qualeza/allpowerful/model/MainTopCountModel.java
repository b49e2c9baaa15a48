/*
 * Holds a single count, mapped by Gson from the JSON key "count".
 */
package com.qualeza.allpowerful.model;

public class MainTopCountModel {
    public int count;
}
