/*
 * Follows an app from the home navigation list through download, install and launch, checking the
 * coins each step pays. Tapping an app that is not installed opens the web download page.
 * Installing it in Robolectric's package manager and broadcasting ACTION_PACKAGE_ADDED should pay
 * the download task. Tapping the same app in the full list then launches it and pays the open
 * task. The test counts toasts before each step so that only a new reward tip satisfies the wait,
 * and the server's coin records must show the same payment.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.qualeza.allpowerful.activity.AppShowListActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationTest extends AppTestBase {

    /**
     * This is the package name of the second listed app, "天气", used for the download URL, the
     * install and the launch check.
     */
    private static final String WEATHER = "com.example.weather";

    @Test
    public void appTapOpensDownloadAndInstallCompletesDownApp() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_main_navigation));
        RecyclerView apps = main.findViewById(R.id.rv_main_navigation);
        waitFor(() -> apps.getChildCount() == 4);
        // Order matters, because index 1 below must be the weather entry.
        assertEquals(Arrays.asList("阅读", "天气", "计步", "相机"), names(apps));

        click(apps.getChildAt(1).findViewById(R.id.ll_item_appshowlist));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "page/download?pkg=" + WEATHER, download.getStringExtra("url"));

        // Toasts already shown are counted first, so the wait needs a new reward tip.
        int toasts = toastCount();
        install(WEATHER);
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + WEATHER)));
        waitFor(() -> rewardTipShown("获得200极速币", toasts));
        assertTrue(coinRecords(token).contains("下载应用 200"));

        click(main.findViewById(R.id.tv_main_more));
        // The "more" link opens AppShowListActivity with the same four apps in the same order.
        Activity list = openNext(main);
        assertEquals(AppShowListActivity.class, list.getClass());
        RecyclerView all = list.findViewById(R.id.rl_appshowlist);
        waitFor(() -> all.getChildCount() == 4);
        assertEquals(Arrays.asList("阅读", "天气", "计步", "相机"), names(all));
        int toasts2 = toastCount();
        click(all.getChildAt(1).findViewById(R.id.ll_item_appshowlist));
        // Now that the package is installed, the same entry launches it instead of the download
        // page and pays 30 for opening it.
        assertEquals(WEATHER, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        waitFor(() -> rewardTipShown("获得30极速币", toasts2));
        assertTrue(coinRecords(token).contains("打开应用 30"));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_item_appshowlist_name));
        }
        return names;
    }

    private static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        // A launcher activity with a MAIN/LAUNCHER filter gives the installed package an activity
        // to start; without it, launching the package would find nothing.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }
}
