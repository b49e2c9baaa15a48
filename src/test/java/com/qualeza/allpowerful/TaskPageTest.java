/*
 * Logs in, does the mobile task through the API and opens the task page, checking the cash text,
 * each row's reward and button state, that the first banner's pages open WebViewActivity, one with
 * the server's activity page, that the second banner opens StudentActivity, and the seven sign-in
 * days. It then signs in, checking the reward card, the coin record, the day marked "已领取" and the
 * gold balance, and doubles the reward before closing the card.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskPageTest extends AppTestBase {

    @Test
    public void showsBalanceBannersListsAndSignsWithDouble() throws Exception {
        String token = login();
        api("ap/task/doTask", token, "taskId", "mobile");
        MainActivity main = taskPage();
        View page = main.findViewById(R.id.fl_main_task);
        // The mobile task done above is what puts 0.50 in the cash balance.
        waitFor(() -> text(page, R.id.tv_task_cash).equals("0.50"));
        assertEquals("余额已有0.50元，快去提现吧", text(page, R.id.tv_task_1yuan));

        View mobile = taskRow(main, "绑定手机号");
        assertEquals("+0.50元", text(mobile, R.id.tv_task_amount_money));
        // That task is already done, so its button is disabled.
        assertFalse(mobile.findViewById(R.id.tv_task_btn).isEnabled());
        assertEquals("+50极速币", text(taskRow(main, "看视频"), R.id.tv_task_amount_coin));
        assertTrue(taskButton(main, "看视频").isEnabled());
        assertTrue(taskButton(main, "首页阅读").isEnabled());

        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner_task)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            click(pages.getChildAt(i));
            // Each read removes the intent, so it always belongs to the page just clicked.
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            urls.add(web.getStringExtra("url"));
        }
        // The whole URL list is the message, so a failure shows every banner link.
        assertTrue(urls.toString(), urls.contains(server.url() + "page/activity"));
        ViewPager pages2 = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner_task2)).getChildAt(0);
        waitFor(() -> pages2.getChildCount() > 0);
        click(pages2.getChildAt(0));
        assertEquals(StudentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ViewGroup days = page.findViewById(R.id.ll_task_sign);
        // Seven days, with day 1 paying 10 and day 7 paying 100.
        assertEquals(7, days.getChildCount());
        assertEquals("10", text(days.getChildAt(0), R.id.tv_view_sign));
        assertEquals("可领取", text(days.getChildAt(0), R.id.tv_view_sign_day));
        assertEquals("100", text(days.getChildAt(6), R.id.tv_view_sign));
        assertEquals("7天", text(days.getChildAt(6), R.id.tv_view_sign_day));
        click(page.findViewById(R.id.tv_task_sign_do));
        View card = page.findViewById(R.id.layout_globalred_sign);
        waitFor(() -> card.isShown() && text(card, R.id.tv_globalred_amount).equals("+10"));
        assertEquals("极速币", text(card, R.id.tv_globalred_amount_des));
        assertTrue(coinRecords(token).contains("每日签到 10"));
        waitFor(() -> text(days.getChildAt(0), R.id.tv_view_sign_day).equals("已领取"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_task_sign_do).getVisibility());
        // The gold text must match the goldBala the balance API reports after signing.
        waitFor(() -> text(page, R.id.tv_task_gold).equals(String.valueOf(balance(token, "goldBala"))));

        click(card.findViewById(R.id.ll_globalred_double));
        // Doubling adds another 10 to the first 10, so the card shows +20 and the record is
        // "每日签到翻倍 10".
        waitFor(() -> text(card, R.id.tv_globalred_amount_double).equals("+20"));
        assertTrue(coinRecords(token).contains("每日签到翻倍 10"));
        assertTrue(card.findViewById(R.id.tv_globalred_define).isShown());
        click(card.findViewById(R.id.tv_globalred_define));
        // The confirm button hides the card.
        assertFalse(card.isShown());
    }
}
