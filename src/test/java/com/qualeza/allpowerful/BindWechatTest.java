/*
 * Binds WeChat from the task page and from the withdraw page, handing a login response straight to
 * WXEntryActivity as the SDK would. Contacts.where_wx records which page asked, and each test
 * waits for the value its page sets before answering. assertBound then checks the reward tip, the
 * cash balance and the openid stored in the login preferences, and that a second account can't
 * bind the same openid.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.content.Intent;

import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;

public class BindWechatTest extends AppTestBase {

    @Before
    public void freshApp() {
        // A static field that outlives each test. It is reset so the waits below see only the
        // value set by this test's click.
        Contacts.where_wx = 0;
    }

    @Test
    public void bindsOnTaskPage() throws Exception {
        String token = login();
        MainActivity main = taskPage();
        click(taskButton(main, "绑定微信"));
        waitFor(() -> Contacts.where_wx == 2);
        String code = answerFromWechat();
        assertBound(token, code);
        waitFor(() -> !taskButton(main, "绑定微信").isEnabled());
    }

    @Test
    public void bindsOnWithdrawPage() throws Exception {
        String token = login();
        MainActivity main = taskPage();
        // Waits for the entry to become visible before clicking it.
        waitFor(() -> main.findViewById(R.id.ll_task_1yuan).isShown());
        click(main.findViewById(R.id.ll_task_1yuan_click));
        Activity withdraw = openNext(main);
        assertTrue(withdraw instanceof WithdrawActivity);
        // Waits for the description to be filled before submitting.
        waitFor(() -> text(withdraw.findViewById(android.R.id.content), R.id.tv_withdraw_des).length() > 0);
        click(withdraw.findViewById(R.id.tv_withdraw_submit));
        // Submitting from this fresh account brings up the bind prompt.
        waitFor(() -> withdraw.findViewById(R.id.ll_withdraw_bindwx).isShown());
        click(withdraw.findViewById(R.id.tv_withdraw_bindwx));
        waitFor(() -> Contacts.where_wx == 3);
        String code = answerFromWechat();
        assertBound(token, code);
    }

    /** WeChat's answer to the login request, as its SDK hands it to WXEntryActivity. */
    private String answerFromWechat() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Unique per call, so the openid derived from it is new in each test.
        resp.code = "c" + System.nanoTime();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Opened through open(), so it is destroyed after the test like the other screens.
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return resp.code;
    }

    private static void assertBound(String token, String code) throws Exception {
        int toasts = toastCount();
        waitFor(() -> rewardTipShown("获得0.50元", toasts));
        assertTrue(showedToast("微信绑定成功"));
        assertEquals(50, balance(token, "cashBala"));
        LoginInfoModel login = SharedPreferencesUtils.get(context(), Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        // The server derives the openid as "openid_" followed by the code.
        assertEquals("openid_" + code, login.openId);
        // login() makes a second account, and binding it to the same openid is refused with 1005.
        assertEquals("1005", api("ap/user/bindingWechat", login(), "openid", "openid_" + code).get("retcode").getAsString());
    }
}
