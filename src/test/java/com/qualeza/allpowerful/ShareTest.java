package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 23: sharing the income from the task tab (MainActivity.showShare, TaskService.shareIncome, ShareHelper) and its reward. */
public class ShareTest extends AppTestBase {

    private ActivityController<MainActivity> mainScreen;

    @After
    public void closeScreens() {
        mainScreen.destroy();
    }

    @Test
    public void shareIncomeTaskSharesAndPaysOnce() throws Exception {
        String token = login();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        click(main.findViewById(R.id.tv_main_task));
        View task = waitFor(() -> dailyTask(main, "晒收入"));
        assertTrue(task.findViewById(R.id.tv_task_btn).isEnabled());

        click(task.findViewById(R.id.tv_task_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("微信好友", "朋友圈"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> tips(main).contains("获得30极速币"));
        assertEquals(1, income(token));

        // The task list reloads and the once-a-day task can no longer be started.
        waitFor(() -> dailyTask(main, "晒收入") != task && !dailyTask(main, "晒收入").findViewById(R.id.tv_task_btn).isEnabled());
    }

    /** The row of the daily task with the given name on the task tab, or null. */
    private static View dailyTask(MainActivity main, String name) {
        ViewGroup daily = main.findViewById(R.id.ll_task_daily);
        for (int i = 0; i < daily.getChildCount(); i++) {
            if (name.equals(text(daily.getChildAt(i), R.id.tv_task_title))) {
                return daily.getChildAt(i);
            }
        }
        return null;
    }

    /** The reward tips (ToastAmount) the given screen showed, in order. */
    private static List<String> tips(MainActivity screen) {
        List<String> tips = new ArrayList<>();
        for (Toast toast : shadowOf(screen.getApplication()).getShownToasts()) {
            if (toast.getView() != null && toast.getView().getContext() == screen) {
                tips.add(text(toast.getView(), R.id.tv_amount_tips_price));
            }
        }
        return tips;
    }

    private static int income(String token) throws Exception {
        int count = 0;
        for (JsonElement record : api("ap/gold/queryRecord", token, "page", "1").getAsJsonObject("data").getAsJsonArray("records")) {
            JsonObject r = record.getAsJsonObject();
            if (r.get("des").getAsString().equals("晒收入") && r.get("amount").getAsInt() == 30) {
                count++;
            }
        }
        return count;
    }
}
