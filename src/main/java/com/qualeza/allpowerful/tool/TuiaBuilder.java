/*
 * Builds the signed fields for a Tuia ad request. build() fills a TuiaMdModel with the device id,
 * OS, network type and installed package names, then encodes it into md through getMd. It then
 * signs md with a timestamp and nonce through sha1. Callers read the public fields after build(),
 * because before that call they stay unset.
 */
package com.qualeza.allpowerful.tool;

import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.model.TuiaMdModel;
import com.qualeza.allpowerful.service.RequestService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TuiaBuilder {
    public String nonce;
    public String adslotId;
    public String appKey;
    public String md;
    public long timestamp;
    public String signature;
    public String device_id;

    public static String TuiaadslotId = "YOUR_TUIA_ADSLOT_ID";
    public static String TuiaappKey = "YOUR_TUIA_APP_KEY";

    public void build() {
        appKey = TuiaappKey;
        adslotId = TuiaadslotId;
        TuiaMdModel tuiaMdModel = new TuiaMdModel();
        tuiaMdModel.imei = RequestService.getIMEI(ApApplication.appContext);
        tuiaMdModel.device_id = tuiaMdModel.imei;
        tuiaMdModel.api_version = "1.0.0";
        tuiaMdModel.os = "Android";
        // Codes 1 to 4 map to wifi, 2G, 3G and 4G; any other code leaves nt unchanged.
        int netState = NetUtils.getNetworkState(ApApplication.appContext);
        if (netState == 1) {
            tuiaMdModel.nt = "wifi";
        } else if (netState == 2) {
            tuiaMdModel.nt = "2G";
        } else if (netState == 3) {
            tuiaMdModel.nt = "3G";
        } else if (netState == 4) {
            tuiaMdModel.nt = "4G";
        }
        // comma-separated list of installed package names
        String appsName = "";
        // Joins package names with commas and no trailing comma, so two apps a and b give "a,b".
        for (int i = 0; i < MainActivity.tuiaApplicationInfos.size(); i++) {
            if (i == 0) {
                appsName = MainActivity.tuiaApplicationInfos.get(i).packageName;
            } else {
                appsName = appsName + "," + MainActivity.tuiaApplicationInfos.get(i).packageName;
            }
        }
        tuiaMdModel.apps = appsName;
        md = tuiaMdModel.getMd(tuiaMdModel);
        // The value is in milliseconds since the epoch and is passed to sha1 as its decimal
        // string.
        timestamp = System.currentTimeMillis();
        nonce = "987654";
        // If SHA1 is unavailable, the stack trace is printed and signature keeps its previous
        // value.
        try {
            signature =  sha1("YOUR_TUIA_APP_SECRET", md, timestamp + "", nonce);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        device_id = tuiaMdModel.imei;

    }

    /**
     * Signs "appSecret=..&md=..&nonce=..&timestamp=.." with keys in alphabetical order, returned
     * as 40 lowercase hex characters.
     */
    public static String sha1(String appSecret, String md, String timestamp, String nonce) throws NoSuchAlgorithmException {
        // The key order and separators are fixed here, so changing either changes the digest;
        // getBytes uses the platform default charset.
        String temp = "appSecret=" + appSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp;
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        byte[] mResult = digest.digest(temp.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mResult.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the first, which keeps a
            // leading zero. Byte 0x0a gives 266, "10a", then "0a", and byte -1 gives 511, "1ff",
            // then "ff".
            sb.append(Integer.toString((mResult[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
