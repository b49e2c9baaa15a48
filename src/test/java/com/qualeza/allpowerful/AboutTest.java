/*
 * Opens MainActivity, taps the navigation entry and then its about entry, expects the started
 * screen to be AboutActivity, and checks the version label it shows, read from under its content
 * view.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.qualeza.allpowerful.activity.AboutActivity;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;

public class AboutTest extends AppTestBase {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_main_navigation));
        click(main.findViewById(R.id.tv_main_about));
        Activity about = openNext(main);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("版本号：1.0", text(about.findViewById(android.R.id.content), R.id.tv_about_version));
    }
}
