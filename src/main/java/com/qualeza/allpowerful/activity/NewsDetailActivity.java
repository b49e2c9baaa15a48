/*
 * Shows one news article in a WebView, a native ad in a banner container, and a timed reading
 * progress ring that pays out red-packet rewards to logged-in users. onCreate requests the ad
 * first, and the article is fetched from inside both ad callbacks, so the article load waits on
 * the ad result. After an article loads for a logged-in user, the server returns the next red
 * step, the ring runs for its time limit, and the current red is awarded when the ring finishes.
 * The next step is then requested until the sequence ends. Pause and resume stop and restart the
 * ring, and the two share buttons fetch share data, share it, then report a share task.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.MainTopCountModel;
import com.qualeza.allpowerful.model.NewsDetailModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.ShareNewsModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.tool.ShareHelper;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for a single article, opened through startToMe. Its red-packet ring state lives in
 * isPRInit and isFirst, which the lifecycle callbacks read.
 */
public class NewsDetailActivity extends BaseActivity {

    private WebView wv_newsdetail;
    private ProgressRed pr_newsdetail;
    private LinearLayout ll_newsdetail_wx;
    private LinearLayout ll_newsdetail_circle;
    private FrameLayout mBannerContainer;
    private Button mCreativeButton;
    /**
     * Comes from the "newsid" intent extra and is passed to every article and share request; it is
     * null if the activity was started without that extra.
     */
    private String newsid;
    /**
     * Set to true when requestNextRed starts the ring, and back to false when the last red in the
     * sequence is awarded. onPause and onResume only touch the ring while it is true.
     */
    private boolean isPRInit = false;
    //首次onResume时不重新启动进度条
    private boolean isFirst = true;
    /**
     * Read in the article success callback: while it is false and the user is logged in, a
     * successful article load starts the next-red request.
     */
    private boolean isRequestFirstSuccess = false;

    private int adErrorCount = 0;

