/*
 * Declares no fields, so an instance carries only its type.
 */
package com.qualeza.allpowerful.model;

public class EmptyModel {
}
