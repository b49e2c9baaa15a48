/*
 * Payload of getBanner; each banner pairs an image URL with a jump URL.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TaskBannerListModel {
    public List<Banner> list;

    public static class Banner {
        public String jumpUrl;
        public String imgUrl;
    }
}
