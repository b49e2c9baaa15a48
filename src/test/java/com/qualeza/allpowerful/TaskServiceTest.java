/*
 * Clicks each task button on the task page in turn and checks its effect: the video task pays 50
 * coins, the activity task opens WebViewActivity with the ad URL and records 20 coins, the reading
 * and app tasks switch the main screen's tabs, and the phone task starts BindPhoneActivity.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.Test;

public class TaskServiceTest extends AppTestBase {

    @Test
    public void taskButtonsDoTheirTasks() throws Exception {
        String token = login();
        MainActivity main = taskPage();
        // Waits for the ad data MainActivity keeps in a static field before any task is clicked.
        waitFor(() -> MainActivity.tuiaAdDataModel != null);

        // The count is taken before the click, so only a toast shown after it can match.
        int toasts = toastCount();
        click(taskButton(main, "看视频"));
        waitFor(() -> rewardTipShown("获得50极速币", toasts));
        assertTrue(coinRecords(token).contains("看视频 50"));

        View h5 = waitFor(() -> taskButton(main, "参与活动"));
        click(h5);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tuiaAd", web.getStringExtra("url"));
        waitFor(() -> coinRecords(token).contains("参与活动 20"));

        click(taskButton(main, "首页阅读"));
        assertTrue(main.findViewById(R.id.ll_main_home).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.fl_main_task).getVisibility());

        // The previous task left the task tab, so it is selected again before each next button.
        click(main.findViewById(R.id.tv_main_task));
        click(taskButton(main, "打开应用"));
        assertTrue(main.findViewById(R.id.ll_main_navigation).isShown());
        click(main.findViewById(R.id.tv_main_task));
        click(taskButton(main, "下载应用"));
        assertTrue(main.findViewById(R.id.ll_main_navigation).isShown());

        click(main.findViewById(R.id.tv_main_task));
        click(taskButton(main, "绑定手机号"));
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
