/*
 * Enters invite codes on the code screen reached from the home navigation tab and checks which
 * ones the server accepts. A second account, made through the API alone, supplies another user's
 * code. The logged-in account's own code and an unknown code are refused with toasts while the
 * screen stays open. The other user's code, padded with spaces, is accepted, closes the screen and
 * raises that user's student count to 1.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.RedKoulingActivity;

import org.junit.Test;

public class RedKoulingTest extends AppTestBase {

    @Test
    public void bindsAnotherAccountsCodeAndRefusesOwnOrUnknown() throws Exception {
        String teacherMobile = newMobile();
        // A login code is requested for the number first, so mobLogin has one to accept.
        api("ap/register/mobCode", null, "mobile", teacherMobile);
        String teacher = api("ap/user/mobLogin", null, "mobile", teacherMobile, "code", server.lastCode(teacherMobile))
                .getAsJsonObject("data").get("token").getAsString();
        String token = login();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_main_navigation));
        click(main.findViewById(R.id.tv_main_kouling));
        Activity kouling = openNext(main);
        assertTrue(kouling instanceof RedKoulingActivity);
        EditText input = kouling.findViewById(R.id.et_redkouling);

        // The account's own code must be refused.
        input.setText(inviteCode(token));
        click(kouling.findViewById(R.id.tv_redkouling_submit));
        waitFor(() -> showedToast("不能填写自己的邀请码"));
        input.setText("000000");
        click(kouling.findViewById(R.id.tv_redkouling_submit));
        waitFor(() -> showedToast("邀请码不存在"));
        assertFalse(kouling.isFinishing());

        // Spaces around the code must not make it fail.
        input.setText(" " + inviteCode(teacher) + " ");
        click(kouling.findViewById(R.id.tv_redkouling_submit));
        waitFor(kouling::isFinishing);
        assertTrue(showedToast("绑定师徒成功"));
        // The binding is checked from the inviting side: that account now reports one student.
        assertEquals(1, api("ap/user/getStudentPageParas", teacher).getAsJsonObject("data").get("studentNum").getAsInt());
    }

    private static String inviteCode(String token) throws Exception {
        return api("ap/user/getStudentPageParas", token).getAsJsonObject("data").get("inviteCode").getAsString();
    }
}
