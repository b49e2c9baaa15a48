/*
 * Reply of getTuiaAd, decoded directly without a BaseModel wrapper.
 */
package com.qualeza.allpowerful.model;

public class TuiaAdDataModel {
    public String activityUrl;
    public String imageUrl;
    public String reportClickUrl;
}
