/*
 * Base for the app's screens: it locks portrait, asks for runtime permissions, logs out on
 * EventBus token errors, reports resume and pause to MobclickAgent and forwards activity results
 * to UMShareAPI. Subclasses that call addGlobalRedView get a floating red view while logged in.
 * Its timer is started or refreshed in onResume and saved and stopped in onPause, and its position
 * goes to static fields shared by every screen.
 */
package com.qualeza.allpowerful.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.model.EmptyModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.TokenErrorModel;
import com.qualeza.allpowerful.red.GlobalRed;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {

    // 红包的top和left
    public static int redTop=-1;
    /**
     * Both stay -1 until the first logged-in onPause with a red view, then hold the last drag
     * position for the next screen.
     */
    public static int redLeft=-1;

    public GlobalRed globalRed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏

        // 申請權限
        if (ActivityCompat.checkSelfPermission(ApApplication.appContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            // The whole set is requested only when READ_PHONE_STATE is not granted, with request
            // code 0; this class does not handle the result.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ,Manifest.permission.READ_PHONE_STATE
                    ,Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.REQUEST_INSTALL_PACKAGES}
                    ,0);
        }

        // 注册EventBus，用于接收token失效
        if (!EventBus.getDefault().isRegistered(this))
        {
            // The isRegistered check avoids the exception EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 登录了，但是进入时没有进行初始化出现时间红包
        if (globalRed!=null && hasLogin() && !globalRed.isFirstStartAlready){
            // Guarded by isFirstStartAlready, so a view created before login gets its first start
            // on the first resume after login.
            globalRed.firstStart();
        }

        // 更新各种信息
        if (globalRed!=null && hasLogin()){
            globalRed.updateForResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (globalRed!=null && hasLogin()){
            // 储存位置
            redTop=globalRed.sonnyJackDragView.getTop();
            redLeft=globalRed.sonnyJackDragView.getLeft();

            // 储存自己的和展示给别人的时间
            globalRed.saveTime();
            // 关闭计时器
            globalRed.stopTimer();
        }
    }

    public boolean hasLogin(){
        LoginInfoModel loginInfoModel=SharedPreferencesUtils.get(this, Contacts.SP_FILENAME_LoginInfo,LoginInfoModel.class);
        if (loginInfoModel==null){
            return false;
        }else if(loginInfoModel==null || (!TextUtils.isEmpty(loginInfoModel.token))){
            return true;
        }else {
            return false;
        }
    }

    public void startLoginActivity(){
        LoginActivity.startToMe(this);
    }

    /* ********************** 固定方法 ********************************* */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(TokenErrorModel tokenErrorModel) {
        // Runs on the main thread because of ThreadMode.MAIN; after clearing, hasLogin returns
        // false, so onResume and onPause skip the red view work.
        logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EmptyModel emptyModel) {
    }

    public void logout() {
        clearLoginInfo();
    }

    public void clearLoginInfo(){
        SharedPreferencesUtils.clearAll(this,Contacts.SP_FILENAME_LoginInfo);
        SharedPreferencesUtils.clearAll(this,Contacts.SP_FILENAME_NextRedModel);
    }

    public void addGlobalRedView(){
        ViewGroup rootView=this.findViewById(android.R.id.content);
        if (globalRed==null) {
            globalRed = new GlobalRed(this);
        }
        // Call once per activity, after setContentView: the view is appended last to the content
        // root so it draws on top, and adding it again fails because it already has a parent.
        rootView.addView(globalRed);
    }

    public GlobalRed getGlobalRedView(){
        return globalRed;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so UMShareAPI can finish share or login flows started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
