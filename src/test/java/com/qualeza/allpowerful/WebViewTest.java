/*
 * Checks that after a guest logs in from the task tab, tapping the first page of that tab's banner
 * opens WebViewActivity on the test server's tuia activity url with the slot and device id, with
 * mixed content blocked. The tap must also raise the server's tuia click count by exactly one.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.service.RequestService;

import org.junit.Test;

/** Job 22: the Tuia page in WebViewActivity, reached from the task tab's banner, with its click report. */
public class WebViewTest extends AppTestBase {

    @Test
    public void tuiaBannerOpensTheTuiaPageAndReportsTheClick() throws Exception {
        // The static field outlives earlier tests, so it is cleared before the activity opens, or
        // the wait below could end on old data.
        MainActivity.tuiaAdDataModel = null;
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> MainActivity.tuiaAdDataModel);

        // A guest logs in from the task tab and comes back to it.
        click(main.findViewById(R.id.tv_main_task));
        click(main.findViewById(R.id.tv_task_login));
        Activity login = openNext(main);
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        click(login.findViewById(R.id.tv_login_getcode));
        ((EditText) login.findViewById(R.id.et_login_code)).setText(waitFor(() -> server.lastCode(mobile)));
        click(login.findViewById(R.id.tv_login_submit));
        waitFor(login::isFinishing);
        // Runs the main activity through onPause and onResume, as when coming back from the login
        // screen.
        controller(main).pause().resume();

        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner_task)).getChildAt(0);
        // The banner counts as ready once it has an adapter and two child pages.
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
        // Read before the tap, so the last wait checks for exactly one new report.
        int clicks = server.tuiaClicks();
        click(banner.getChildAt(0));
        Activity web = openNext(main);
        assertTrue(web instanceof WebViewActivity);
        WebView page = web.findViewById(R.id.wv_wv);
        // The expected url is the server base, the tuia path, the slot value as it stands and the
        // device id from RequestService.
        assertEquals(server.url() + "tuia/activity?slot=YOUR_TUIA_ADSLOT_ID&device_id=" + RequestService.getIMEI(context()),
                shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        waitFor(() -> server.tuiaClicks() == clicks + 1);
    }
}
