/*
 * Envelope that every APIManager call wraps around a payload of type T, with a return code and a
 * message.
 */
package com.qualeza.allpowerful.model;

public class BaseModel<T> {
    public String retcode;
    public String retmsg;
    public T data;
}
