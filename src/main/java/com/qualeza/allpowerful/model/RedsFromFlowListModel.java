/*
 * Payload of getRedsFromFlow; each entry carries only an icon.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class RedsFromFlowListModel {
    public List<Red> redList;

    public static class Red {
        public String icon;
    }
}
