/*
 * Drives phone-number login through the app's screens and checks what ends up in the stored login
 * record. Both tests reach the login screen by tapping the first home icon while no account is
 * stored. The first test moves from a refused code to an accepted one, then uses the saved token
 * against the server. The second seeds a token the server rejects and expects the home screen to
 * clear it.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.activity.LoginActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Null here means no account is stored, which the tests treat as logged out.
     */
    private static LoginInfoModel stored() {
        return SharedPreferencesUtils.get(context(), Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
    }

    /** Taps the home red icon; gives the screen the tap opened (not one MainActivity opened before). */
    private Intent tapRedIcon(Activity main) throws Exception {
        RecyclerView icons = main.findViewById(R.id.rv_maintop);
        waitFor(() -> icons.getChildCount() > 0);
        shadowOf(main).clearNextStartedActivities();
        click(icons.getChildAt(0).findViewById(R.id.ll_item_maintop));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void phoneLoginRefusesAWrongCodeThenStoresTheAccount() throws Exception {
        Activity main = open(MainActivity.class, null);
        Intent intent = tapRedIcon(main);
        // With nothing stored, the red icon must route to the login screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = open(LoginActivity.class, intent);
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        click(login.findViewById(R.id.tv_login_getcode));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // This is the code the test server recorded for this number; it is used for both the wrong
        // entry and the right one.
        String code = server.lastCode(mobile);

        ((EditText) login.findViewById(R.id.et_login_code)).setText(code + "1");
        click(login.findViewById(R.id.tv_login_submit));
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        click(login.findViewById(R.id.tv_login_submit));
        // The right code closes the login screen, and only then is the record expected in storage.
        waitFor(login::isFinishing);
        LoginInfoModel info = stored();
        assertEquals(mobile, info.mobile);
        // Retcode 0000 means the server accepts the stored token as a live session.
        assertEquals("0000", api("ap/user/getUserInf", info.token).get("retcode").getAsString());

        // The home icons follow the login: the game icon's task now pays.
        pass(1000);
        // Child 1 is the game icon. Its reward appears as a coin record mentioning "小游戏" on page 1
        // once the tap has been paid.
        click(((RecyclerView) main.findViewById(R.id.rv_maintop)).getChildAt(1).findViewById(R.id.ll_item_maintop));
        waitFor(() -> api("ap/gold/queryRecord", info.token, "page", "1").toString().contains("小游戏"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowLogsOut() throws Exception {
        LoginInfoModel expired = new LoginInfoModel();
        expired.token = "expired-token";
        SharedPreferencesUtils.set(context(), Contacts.SP_FILENAME_LoginInfo, expired);
        // The server answers 0010 for this token, and the home screen is expected to treat that
        // reply as logged out.
        assertEquals("0010", api("ap/red/nextRedFlow", expired.token, "flowName", "GlobalRedFlow").get("retcode").getAsString());

        Activity main = open(MainActivity.class, null);
        // Opening home with that token must wipe the stored record, after which the red icon falls
        // back to the login screen.
        waitFor(() -> stored() == null);
        assertEquals(LoginActivity.class.getName(), tapRedIcon(main).getComponent().getClassName());
    }
}