    /**
     * Entry point for opening an article: puts the id under the "newsid" key, which onCreate reads
     * back.
     */
    public static void startToMe(Context context,String newsid) {
        Intent intent = new Intent();
        intent.putExtra("newsid", newsid);
        intent.setClass(context, NewsDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        addGlobalRedView();
        // Read before initView and the ad request, because the share listeners and request() both
        // use this id.
        newsid = getIntent().getStringExtra("newsid");

        initView();
        // Only the ad is requested here. The article itself is loaded from the ad callbacks, on
        // both error and success.
        requestAd("YOUR_AD_CODE_ID");
    }

    private void initView() {
        pr_newsdetail = findViewById(R.id.pr_newsdetail);
        wv_newsdetail = findViewById(R.id.wv_newsdetail);
        ll_newsdetail_wx = findViewById(R.id.ll_newsdetail_wx);
        ll_newsdetail_circle = findViewById(R.id.ll_newsdetail_circle);
        mBannerContainer = this.findViewById(R.id.banner_container);

        // Enables JavaScript and DOM storage for the HTML that request() later loads into this
        // view.
        wv_newsdetail.getSettings().setJavaScriptEnabled(true);
        wv_newsdetail.getSettings().setDomStorageEnabled(true);
        wv_newsdetail.setWebChromeClient(new WebChromeClient());
        // Setting any WebViewClient makes link navigation stay inside this WebView instead of
        // going to an outside browser.
        wv_newsdetail.setWebViewClient(new WebViewClient());

        // Logs an analytics share event tagged as friend, then starts the share flow with type 1.
        ll_newsdetail_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> param = new HashMap<>();
                param.put(Contacts.UM_action,Contacts.UM_action_friend);
                MobclickAgent.onEvent(NewsDetailActivity.this,Contacts.UM_newsshare,param);
                requestShare(1);
            }
        });

        // Same as the friend button, but tagged as moment and started with type 2.
        ll_newsdetail_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> param = new HashMap<>();
                param.put(Contacts.UM_action,Contacts.UM_action_moment);
                MobclickAgent.onEvent(NewsDetailActivity.this,Contacts.UM_newsshare,param);
                requestShare(2);
            }
        });
    }

    /**
     * 1是朋友,2是朋友圈
     * @param type
     */
    private void requestShare(int type){
        // First fetches the share payload (url, title, thumbUrl) for this article from the server.
        // Only after that succeeds does it open the share helper, so a failed fetch shows the API
        // message or does nothing, and no share happens.
        RequestService.shareNews(newsid, new BaseObserver<BaseModel<ShareNewsModel>>() {
            @Override
            protected void onSuccees(BaseModel<ShareNewsModel> shareNewsModelBaseModel) throws Exception {
                // Type 1 shares to a friend; any other value, including 2, takes the moment branch
                // below.
                if(type == 1){
                    new ShareHelper(NewsDetailActivity.this, new ShareHelper.ShareResult() {
                        @Override
                        public void shareSuccess() {
                            ToastUtils.showShortToastBottom(NewsDetailActivity.this, "分享成功");
                            // The success toast is shown to everyone, but the share task is
                            // reported only for logged-in users.
                            if(!hasLogin()) return;
                            RequestService.doTask(Contacts.ShareArticle, new BaseObserver<BaseModel<DoTaskModel>>() {
                                @Override
                                protected void onSuccees(BaseModel<DoTaskModel> doTaskModelBaseModel) throws Exception {
                                    // A reward toast appears only when the amount is positive.
                                    // RefreshTaskModel is posted either way, so listening screens
                                    // reload their task lists.
                                    if(doTaskModelBaseModel.data.amount > 0){
                                        ToastAmount.showTips(NewsDetailActivity.this,"获得" + RedUtils.getAwardRedMessage("" + doTaskModelBaseModel.data.amount,doTaskModelBaseModel.data.awardType));
                                    }
                                    EventBus.getDefault().post(new RefreshTaskModel());
                                }

                                @Override
                                protected void onApiError(String apiCode, String errorMesage) throws Exception {
                                    Log.e("","");
                                }

                                @Override
                                protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {
                                    Log.e("","");
                                }
                            });
                        }
                    }).shareNewsWx(shareNewsModelBaseModel.data.url,shareNewsModelBaseModel.data.title,shareNewsModelBaseModel.data.thumbUrl);
                }else{
                    // Mirrors the friend branch, with shareNewsCircle as the target. Its task
                    // errors are ignored without logging.
                    new ShareHelper(NewsDetailActivity.this, new ShareHelper.ShareResult() {
                        @Override
                        public void shareSuccess() {
                            ToastUtils.showShortToastBottom(NewsDetailActivity.this, "分享成功");
                            if(!hasLogin()) return;
                            RequestService.doTask(Contacts.ShareArticle, new BaseObserver<BaseModel<DoTaskModel>>() {
                                @Override
                                protected void onSuccees(BaseModel<DoTaskModel> doTaskModelBaseModel) throws Exception {
                                    if(doTaskModelBaseModel.data.amount > 0){
                                        ToastAmount.showTips(NewsDetailActivity.this,"获得" + RedUtils.getAwardRedMessage("" + doTaskModelBaseModel.data.amount,doTaskModelBaseModel.data.awardType));
                                    }
                                    EventBus.getDefault().post(new RefreshTaskModel());
                                }

                                @Override
                                protected void onApiError(String apiCode, String errorMesage) throws Exception {

                                }

                                @Override
                                protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {

                                }
                            });
                        }
                    }).shareNewsCircle(shareNewsModelBaseModel.data.url,shareNewsModelBaseModel.data.title,shareNewsModelBaseModel.data.thumbUrl);
                }
            }

            @Override
            protected void onApiError(String apiCode, String errorMesage) throws Exception {
                ToastUtils.showShortToastBottom(NewsDetailActivity.this, errorMesage);
            }

            @Override
            protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {

            }
        });
    }

    private void request(){
        // Loads the article body. Success also decides whether the red-packet flow starts; API
        // errors show the server message, and network failures are ignored.
        RequestService.getNewsDetail(newsid, new BaseObserver<BaseModel<NewsDetailModel>>() {

            @Override
            protected void onSuccees(BaseModel<NewsDetailModel> newsDetailModelBaseModel) throws Exception {
                // Loads the returned HTML string directly instead of a URL. With the about:blank
                // base, relative paths in the markup have no site to resolve against.
                wv_newsdetail.loadDataWithBaseURL("about:blank", newsDetailModelBaseModel.data.html, "text/html", "utf-8", null);

                // Guests read the article with no ring; logged-in users start the red-packet flow
                // here.
                if(!isRequestFirstSuccess && hasLogin()){
                    //第一次到详情页的时候,请求下一个红包计划
                    requestNextRed();
                }
            }

            @Override
            protected void onApiError(String apiCode, String errorMesage) throws Exception {
                ToastUtils.showShortToastBottom(NewsDetailActivity.this,errorMesage);
            }

            @Override
            protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * 请求下一个红包流程
     */
    private void requestNextRed() {
        // One step of the red-packet flow. The server reply gives sequenceNow, sequenceTotal and
        // timeLimit, and this method calls itself again after each award until the sequence is
        // finished.
        RequestService.nextRedFlow(Contacts.NewsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(final BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                // The finish listener is attached before start is called, so the award request
                // fires when this ring run completes.
                pr_newsdetail.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void progressFinish() {
                        //发奖
                        RequestService.awardCurrentRed(Contacts.NewsDetailFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                                ToastAmount.showTips(NewsDetailActivity.this,"获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount, awardCurrentRedModelBaseModel.data.awardType));

                                // For example, sequenceNow 3 with total 5 requests the next red
                                // and restarts the ring. With 5 of 5, the ring is hidden and
                                // isPRInit is cleared, so pause and resume leave it alone.
                                if(nextRedModelBaseModel.data.sequenceNow < nextRedModelBaseModel.data.sequenceTotal){
                                    //如果还需要请求下一个红包,就请求
                                    requestNextRed();
                                }else{
                                    pr_newsdetail.setVisibility(View.GONE);
                                    isPRInit = false;
                                }
                                MainTopCountModel mainTopCountModel = new MainTopCountModel();
                                // Remaining reds still to earn; for example, total 5 minus now 3
                                // posts a count of 2 to subscribers.
                                mainTopCountModel.count = nextRedModelBaseModel.data.sequenceTotal - nextRedModelBaseModel.data.sequenceNow;
                                EventBus.getDefault().post(mainTopCountModel);
                            }

                            @Override
                            protected void onApiError(String apiCode, String errorMesage) throws Exception {
                                ToastUtils.showShortToastBottom(NewsDetailActivity.this, errorMesage);
                            }

                            @Override
                            protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {

                            }
                        });
                    }

                    @Override
                    public void howTiChangeProgressColor(Paint paint, float co, float totalWidth, float currWidth) {

                    }

                    @Override
                    public String howToChangeText(float co, float totalWidth, float currWidth) {
                        return null;
                    }
                });
                //初始化进度条
                pr_newsdetail.setVisibility(View.VISIBLE);
                // Shows the label "已读" with a progress text such as "2/5", a maximum of 100f, and
                // a duration of timeLimit times 1000; for example, a timeLimit of 15 gives 15000.
                pr_newsdetail.start("已读",nextRedModelBaseModel.data.sequenceNow + "/" + nextRedModelBaseModel.data.sequenceTotal,100f, 1000 * nextRedModelBaseModel.data.timeLimit);
                isPRInit = true;
            }

            @Override
            protected void onApiError(String apiCode, String errorMesage) throws Exception {
                ToastUtils.showShortToastBottom(NewsDetailActivity.this,errorMesage);
            }

            @Override
            protected void onFail(Throwable exception, boolean isNetWorkError) throws Exception {

            }
        });
    }

    private void requestAd(String codeId){
        // Requests up to three native ads with 600x300 images, though only the first one returned
        // is displayed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(600, 300)
                .setAdCount(3) //请求广告数量为3条
                .build();

        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(this);
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // On an ad error the SDK message is shown as a toast, and the article still loads.
                ToastUtils.showShortToastBottom(NewsDetailActivity.this, s);
                //广告没有加载成功,也要去加载正文
                request();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                //广告加载成功了,也要去加载正文
                request();

                // request() already ran above, so the article loads even when the ad cannot be
                // shown. Any ads after the first are discarded.
                TTNativeAd ttNativeAd = list.get(0);
                if (ttNativeAd == null) {
                    return;
                }

                // Inflated without attaching to the container. The container is then cleared
                // before the view is added, so it only ever holds one ad view.
                View adView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.native_ad, mBannerContainer, false);
                if (adView == null) {
                    return;
                }
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);

                setAdData(adView, ttNativeAd);
            }
        });
    }

    /**
     * 设置广告数据
     *
     * @param view 广告布局
     */
    private void setAdData(View view, TTNativeAd ad) {
        // Logs an ad show event each time an ad is bound to the banner.
        HashMap<String,String> param = new HashMap<>();
        param.put(Contacts.UM_action,Contacts.UM_action_show);
        MobclickAgent.onEvent(getApplicationContext(),Contacts.UM_ad_banner, param);

        //绑定标题和描述
        TextView tvTitle = view.findViewById(R.id.tv_native_ad_title);
        tvTitle.setText(ad.getTitle());
        TextView tvDesc = view.findViewById(R.id.tv_native_ad_desc);
        tvDesc.setText(ad.getDescription());

        //点击“x"按钮的区域,这里设置的是关闭按钮，用户点击可关闭该条不喜欢的广告
        ImageView imgDislike = view.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad, imgDislike);

        //获取要显示的广告图片的image list
        List<TTImage> imageList = ad.getImageList();
        // Only the first image in the list is loaded, and only when it is non-null and valid;
        // otherwise the image view keeps its layout default.
        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            //建议使用Glide或者Fresco等图片库进行图片加载
            if (image != null && image.isValid()) {
                ImageView imageView = view.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(imageView);
            }
        }
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            //建议使用Glide或者Fresco等图片库进行图片加载
            ImageView iconView = view.findViewById(R.id.iv_native_icon);
            Glide.with(this).load(icon.getImageUrl()).into(iconView);
        }

        //创建可点击"操作按钮"的list
        mCreativeButton = view.findViewById(R.id.btn_native_creative);
        //可根据广告类型，为交互区域设置不同提示文案
        int interactionType = ad.getInteractionType();
        // For the download type, the button text is left to the download listener, which rewrites
        // it as the download state changes. Types 5 and 2 get fixed texts alongside the
        // landing-page type. Every other type hides the button.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                //下载类广告需要传入activity
                ad.setActivityForDownloadApp(this);
                mCreativeButton.setVisibility(View.VISIBLE);
                //绑定下载状态回调，主要为了监听下载进度，更新交互区域按钮文案
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case 2:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                break;
        }
        //可以被点击的view, 也可以把convertView放进去意味item可被点击
        List<View> clickViews = new ArrayList<>();
        // The whole ad view acts as the general click area, while the creative button is
        // registered separately for the download or call action. The dislike view is passed as
        // well.
        clickViews.add(view);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, imgDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // A click with a null ad is not counted; otherwise an ad click event is sent to
                // analytics.
                if (ad == null) {
                    return;
                }

                HashMap<String,String> param = new HashMap<>();
                param.put(Contacts.UM_action,Contacts.UM_action_click);

                MobclickAgent.onEvent(getApplicationContext(), Contacts.UM_ad_banner, param);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }

    /**
     * 绑定dislike事件
     *
     * @param ad      ad对象
     * @param dislike 关闭按钮
     */
    private void bindDislikeAction(TTNativeAd ad, View dislike) {
        // The dialog may be null. In that case the close button still gets a listener, but
        // clicking it does nothing, so the ad stays.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            // Choosing any dislike reason clears the whole banner container. Cancelling the dialog
            // keeps the ad.
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //dislike点选
                    //移除广告
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ttAdDislike != null) {

                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * 下载监听器
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        // Each download callback rewrites the creative button's text. They check for null because
        // mCreativeButton is only assigned once setAdData has run.
        @Override
        public void onIdle() {
            //未开始下载的状态
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            //下载过程中的状态，展示下载百分比（注意除数为0的问题）
            if (mCreativeButton != null) {
                // A non-positive total shows 0 instead of dividing by zero. Otherwise the long
                // division truncates, so 512 of 2048 bytes shows 25 and 1000 of 3000 shows 33.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: " + 0);
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            //下载暂停的状态
            if (mCreativeButton != null) {
                // Same percentage rule as the active state, shown with the paused label.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: " + 0);
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            //下载失败的状态
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            //安装完成的状态
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            //点击安装的状态
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Freezes the ring while the screen is hidden, but only once a ring has been started and
        // the user is logged in.
        if(isPRInit && hasLogin()){
            pr_newsdetail.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume comes right after onCreate, before any ring exists, so isFirst skips
        // it. Later resumes restart a ring that onPause stopped.
        if(!isFirst && isPRInit && hasLogin()){
            pr_newsdetail.restart();
        }
        isFirst = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the share API's own handler as well as to the base
        // class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
