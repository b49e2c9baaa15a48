/*
 * Binds a phone from the task page: types a fresh number, requests a code, reads it back from the
 * stub server and submits it. It then checks the reward tip, the cash balance, the finished screen
 * and the disabled task button. Finally it logs in with the bound number and expects the account's
 * own invite code, which shows that the number now belongs to that account.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.widget.EditText;

import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;

public class BindPhoneTest extends AppTestBase {

    @Test
    public void bindsPhoneWithItsCodeForTheReward() throws Exception {
        String token = login();
        MainActivity main = taskPage();
        click(taskButton(main, "绑定手机号"));
        Activity bind = openNext(main);
        assertTrue(bind instanceof BindPhoneActivity);

        String mobile = newMobile();
        ((EditText) bind.findViewById(R.id.et_bindphone_phone)).setText(mobile);
        click(bind.findViewById(R.id.tv_bindphone_getcode));
        // Waits until the send is confirmed before reading the code from the server.
        waitFor(() -> showedToast("验证码已发送"));
        String code = server.lastCode(mobile);
        assertNotNull(code);

        // Counted before submitting, so only tips shown from here on match.
        int toasts = toastCount();
        ((EditText) bind.findViewById(R.id.et_bindphone_code)).setText(code);
        click(bind.findViewById(R.id.tv_bindphone_submit));
        waitFor(() -> rewardTipShown("获得0.50元", toasts));
        assertTrue(showedToast("手机绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals(50, balance(token, "cashBala"));
        waitFor(() -> !taskButton(main, "绑定手机号").isEnabled());

        api("ap/register/mobCode", null, "mobile", mobile);
        String loggedIn = api("ap/user/mobLogin", null, "mobile", mobile, "code", server.lastCode(mobile))
                .getAsJsonObject("data").get("inviteCode").getAsString();
        assertEquals(api("ap/user/getStudentPageParas", token).getAsJsonObject("data").get("inviteCode").getAsString(), loggedIn);
    }
}
