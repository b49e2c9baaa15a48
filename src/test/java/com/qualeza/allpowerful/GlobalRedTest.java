/*
 * Runs the global red packet float on MainActivity. It waits for the countdown to reach zero,
 * claims 20 coins and doubles them to 40. It then checks that a second double is refused, that the
 * float restarts a short countdown, and that tapping it early shows the no-award panel instead.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.model.TabChangeModel;
import com.qualeza.allpowerful.red.GlobalRed;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;

public class GlobalRedTest extends AppTestBase {

    /** The GlobalRedFlow step the server is at (asking again does not restart it). */
    private static int step(String token) throws Exception {
        return api("ap/red/nextRedFlow", token, "flowName", "GlobalRedFlow").getAsJsonObject("data").get("sequenceNow").getAsInt();
    }

    @Test
    public void floatCountsDownThenClaimsAndDoublesTheRedPacket() throws Exception {
        String token = login();
        // A tap on the float in the last five minutes: TaskFragment then does not tap it by itself.
        TabChangeModel tapped = new TabChangeModel();
        tapped.time = System.currentTimeMillis();
        SharedPreferencesUtils.set(context(), Contacts.SP_FILENAME_TabChangeModel, tapped);
        // The float and both panels come from the GlobalRed view MainActivity holds; they are
        // looked up once and reused.
        GlobalRed red = open(MainActivity.class, null).getGlobalRedView();
        View redFloat = red.getGlobalFloat();
        View award = red.findViewById(R.id.layout_globalred_award);
        View noAward = red.findViewById(R.id.layout_globalred_noaward);

        waitFor(() -> "00:00".equals(text(redFloat, R.id.tv_globalfloat_time)));
        // At zero the float swaps its countdown for an icon.
        assertTrue(shown(redFloat, R.id.iv_globalfloat_time) && !shown(redFloat, R.id.rl_globalfloat_time));
        click(redFloat);
        waitFor(() -> award.isShown());
        assertEquals("+20", text(award, R.id.tv_globalred_amount));
        assertEquals("极速币", text(award, R.id.tv_globalred_amount_des));

        click(award.findViewById(R.id.ll_globalred_double));
        waitFor(() -> "+40".equals(text(award, R.id.tv_globalred_amount_double)));
        // Asked directly, a second double of the same step is refused with 2004.
        assertEquals("2004", api("ap/red/awardCurrentRedDouble", token, "flowName", "GlobalRedFlow").get("retcode").getAsString());
        assertTrue(!shown(award, R.id.ll_globalred_double) && shown(award, R.id.tv_globalred_define));

        click(award.findViewById(R.id.tv_globalred_define));
        assertFalse(award.isShown());
        waitFor(() -> shown(redFloat, R.id.rl_globalfloat_time));
        // A new countdown has just started, with one or two seconds left depending on how far the
        // looper ran since.
        assertTrue(text(redFloat, R.id.tv_globalfloat_time).matches("00:0[12]"));
        click(redFloat);
        waitFor(() -> noAward.isShown());
        assertTrue(text(noAward, R.id.tv_globalred_time).matches("00分0[012]秒"));
        assertFalse(award.isShown());
        // The one claim moved the flow to step 2.
        assertEquals(2, step(token));
        click(noAward.findViewById(R.id.tv_globalred_define));
        assertFalse(noAward.isShown());
    }
}
