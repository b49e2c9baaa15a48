/*
 * Checks the launch path: the splash fills its container with an ad showing "跳过", starts
 * MainActivity and finishes, and the main screen then shows the five home icons and the first
 * recommended news title taken straight from the news API. The second test points the base URL at
 * a loopback socket that never answers and checks the splash still moves on within 1.5 s.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.SplashActivity;
import com.qualeza.allpowerful.service.HttpConfig;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void splashShowsItsAdThenMainShowsHomeIconsAndNews() throws Exception {
        // Fetched before the splash opens, from page 1 of the recommend list, to compare with the
        // pager later.
        String firstNews = api("ap/news/getNewsList", null, "type", "recommend", "page", "1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString();

        Activity splash = open(SplashActivity.class, null);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(texts(container).contains("跳过"));
        // getNextStartedActivity removes the intent it returns, so it is polled once until
        // non-null and the intent kept.
        Intent intent = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity main = open(MainActivity.class, intent);
        RecyclerView icons = main.findViewById(R.id.rv_maintop);
        waitFor(() -> icons.getAdapter().getItemCount() > 0 && icons.getChildCount() > 0);
        assertEquals(Arrays.asList("现金红包", "小游戏", "小程序", "阅读应用", "看视频"), texts(icons));
        waitFor(() -> texts(main.findViewById(R.id.vp_main)).contains(firstNews));
    }

    @Test
    public void splashGoesToMainAfterASecondWhileTheHideCheckHangs() throws Exception {
        // Port 0 takes a free port; nothing reads or answers on it, so the hide check never
        // returns.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            HttpConfig.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Activity splash = open(SplashActivity.class, null);
            pass(1500);
            // No waiting here: the intent must already be there after 1500 ms of clock.
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        }
    }
}
