/*
 * Payload of getGoodsUrls with two short links; the only model shown here that is Serializable.
 */
package com.qualeza.allpowerful.model;

import java.io.Serializable;

public class GoodsUrlModel implements Serializable {
    public String pdd_short_url;
    public String short_url;
}
