/*
 * Builds TuiaBuilder requests under each network state and turns md back into JSON (Base64, then
 * gunzip, then UTF-8 JSON), checking the device fields, the comma-joined app list and the nt
 * label. The static app list in MainActivity and the shadow connectivity manager are set before
 * each build. The signature is checked against a SHA-1 computed here over appSecret, md, nonce and
 * timestamp joined in alphabetical key order.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.TuiaBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/** The Tuia request fields: md is the device JSON gzipped and Base64-encoded, signature a SHA-1 over the sorted params. */
public class TuiaBuilderTest extends AppTestBase {

    @Test
    public void mdCarriesTheDeviceFieldsForEachNetwork() throws Exception {
        // Three apps in this order; md must join their package names with commas in the same
        // order.
        MainActivity.tuiaApplicationInfos = new ArrayList<>();
        for (String name : new String[]{"com.example.reader", "com.tencent.mm", "com.example.game"}) {
            ApplicationInfo app = new ApplicationInfo();
            app.packageName = name;
            MainActivity.tuiaApplicationInfos.add(app);
        }
        String imei = RequestService.getIMEI(context());
        // Each row is network type, subtype and the expected nt: EDGE gives 2G, HSPA 3G, LTE 4G,
        // and wifi ignores its subtype of 0.
        String[][] networks = {{"" + ConnectivityManager.TYPE_WIFI, "0", "wifi"},
                {"" + ConnectivityManager.TYPE_MOBILE, "" + TelephonyManager.NETWORK_TYPE_EDGE, "2G"},
                {"" + ConnectivityManager.TYPE_MOBILE, "" + TelephonyManager.NETWORK_TYPE_HSPA, "3G"},
                {"" + ConnectivityManager.TYPE_MOBILE, "" + TelephonyManager.NETWORK_TYPE_LTE, "4G"}};
        for (String[] network : networks) {
            network(Integer.parseInt(network[0]), Integer.parseInt(network[1]));
            JsonObject md = md(build().md);
            assertEquals("Android", md.get("os").getAsString());
            assertEquals(imei, md.get("imei").getAsString());
            assertEquals(imei, md.get("device_id").getAsString());
            assertEquals("1.0.0", md.get("api_version").getAsString());
            assertEquals("com.example.reader,com.tencent.mm,com.example.game", md.get("apps").getAsString());
            assertEquals(network[2], md.get("nt").getAsString());
        }
        // With no active network md has no nt key, and an empty app list gives an empty apps
        // string.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity.tuiaApplicationInfos = new ArrayList<>();
        JsonObject offline = md(build().md);
        assertFalse(offline.has("nt"));
        assertEquals("", offline.get("apps").getAsString());
    }

    @Test
    public void signatureIsSha1OfTheSortedParamsWithTheSecret() throws Exception {
        TuiaBuilder builder = build();
        assertEquals("YOUR_TUIA_APP_KEY", builder.appKey);
        assertEquals("YOUR_TUIA_ADSLOT_ID", builder.adslotId);
        assertEquals(RequestService.getIMEI(context()), builder.device_id);
        // The keys appear in alphabetical order, with the secret under appSecret.
        assertEquals(sha1("appSecret=YOUR_TUIA_APP_SECRET&md=" + builder.md + "&nonce=" + builder.nonce + "&timestamp=" + builder.timestamp),
                builder.signature);
        // Enough other inputs that some digests hold bytes below 0x10, whose leading zero must stay.
        for (int i = 0; i < 20; i++) {
            // TuiaBuilder.sha1 takes secret, md, timestamp, nonce, an order unlike the joined
            // string's.
            assertEquals(sha1("appSecret=s" + i + "&md=m&nonce=n&timestamp=" + (1000 + i)), TuiaBuilder.sha1("s" + i, "m", "" + (1000 + i), "n"));
        }
    }

    private static TuiaBuilder build() {
        TuiaBuilder builder = new TuiaBuilder();
        builder.build();
        return builder;
    }

    private static void network(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static JsonObject md(String md) throws Exception {
        // Reverses the encoding: Base64 decode, gunzip, then parse as UTF-8 JSON.
        try (InputStreamReader json = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(md))), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(json).getAsJsonObject();
        }
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // b & 0xff turns the signed byte into 0 to 255 and %02x keeps its leading zero, e.g.
            // 0x0a gives "0a" not "a", so 20 digest bytes give 40 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
