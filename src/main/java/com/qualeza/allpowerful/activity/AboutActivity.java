/*
 * Shows an about screen with the floating red view from BaseActivity and a label holding the
 * installed version name, read from the package manager.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.qualeza.allpowerful.R;

public class AboutActivity extends BaseActivity {

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Called after setContentView, so the red view is appended last to the content root and
        // draws over the layout.
        addGlobalRedView();

        tv_about_version=findViewById(R.id.tv_about_version);

        tv_about_version.setText("版本号："+getAppVersionName(this));
    }

    /**
     * 获取当前程序的版本号
     */
    public static String getAppVersionName(Context context) {
        // Any exception leaves versionName null, and the string concatenation in onCreate then
        // shows it as "null".
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

}
