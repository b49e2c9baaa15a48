/*
 * Payload of getGoodsDetail: prices, coupon and promotion as ints, plus the name, the description
 * and a list of image URLs.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class GoodDetailModel {
    public int pddIsLike;
    public int group_price;
    public int normal_price;
    public int coupon_amount;
    public int promotion2User;
    public String goods_name;
    public String goods_desc;
    public List<String> img_urls;
}
