/*
 * Reports whether a package is installed by asking PackageManager for its info and treating any
 * lookup failure as not installed.
 */
package com.qualeza.allpowerful.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class AppUtils {

    public static  boolean checkHasInstalledApp(@NonNull Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            // Only success matters here; NameNotFoundException or any RuntimeException yields
            // false instead.
            manager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
