/*
 * Drives WithdrawActivity against the test server. A user with WeChat bound and two tasks done
 * withdraws one yuan: the balance moves to frozen, the server's user info agrees and the balance
 * page lists the record. Users lacking WeChat or a phone get the matching part of the bind card.
 * openWithdraw and withdrawFromTaskPage share the route into the activity, and both wait for the
 * six amount rows before any tap.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 17: withdrawing from WithdrawActivity, and the bind prompts for codes 6001 and 6002. */
public class WithdrawTest extends AppTestBase {

    /**
     * Taps entry on from, takes the activity it started and waits until the amount list holds six
     * rows. It then calls pass(300) before returning, so callers tap a list that has had time to
     * lay out.
     */
    private Activity openWithdraw(Activity from, int entry) throws Exception {
        click(from.findViewById(entry));
        Activity withdraw = openNext(from);
        assertTrue(withdraw instanceof WithdrawActivity);
        waitFor(() -> ((RecyclerView) withdraw.findViewById(R.id.rl_withdraw_amount)).getAdapter().getItemCount() == 6);
        pass(300);
        return withdraw;
    }

    /** Opens WithdrawActivity from the task page's withdraw hint and taps withdraw. */
    private Activity withdrawFromTaskPage() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_task));
        // The hint row has to be shown before its click target is tapped.
        waitFor(() -> main.findViewById(R.id.ll_task_1yuan).isShown());
        Activity withdraw = openWithdraw(main, R.id.ll_task_1yuan_click);
        click(withdraw.findViewById(R.id.tv_withdraw_submit));
        return withdraw;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withdrawMovesTheAmountToFrozenAndIntoTheRecords() throws Exception {
        // Binding an openid and finishing the mobile and wechat tasks through the API gives the
        // balance of 1.00 that the screen is awaited for below.
        String token = login();
        api("ap/user/bindingWechat", token, "openid", "openid_withdraw_" + token);
        api("ap/task/doTask", token, "taskId", "mobile");
        api("ap/task/doTask", token, "taskId", "wechat");

        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_task));
        click(main.findViewById(R.id.ll_task_balance));
        Activity balance = openNext(main);
        Activity withdraw = openWithdraw(balance, R.id.tv_mybalance_withdraw);
        waitFor(() -> text(withdraw, R.id.tv_withdraw_amount).equals("￥1.00"));

        RecyclerView amounts = withdraw.findViewById(R.id.rl_withdraw_amount);
        // Row 1 is the amount whose description reads one yuan.
        click(amounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_withdraw_main));
        assertEquals("提现1元，1-3个工作日内到账", text(withdraw, R.id.tv_withdraw_des));
        click(withdraw.findViewById(R.id.tv_withdraw_submit));
        // The server keeps amounts in hundredths, so after the withdraw the whole ￥1.00 shows as
        // under review, and the server reports cashBala 0 and frozenAmount 100.
        waitFor(() -> text(withdraw, R.id.tv_withdraw_amount_frozen).equals("审核中：￥1.00"));
        assertTrue(ShadowToast.showedToast("提现申请成功，请等待审核"));
        assertEquals("￥0.00", text(withdraw, R.id.tv_withdraw_amount));
        JsonObject info = api("ap/user/getUserInf", token).getAsJsonObject("data");
        assertEquals(0, info.get("cashBala").getAsInt());
        assertEquals(100, info.get("frozenAmount").getAsInt());

        // The balance page is still open under the withdraw screen, and its withdraw tab lists the
        // request with its under-review status.
        click(balance.findViewById(R.id.tv_mybalance_tab_withdraw));
        RecyclerView records = balance.findViewById(R.id.rv_incomewithdraw);
        waitFor(() -> texts(records).contains("提现1.00元到微信"));
        assertTrue(texts(records).contains("审核中"));
    }

    @Test
    public void withdrawWithoutWeChatOrPhoneShowsTheBindCard() throws Exception {
        // A fresh login has neither WeChat nor a phone bound, so only the WeChat part of the bind
        // card shows.
        login();
        Activity withdraw = withdrawFromTaskPage();
        waitFor(() -> ShadowToast.showedToast("请先绑定微信"));
        assertEquals(View.VISIBLE, visibility(withdraw, R.id.rl_withdraw_bind));
        assertEquals(View.VISIBLE, visibility(withdraw, R.id.ll_withdraw_bindwx));
        assertEquals(View.GONE, visibility(withdraw, R.id.ll_withdraw_bindphone));
        // Cancel hides the whole card, not just its WeChat part.
        click(withdraw.findViewById(R.id.tv_withdraw_wx_cancel));
        assertEquals(View.GONE, visibility(withdraw, R.id.rl_withdraw_bind));

        // A saved login record with only a token and an openid makes the next visit look like a
        // WeChat-only user, so the phone part shows instead.
        LoginInfoModel seed = new LoginInfoModel();
        seed.token = "seed-token-wechat-only";
        seed.openId = "openid_seedwx";
        SharedPreferencesUtils.set(context(), Contacts.SP_FILENAME_LoginInfo, seed);
        Activity seedWithdraw = withdrawFromTaskPage();
        waitFor(() -> ShadowToast.showedToast("请先绑定手机号"));
        assertEquals(View.VISIBLE, visibility(seedWithdraw, R.id.rl_withdraw_bind));
        assertEquals(View.GONE, visibility(seedWithdraw, R.id.ll_withdraw_bindwx));
        assertEquals(View.VISIBLE, visibility(seedWithdraw, R.id.ll_withdraw_bindphone));
        // Tapping bind phone starts BindPhoneActivity and hides the card.
        click(seedWithdraw.findViewById(R.id.tv_withdraw_bindphone));
        Intent started = shadowOf(seedWithdraw).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, visibility(seedWithdraw, R.id.rl_withdraw_bind));
    }
}
