/*
 * Chooses the API base URL by the urlIsTest flag, which is read again on each getBaseUrl call.
 */
package com.qualeza.allpowerful.tool;

import com.qualeza.allpowerful.service.HttpConfig;

public class Setting {

    public static boolean urlIsTest = false;

    /**
     * Copied once when the class loads, so urlIsTest has no effect on them.
     */
    public static String baseUrlWx = HttpConfig.BASE_URL_WX;
    public static String baseUrlTuia = HttpConfig.BASE_URL_TUIA;

    public static String getBaseUrl() {
        return urlIsTest ? HttpConfig.BASE_URL_TEST : HttpConfig.BASE_URL;
    }
}
