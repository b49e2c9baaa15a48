package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TaskPageTest extends AppTestBase {

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    @Test
    public void showsBalanceBannersListsAndSignsWithDouble() throws Exception {
        String token = login();
        api("ap/task/doTask", token, "taskId", "mobile");
        MainActivity main = taskPage();
        View page = main.findViewById(R.id.fl_main_task);
        waitFor(() -> text(page, R.id.tv_task_cash).equals("0.50"));
        assertEquals("余额已有0.50元，快去提现吧", text(page, R.id.tv_task_1yuan));

        View mobile = row(main, "绑定手机号");
        assertEquals("+0.50元", text(mobile, R.id.tv_task_amount_money));
        assertFalse(mobile.findViewById(R.id.tv_task_btn).isEnabled());
        assertEquals("+50极速币", text(row(main, "看视频"), R.id.tv_task_amount_coin));
        assertTrue(button(main, "看视频").isEnabled());
        assertTrue(button(main, "首页阅读").isEnabled());

        ViewPager pages = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner_task)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            click(pages.getChildAt(i));
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            urls.add(web.getStringExtra("url"));
        }
        assertTrue(urls.toString(), urls.contains(server.url() + "page/activity"));
        ViewPager pages2 = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner_task2)).getChildAt(0);
        waitFor(() -> pages2.getChildCount() > 0);
        click(pages2.getChildAt(0));
        assertEquals(StudentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ViewGroup days = page.findViewById(R.id.ll_task_sign);
        assertEquals(7, days.getChildCount());
        assertEquals("10", text(days.getChildAt(0), R.id.tv_view_sign));
        assertEquals("可领取", text(days.getChildAt(0), R.id.tv_view_sign_day));
        assertEquals("100", text(days.getChildAt(6), R.id.tv_view_sign));
        assertEquals("7天", text(days.getChildAt(6), R.id.tv_view_sign_day));
        click(page.findViewById(R.id.tv_task_sign_do));
        View card = page.findViewById(R.id.layout_globalred_sign);
        waitFor(() -> card.isShown() && text(card, R.id.tv_globalred_amount).equals("+10"));
        assertEquals("极速币", text(card, R.id.tv_globalred_amount_des));
        assertTrue(records(token).contains("每日签到 10"));
        waitFor(() -> text(days.getChildAt(0), R.id.tv_view_sign_day).equals("已领取"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_task_sign_do).getVisibility());
        waitFor(() -> text(page, R.id.tv_task_gold).equals(String.valueOf(balance(token, "goldBala"))));

        click(card.findViewById(R.id.ll_globalred_double));
        waitFor(() -> text(card, R.id.tv_globalred_amount_double).equals("+20"));
        assertTrue(records(token).contains("每日签到翻倍 10"));
        assertTrue(card.findViewById(R.id.tv_globalred_define).isShown());
        click(card.findViewById(R.id.tv_globalred_define));
        assertFalse(card.isShown());
    }

    @After
    public void close() {
        closeAll();
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Builds the activity the given one started last. */
    static Activity openNext(Activity from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Destroys the activities the test built, so none stays registered with EventBus. */
    static void closeAll() {
        List<ActivityController<?>> built = new ArrayList<>(shown);
        shown.clear();
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
    }

    /** MainActivity on its task tab, with the task lists loaded. */
    static MainActivity taskPage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_main_task));
        waitFor(() -> row(main, "看视频") != null && row(main, "绑定手机号") != null);
        return main;
    }

    /** The task row with the given title, in the new or daily list. */
    static View row(Activity main, String taskName) {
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

    static View button(Activity main, String taskName) {
        View row = row(main, taskName);
        return row == null ? null : row.findViewById(R.id.tv_task_btn);
    }

    static int toastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** Whether a reward tip (ToastAmount) with this text was shown after the first {@code from} toasts. */
    static boolean tipped(String text, int from) {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : toasts.subList(from, toasts.size())) {
            TextView tips = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_amount_tips_price);
            if (tips != null && text.equals(tips.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The server's coin records of the account, as "des amount". */
    static List<String> records(String token) throws Exception {
        List<String> list = new ArrayList<>();
        for (JsonElement record : api("ap/gold/queryRecord", token, "page", "1").getAsJsonObject("data").getAsJsonArray("records")) {
            list.add(record.getAsJsonObject().get("des").getAsString() + " " + record.getAsJsonObject().get("amount").getAsInt());
        }
        return list;
    }

    static int balance(String token, String field) throws Exception {
        return api("ap/user/getUserInf", token).getAsJsonObject("data").get(field).getAsInt();
    }
}
