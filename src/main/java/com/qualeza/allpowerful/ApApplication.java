/*
 * Runs once per process start to set up third-party services before any activity appears. It
 * stores the application context in a static field for other classes and initialises UMConfigure
 * with an app key chosen by the manifest channel. It also registers the WeChat credentials with
 * PlatformConfig, sets the test-URL switch from a stored developer model, and starts TTAdSdk. The
 * two static helpers read the package manager and work from any context.
 */
package com.qualeza.allpowerful;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.model.DeveloperModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class ApApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created; BaseActivity
     * uses it for its permission check.
     */
    public static Context appContext;
    public static String WXID="YOUR_WECHAT_APP_ID";//微信开放平台

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        UMConfigure.setLogEnabled(true);//友盟日志
        // Only the exact channels qutoutiao1 to qutoutiao10 get the separate app key. For example,
        // "qutoutiao3" takes the first branch, while "qutoutiao11" or an empty channel falls to
        // the else branch. In both branches the channel string is also passed as the channel
        // argument.
        if (!TextUtils.isEmpty(getChannelName(appContext)) && (getChannelName(appContext).equals("qutoutiao1")
            || getChannelName(appContext).equals("qutoutiao2") || getChannelName(appContext).equals("qutoutiao3")
            || getChannelName(appContext).equals("qutoutiao4") || getChannelName(appContext).equals("qutoutiao5")
            || getChannelName(appContext).equals("qutoutiao6") || getChannelName(appContext).equals("qutoutiao7")
            || getChannelName(appContext).equals("qutoutiao8") || getChannelName(appContext).equals("qutoutiao9")
            || getChannelName(appContext).equals("qutoutiao10"))) {
            //趣头条
            UMConfigure.init(appContext, "YOUR_UMENG_APP_KEY_QUTOUTIAO", getChannelName(appContext), UMConfigure.DEVICE_TYPE_PHONE, "");
        } else {
            //普通
            UMConfigure.init(appContext, "YOUR_UMENG_APP_KEY", getChannelName(appContext), UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        //微信设置
        PlatformConfig.setWeixin(WXID, "YOUR_WECHAT_APP_SECRET");

        // The switch is recomputed on every process start and is true only when a stored model
        // exists and its isTest flag is set, so clearing the stored model turns test URLs off at
        // the next launch.
        DeveloperModel developerModel= SharedPreferencesUtils.get(this,Contacts.SP_FILENAME_DeveloperModel,DeveloperModel.class);
        if (developerModel!=null && developerModel.isTest){
            Setting.urlIsTest=true;
        }else {
            Setting.urlIsTest=false;
        }

        TTAdSdk.init(appContext,
            new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(false) //默认使用SurfaceView播放视频广告,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("万能加速钥匙_android")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //打开调试日志
                .directDownloadNetworkType(4, 5, 3, 1, 2)
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build());

    }

    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // metaData.get returns an Object, and String.valueOf turns a missing key
                        // into the text "null" rather than a null reference. A real null comes
                        // back only when the context, package manager, application info or
                        // metadata is null, or when the lookup throws.
                        channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Returns null if the lookup fails. The context must be non-null.
     */
    public static String getVersionName(Context context){
        String versionName = null;
        PackageManager packageManager=context.getPackageManager();
        try {
            PackageInfo packageInfo=packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
