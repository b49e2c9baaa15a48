/*
 * Holds a single isTest flag, mapped by Gson from the JSON key of the same name.
 */
package com.qualeza.allpowerful.model;

public class DeveloperModel {
    public boolean isTest;
}
