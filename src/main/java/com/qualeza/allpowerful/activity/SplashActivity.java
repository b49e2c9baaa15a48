/*
 * Shows a splash ad only when two asynchronous answers have both come back in time: a server flag
 * that says whether to hide ads, and a loaded splash ad. A one-second handler message, two ad-load
 * callbacks and three flag-request callbacks all feed into the shared fields requestSuccessCount,
 * mHasLoaded and hasTimeOut. Whichever decides first wins. goToMainActivity is the single exit and
 * opens the main page only once. A stop followed by a resume also sends the user straight on.
 */
package com.qualeza.allpowerful.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 开屏广告页：广告和隐藏开关都返回后才决定是否展示广告
 */
public class SplashActivity extends Activity implements WeakHandler.IHandler {
    private static final String TAG = "SplashActivity";
    //页面不可见后再回来时直接进入主页面
    private boolean mForceGoMain;
    /**
     * The same 1000 ms is used as the handler deadline in onCreate and as the load timeout passed
     * to the ad request.
     */
    private static final int AD_TIME_OUT = 1000;
    private static final int MSG_GO_MAIN = 1;
    //是否已有结论：两个请求都成功，或其中一个失败
    private boolean mHasLoaded;
    private RelativeLayout mSplashContainer;
    //是否已跳转到主页面
    boolean hasGoToMainActivity;
    /**
     * Set only by handleMsg. Once it is true, every request callback returns without acting, so
     * late answers cannot show an ad after the page has moved on.
     */
    private boolean hasTimeOut;
    /**
     * Counts successful answers from both requests. Reaching 2 in either callback means both are
     * in, whatever order they arrived in.
     */
    private int requestSuccessCount;
    private TTAdNative mTTAdNative;
    /**
     * Messages sent here are delivered to handleMsg.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    //要显示的广告
    private TTSplashAd mAd;
    //是否要隐藏广告
    private boolean mIsHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The deadline starts before either request. For example, if the ad loads at 400 ms and
        // the flag arrives at 1200 ms, handleMsg fires at 1000 ms and goes to main, and the 1200
        // ms answer is then ignored.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        //请求是否要显示广告
        requestShowWhat();
        //请求广告
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // mForceGoMain is set in onStop, so coming back to this page skips any ad. Clearing the
        // handler drops a deadline message that is still pending.
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop, including while an ad is on screen, so the next resume always leaves
        // the page.
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("825047544")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // A failure of either request settles the outcome. mHasLoaded keeps the deadline
                // message from acting, and the user goes straight on.
                if (!hasTimeOut) {
                    mHasLoaded = true;
                    goToMainActivity();
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (!hasTimeOut) {
                    mHasLoaded = true;
                    goToMainActivity();
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A success after the deadline is dropped without being counted.
                if (hasTimeOut)
                    return;
                requestSuccessCount++;
                mAd = ad;
                // Only the second success of the pair shows the ad. The first one just stores its
                // result.
                if (requestSuccessCount == 2) {
                    mHasLoaded = true;
                    isShowAd();
                }
            }
        }, AD_TIME_OUT);
    }

    private void isShowAd() {
        // Both answers are in, so the pending deadline is cancelled. From here, only this method
        // and the ad's own callbacks leave the page.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // The server hide flag takes priority over an ad that has already loaded.
            if (mIsHide) {
                goToMainActivity();
                return;
            }
            if (mAd == null) goToMainActivity();
            else {
                View splashView = mAd.getSplashView();
                if (splashView != null) {
                    // The container is cleared before the ad view is added, and a show event is
                    // logged to analytics.
                    mSplashContainer.removeAllViews();
                    //把SDK中的视图添加到自己的容器中
                    mSplashContainer.addView(splashView);
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put(Contacts.UM_action, Contacts.UM_action_show);
                    MobclickAgent.onEvent(this, Contacts.UM_ad_kaiping, eventMap);
                } else {
                    goToMainActivity();
                }

                //设置广告互动监听回调
                mAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put(Contacts.UM_action, Contacts.UM_action_click);
                        MobclickAgent.onEvent(SplashActivity.this, Contacts.UM_ad_kaiping, eventMap);
                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // The download listener is attached only to ads whose interaction type is a
                // download.
                if (mAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }


                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while attaching or showing the ad falls back to the main page instead
            // of leaving the user on the splash.
            goToMainActivity();
        }
    }

    private void goToMainActivity() {
        // This is called from many paths: request callbacks, the deadline, onResume, ad skip and
        // time-over. The flag makes every call after the first do nothing.
        if (!hasGoToMainActivity) {
            hasGoToMainActivity = true;
            startActivity(new Intent(this, MainActivity.class));
            mSplashContainer.removeAllViews();
            finish();
        }
    }


    /**
     * MSG_GO_MAIN acts unless both results are in or one has failed. hasTimeOut then blocks later
     * callbacks.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            if (!mHasLoaded) {
                // Marking the timeout before navigating makes callbacks that arrive later return
                // early.
                hasTimeOut = true;
                goToMainActivity();
            }
        }
    }

    /**
     * 根据包名和渠道号请求服务端，判断是否隐藏广告
     */
    private void requestShowWhat() {
        //隐藏的话就是直接进入下个界面
        RequestService.checkHide(ApApplication.getVersionName(ApApplication.appContext),
                ApApplication.getChannelName(ApApplication.appContext),
                new BaseObserver<BaseModel<CheckHideModel>>() {
                    // The request sends the app version name and channel name. On success, the
                    // hide flag is stored and counted as one of the two needed answers.
                    @Override
                    protected void onSuccees(BaseModel<CheckHideModel> t) throws Exception {
                        if (!hasTimeOut) {
                            requestSuccessCount++;
                            mIsHide = t.data.isHide;
                            if (requestSuccessCount == 2) {
                                mHasLoaded = true;
                                isShowAd();
                            }
                        }
                    }

                    @Override
                    protected void onApiError(String code, String msg) throws Exception {
                        if (!hasTimeOut) {
                            mHasLoaded = true;
                            goToMainActivity();
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                        if (!hasTimeOut) {
                            mHasLoaded = true;
                            goToMainActivity();
                        }
                    }
                });
    }

}
