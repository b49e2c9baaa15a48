/*
 * Opens feedback from the task page. An empty submit must be refused with a toast and send
 * nothing. A padded text must be sent trimmed, close the screen and pay 10 coins. The sent texts
 * are read from the stub server's internal list by reflection.
 */
package com.qualeza.allpowerful;

import static org.robolectric.shadows.ShadowToast.showedToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.qualeza.allpowerful.activity.FeedBackActivity;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FeedBackTest extends AppTestBase {

    @Test
    public void sendsFeedbackForItsRewardAndRefusesEmptyText() throws Exception {
        String token = login();
        MainActivity main = taskPage();
        click(taskButton(main, "意见反馈"));
        Activity feedback = openNext(main);
        assertTrue(feedback instanceof FeedBackActivity);
        // Counted first, because the shared server's list keeps entries from earlier tests in the
        // same JVM.
        int sent = feedbacks().size();

        click(feedback.findViewById(R.id.tv_feedback_submit));
        assertTrue(showedToast("请输入反馈内容"));
        assertFalse(feedback.isFinishing());
        assertEquals(sent, feedbacks().size());

        int toasts = toastCount();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  提现页面打不开  ");
        click(feedback.findViewById(R.id.tv_feedback_submit));
        waitFor(feedback::isFinishing);
        assertTrue(rewardTipShown("获得10极速币", toasts));
        assertTrue(coinRecords(token).contains("意见反馈 10"));
        List<String> all = feedbacks();
        assertEquals(sent + 1, all.size());
        // The stored entry ends with a colon, a space and the text with its outer spaces trimmed.
        // The message shows the entry on failure.
        assertTrue(all.get(sent), all.get(sent).endsWith(": 提现页面打不开"));
    }

    /** The feedback texts the server replacement received. */
    private static List<String> feedbacks() throws Exception {
        // Reads server.backend.bugs by reflection and copies the list while holding the backend
        // object's monitor.
        Field backend = server.getClass().getDeclaredField("backend");
        backend.setAccessible(true);
        Object state = backend.get(server);
        Field bugs = state.getClass().getDeclaredField("bugs");
        bugs.setAccessible(true);
        synchronized (state) {
            return new ArrayList<>((List<String>) bugs.get(state));
        }
    }
}
