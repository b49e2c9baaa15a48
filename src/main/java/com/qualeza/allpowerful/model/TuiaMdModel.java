/*
 * Builds a compact string from a model's public string fields. Gson turns the model into JSON, the
 * JSON bytes are gzip-compressed, and the result is Base64-encoded on one line with no wrapping.
 * An IOException during compression gives an empty string.
 */
package com.qualeza.allpowerful.model;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 推啊MD
 */
public class TuiaMdModel {

    public String os;
    public String apps;
    public String device_id;
    public String imei;
    public String longitude;
    public String latitude;
    public String nt;
    public String api_version;


    /**
     * Null or empty input returns an empty array with no gzip header at all, so the caller then
     * encodes an empty string.
     */
    private static byte[] zip(byte[] src) throws IOException {
        if(src==null||src.length==0){
            return new byte[0];
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(src);
                // finish() writes the gzip trailer before the buffer is copied, because
                // toByteArray inside the try would otherwise miss the compressed tail.
                gzip.finish();
                return out.toByteArray();
            }
        }
    }

    /**
     * The method encodes the model it is passed, not this instance, and getBytes uses the platform
     * default charset.
     */
    public String getMd(TuiaMdModel model){
        Gson gson = new Gson();
        String str = gson.toJson(model);
        try {
            return Base64.encodeToString(zip(str.getBytes()),Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
