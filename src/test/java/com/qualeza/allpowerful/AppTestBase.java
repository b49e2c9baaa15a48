package com.qualeza.allpowerful;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.service.HttpConfig;
import com.qualeza.allpowerful.stubserver.StubServer;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the app under Robolectric against the server replacement of stubs/server, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private static final AtomicLong mobiles = new AtomicLong(System.nanoTime() % 100000000L);

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start();
        }
    }

    @Before
    public void pointAtServer() {
        HttpConfig.BASE_URL = server.url();
        HttpConfig.BASE_URL_TEST = server.url();
        Setting.baseUrlWx = server.url();
        Setting.baseUrlTuia = server.url();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, along real time until the value is there (not null, not false). */
    protected static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting");
        return null;
    }

    /** Runs the main looper along real time for the given time. */
    protected static void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static void click(View view) throws Exception {
        view.performClick();
        pass(300);
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, built and shown. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, intent);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown on screen, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String newMobile() {
        return "13" + String.format("%09d", mobiles.incrementAndGet() % 1000000000L);
    }

    /** Calls the server replacement directly, as the app's requests do. */
    protected static JsonObject api(String path, String token, String... keysAndValues) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("token", token == null ? "" : token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Makes an account for a new number and stores its login as LoginActivity does; gives the token. */
    protected static String login() throws Exception {
        String mobile = newMobile();
        api("ap/register/mobCode", null, "mobile", mobile);
        JsonObject data = api("ap/user/mobLogin", null, "mobile", mobile, "code", server.lastCode(mobile)).getAsJsonObject("data");
        LoginInfoModel info = new LoginInfoModel();
        info.token = data.get("token").getAsString();
        info.mobile = mobile;
        SharedPreferencesUtils.set(context(), Contacts.SP_FILENAME_LoginInfo, info);
        return info.token;
    }
}
