/*
 * Taps the five home icons of MainActivity against the stub server. The game icon opens a web page
 * and pays 20 coins. The download icon opens a download page and pays 100 only after an install
 * broadcast for its package. The video icon opens no screen and pays 50. The first icon shows the
 * red packet grid. Payments are read back from the server's coin records, and tips from the
 * toasts.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    /** Coins the server paid for the task of the given name. */
    private static int paid(String token, String taskName) throws Exception {
        // Sums the first-page coin records whose description equals taskName exactly, giving 0
        // when none match.
        int sum = 0;
        for (JsonElement record : api("ap/gold/queryRecord", token, "page", "1").getAsJsonObject("data").getAsJsonArray("records")) {
            if (record.getAsJsonObject().get("des").getAsString().equals(taskName)) {
                sum += record.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return sum;
    }

    /** Taps the home icon at the position; gives the screen the tap opened, if any. */
    private static Intent tap(Activity main, int position) throws Exception {
        RecyclerView icons = main.findViewById(R.id.rv_maintop);
        // Cleared first, so a null result means this tap started no activity.
        shadowOf(main).clearNextStartedActivities();
        // The position indexes the laid-out children of the list.
        click(icons.getChildAt(position).findViewById(R.id.ll_item_maintop));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeIconsOpenTheirPagesPayTheirTasksAndShowTheRedGrid() throws Exception {
        String token = login();
        Activity main = open(MainActivity.class, null);
        RecyclerView icons = main.findViewById(R.id.rv_maintop);
        // Waits for all five icons to be laid out.
        waitFor(() -> icons.getChildCount() == 5);

        Intent game = tap(main, 1);
        assertEquals(WebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(server.url() + "page/game", game.getStringExtra("url"));
        waitFor(() -> paid(token, "小游戏") == 20);
        // from 0 accepts any toast shown since the application started.
        waitFor(() -> rewardTipShown("获得20极速币", 0));

        Intent download = tap(main, 3);
        assertEquals(WebViewActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "page/download?pkg=com.example.reader", download.getStringExtra("url"));
        // Opening the download page alone pays nothing.
        assertEquals(0, paid(token, "体验应用"));
        // The package in the URI matches the pkg parameter of the download page.
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader"));
        context().sendBroadcast(installed);
        waitFor(() -> paid(token, "体验应用") == 100);
        waitFor(() -> rewardTipShown("获得100极速币", 0));
        // Once the app is in, nothing listens for installs any more.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(installed).isEmpty());

        assertNull(tap(main, 4));
        waitFor(() -> paid(token, "看视频") == 50);
        waitFor(() -> rewardTipShown("获得50极速币", 0));

        View redGrid = main.findViewById(R.id.rl_main_red);
        assertFalse(redGrid.isShown());
        assertNull(tap(main, 0));
        assertTrue(redGrid.isShown());
        RecyclerView cells = main.findViewById(R.id.rv_main_red);
        // Ten cells, with the first cell's countdown visible, mark the grid as loaded.
        waitFor(() -> cells.getChildCount() == 10 && cells.getChildAt(0).findViewById(R.id.rl_item_mainred_time).isShown());
        click(main.findViewById(R.id.tv_main_red_close));
        assertFalse(redGrid.isShown());
    }
}
