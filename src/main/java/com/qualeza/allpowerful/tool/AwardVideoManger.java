/*
 * Loads a Pangle rewarded video and shows it as soon as it arrives. Both load paths share the
 * constructor's Context and the mttRewardVideoAd field. One path attaches the caller's interaction
 * listener. The other builds its own listener, which logs Umeng show and click events and, when
 * the video is closed, reports a task to the server. Each load replaces mttRewardVideoAd with the
 * newly loaded ad, and the Context must be an Activity because both paths cast it to show the ad.
 */
package com.qualeza.allpowerful.tool;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.view.ToastAmount;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AwardVideoManger {

    /**
     * Used to create the ad loader, log events and show toasts, and cast to Activity when an ad is
     * shown.
     */
    private Context context;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Stays null when the one-argument constructor is used; loadAd() hands it to the ad unchanged
     * either way.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;

    //初始化
    public AwardVideoManger(Context context, TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener) {
        this.context = context;
        this.rewardAdInteractionListener = rewardAdInteractionListener;
    }

    public AwardVideoManger(Context context) {
        this.context = context;
    }

    /**
     * Requests one rewarded video, then in onRewardVideoAdLoad attaches
     * rewardAdInteractionListener and shows the ad at once. onError and onRewardVideoCached are
     * empty, so a failed load shows nothing and reports nothing.
     */
    public void loadAd() {
        //加载广告位id 目前广告位id写死
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(1)//设置期望视频播放的方向
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Keeps only the latest ad; any ad stored here by an earlier load is replaced.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                // Every download callback below is empty, so download progress, failure and
                // install events are not acted on.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() { }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) { }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                //广告加载好后立即显示
                mttRewardVideoAd.showRewardVideoAd((Activity) context);

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Same load as loadAd(), but it logs a show event first and installs its own interaction
     * listener. taskId is the task reported when the video closes, and canDo decides whether that
     * report is sent.
     */
    public void loadAd(String taskId,boolean canDo){

        //友盟统计
        HashMap<String, String> map = new HashMap<>();
        map.put(Contacts.UM_action, Contacts.UM_action_show);
        MobclickAgent.onEvent(context, Contacts.UM_ad_jilishipin, map);

        //加载广告位id 目前广告位id写死
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(1)//设置期望视频播放的方向
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //友盟统计
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_action, Contacts.UM_action_click);
                        MobclickAgent.onEvent(context, Contacts.UM_ad_jilishipin, map);
                    }

                    @Override
                    public void onAdClose() {
                        // With canDo false, closing the video ends here and no task request is
                        // sent.
                        if(!canDo){
                            return;
                        }
                        // The report is tied to onAdClose alone; onRewardVerify, onSkippedVideo
                        // and onVideoComplete are empty, so their outcome does not gate the
                        // request.
                        RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                                // The amount becomes a String by concatenation, so amount 5 is
                                // passed as "5" together with awardType, and RedUtils' message is
                                // prefixed with 获得.
                                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(t.data.amount + "", t.data.awardType));
                                // Posting RefreshTaskModel lets EventBus subscribers to that type
                                // react once the task has been recorded.
                                EventBus.getDefault().post(new RefreshTaskModel());
                            }

                            // API errors and network failures are both silent, so the user simply
                            // gets no toast.
                            @Override
                            protected void onApiError(String errorCode, String errorMsg) throws Exception {

                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() { }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) { }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                //广告加载好后立即显示
                mttRewardVideoAd.showRewardVideoAd((Activity) context);

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

}
