package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** Job 23: sharing the income from the task tab (MainActivity.showShare, TaskService.shareIncome, ShareHelper) and its reward. */
public class ShareTest extends AppTestBase {

    @Test
    public void shareIncomeTaskSharesAndPaysOnce() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_task));
        View task = waitFor(() -> dailyTask(main, "晒收入"));
        assertTrue(task.findViewById(R.id.tv_task_btn).isEnabled());

        click(task.findViewById(R.id.tv_task_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("微信好友", "朋友圈"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> rewardTips(main).contains("获得30极速币"));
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

    private static int income(String token) throws Exception {
        return Collections.frequency(coinRecords(token), "晒收入 30");
    }
}
