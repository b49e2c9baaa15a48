// Replacement for com.ly.tools SharedPreferencesUtils: one preferences file per key, the object kept as Gson JSON.
package com.ly.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferencesUtils {

    private static final String VALUE = "value";

    public static <T> T get(Context context, String key, Class<T> clazz) {
        String json = prefs(context, key).getString(VALUE, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void set(Context context, String key, Object value) {
        prefs(context, key).edit().putString(VALUE, new Gson().toJson(value)).commit();
    }

    public static void clearAll(Context context, String key) {
        prefs(context, key).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
