/*
 * Base of the Robolectric tests: one stub HTTP server per JVM, to which every test points the
 * app's base URLs, plus helpers that drive the main looper, open activities and tear them down,
 * read texts and toasts from views, and call the server's JSON API directly. A typical test logs
 * in through api(), opens a screen with open() or taskPage(), clicks with click(), which runs the
 * looper for 300 ms, and polls for the outcome with waitFor(). Opened activities are tracked per
 * test instance and destroyed newest first after each test.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.service.HttpConfig;
import com.qualeza.allpowerful.stubserver.StubServer;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Shared by all subclasses, so every test class talks to the same server.
     */
    protected static StubServer server;
    /**
     * Counter behind newMobile(), seeded from the clock with a value below 100000000 and only
     * incremented afterwards, so numbers handed out in one JVM differ.
     */
    private static final AtomicLong mobiles = new AtomicLong(System.nanoTime() % 100000000L);
    /**
     * Controllers of activities built by open() in this test; JUnit makes a new instance per test,
     * so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once per test class, so the null check keeps one server for the whole
        // run.
        if (server == null) {
            server = StubServer.start();
        }
    }

    @Before
    public void pointAtServer() {
        // Runs before each test, so a test that changes a base URL, as BaseObserverTest does,
        // leaves the next one pointed at the server again.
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
        // At most 300 rounds. Each round advances the looper clock by 50 ms, running what became
        // due, then sleeps 50 ms of real time for background threads such as HTTP calls. It gives
        // up after about 15 s of looper time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.call();
            // A Boolean false counts as not ready, so a condition lambda works as well as one that
            // returns a value.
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
        // One round per started 50 ms: 300 gives six rounds, 0 gives none, and 301 gives seven.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static void click(View view) throws Exception {
        // The 300 ms afterwards let posted work and quick server answers from the click take
        // effect.
        view.performClick();
        pass(300);
    }

    /** Builds and shows the activity, to be destroyed after the test so that none stays registered with EventBus. */
    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity the given one started last, built and shown like open(). */
    protected Activity openNext(Activity from) throws Exception {
        // Polls because the start may follow an asynchronous answer. getNextStartedActivity
        // removes the intent it returns, so a later call does not see it again.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // The intent must name its component. The class is loaded by that name and the same intent
        // is passed on, so its extras reach the new activity.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The controller of an activity that open() built. */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            // Compares by identity, so only the very instance returned by open() is found.
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened: " + activity);
    }

    @After
    public void closeOpenedActivities() {
        // Newest first, so a screen opened from another is torn down before the one beneath it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    protected static String text(View root, int id) {
        // The view with this id must be a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole window, including views outside the content view.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static boolean shown(View root, int id) {
        // isShown() is false when the view or any ancestor is not visible.
        return root.findViewById(id).isShown();
    }

    /** The texts shown on screen, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are skipped. A TextView is taken before its children, which gives a
        // depth-first order.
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
        // Eleven digits starting with 13: the counter is cut to nine digits and zero-padded, so
        // 12345678 gives 13012345678.
        return "13" + String.format("%09d", mobiles.incrementAndGet() % 1000000000L);
    }

    /** Calls the server replacement directly, as the app's requests do. */
    protected static JsonObject api(String path, String token, String... keysAndValues) throws Exception {
        JsonObject body = new JsonObject();
        // A null token is sent as an empty string. Each pair of varargs becomes a string property,
        // so keysAndValues must have even length.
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
        // HttpURLConnection throws here for an error status. The start-of-input delimiter makes
        // next() return the whole body, which is parsed as one JSON object.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The texts of a row once the list, scrolled to it, shows it. */
    protected static List<String> rowTexts(RecyclerView list, int position) throws Exception {
        return waitFor(() -> {
            // Scrolls again on each try, since the row's holder exists only once a layout pass has
            // bound it.
            list.scrollToPosition(position);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : texts(holder.itemView);
        });
    }

    /** Makes an account for a new number and stores its login as LoginActivity does; gives the token. */
    protected static String login() throws Exception {
        String mobile = newMobile();
        // The first call makes the server issue a code, which lastCode reads back for the login
        // call.
        api("ap/register/mobCode", null, "mobile", mobile);
        JsonObject data = api("ap/user/mobLogin", null, "mobile", mobile, "code", server.lastCode(mobile)).getAsJsonObject("data");
        LoginInfoModel info = new LoginInfoModel();
        info.token = data.get("token").getAsString();
        info.mobile = mobile;
        // Stored under the preferences key named by Contacts, so screens opened afterwards act as
        // this account.
        SharedPreferencesUtils.set(context(), Contacts.SP_FILENAME_LoginInfo, info);
        return info.token;
    }

    /** The server's coin records of the account, as "des amount". */
    protected static List<String> coinRecords(String token) throws Exception {
        List<String> list = new ArrayList<>();
        // Only the first page of records is read. Each entry is the description, a space and the
        // amount, for example a description followed by " 10".
        for (JsonElement record : api("ap/gold/queryRecord", token, "page", "1").getAsJsonObject("data").getAsJsonArray("records")) {
            list.add(record.getAsJsonObject().get("des").getAsString() + " " + record.getAsJsonObject().get("amount").getAsInt());
        }
        return list;
    }

    protected static int balance(String token, String field) throws Exception {
        // Reads one integer field of the user info, such as cashBala.
        return api("ap/user/getUserInf", token).getAsJsonObject("data").get(field).getAsInt();
    }

    protected static int toastCount() {
        // Counts every toast shown so far in the application. Callers take it before an action and
        // pass it to rewardTipShown.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** Whether a reward tip (ToastAmount) with this text was shown after the first {@code from} toasts. */
    protected static boolean rewardTipShown(String text, int from) {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Toasts before index from are ignored, and toasts without a custom view or without the
        // tip label are skipped.
        for (Toast toast : toasts.subList(from, toasts.size())) {
            TextView tips = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_amount_tips_price);
            if (tips != null && text.equals(tips.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The reward tips (ToastAmount) the given screen showed, in order. */
    protected static List<String> rewardTips(Activity screen) {
        List<String> tips = new ArrayList<>();
        for (Toast toast : shadowOf(screen.getApplication()).getShownToasts()) {
            // Keeps only toasts whose view has the screen itself as its context.
            if (toast.getView() != null && toast.getView().getContext() == screen) {
                tips.add(text(toast.getView(), R.id.tv_amount_tips_price));
            }
        }
        return tips;
    }

    /** MainActivity on its task tab, with the task lists loaded. */
    protected MainActivity taskPage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_main_task));
        // Clicking the task tab starts loading. Both named rows must be present before tests use
        // the page.
        waitFor(() -> taskRow(main, "看视频") != null && taskRow(main, "绑定手机号") != null);
        return main;
    }

    /** The task row with the given title, in the new or daily list. */
    protected static View taskRow(Activity main, String taskName) {
        // Looks in the new-task list first, then the daily one, and returns the first row whose
        // title matches. Returns null if neither list has one.
        for (int id : new int[]{R.id.ll_task_new, R.id.ll_task_daily}) {
            ViewGroup list = main.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (taskName.equals(text(list.getChildAt(i), R.id.tv_task_title))) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    protected static View taskButton(Activity main, String taskName) {
        View row = taskRow(main, taskName);
        // Null when no row has the title.
        return row == null ? null : row.findViewById(R.id.tv_task_btn);
    }
}
