/*
 * Payload of getConfig: one string value for the requested key.
 */
package com.qualeza.allpowerful.model;

public class ConfigModel {
    public String configValue;
}
