/*
 * Carries a single long value and has no behaviour of its own.
 */
package com.qualeza.allpowerful.model;

public class TabChangeModel {

    //时间
    public long time;
}
