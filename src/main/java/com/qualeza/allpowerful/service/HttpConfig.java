/*
 * Holds the shared HTTP settings for the client: the server base URLs and a single timing value.
 */
package com.qualeza.allpowerful.service;

/**
 * The fields are public, static and not final, so any code can swap them at runtime.
 */
public class HttpConfig {
    //正式
    public static String BASE_URL = "http://prod.service.example:9004/";
    //测试
    public static String BASE_URL_TEST="http://test.service.example:9004/";
    //推啊
    public static String BASE_URL_TUIA = "https://engine.lvehaisen.com/";
    //微信
    public static String BASE_URL_WX = "https://api.weixin.qq.com/";

    /**
     * No unit is given here, so the code reading this value decides what 60 means.
     */
    public static long HTTP_TIME = 60;
}
