/*
 * Plain public-field holder for one page of goods: the page number, the page size and a list of
 * GoodModel entries with names, ids, image URLs and int prices.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class GoodListModel {

    public int    pageNum;
    public int    pageSize;
    public List<GoodModel> goodsList;

    public class GoodModel{
        public String goods_name;
        public String goods_id;
        public String big_img_url;
        public String small_img_url;
        public int group_price;
        public int normal_price;
        public int promotion2User;
        public int promotionn2Plant_rate;
        public String share_url;
        public int coupon_amount;
    }
}
