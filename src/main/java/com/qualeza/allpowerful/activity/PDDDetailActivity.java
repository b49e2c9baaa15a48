/*
 * Shows a goods detail screen for the id passed in the "id" extra, and runs a timed reward bar on
 * top of it for logged-in users. onCreate reads the id, then initView binds the views and clicks,
 * and request fetches the details to fill the prices, text, banner and a vertical image list. When
 * the user is logged in, request also calls requestNextRed, which starts a progress animation;
 * when it ends, an award is claimed and the next round is chained until sequenceNow reaches
 * sequenceTotal. Each claim posts the remaining count on the default EventBus. Like and dislike
 * taps post the choice and then claim a separate award, while the buy tap fetches the goods URLs
 * and opens PddWebViewActivity. isFirst and isPRInit decide when onPause and onResume stop or
 * restart the animation.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.ToastUtils;
import com.qq.e.comm.util.StringUtil;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.custom.GlideImageLoader;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.PddTopCountModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;

public class PDDDetailActivity extends BaseActivity {

    /**
     * Goods id taken from the intent in onCreate and sent with every request in this class; once
     * initView runs it is known to be non-empty.
     */
    private String id;
    //顶部返回
    private ImageView iv_pdddetail_back;
    //买后评再赚
    private TextView tv_pdddetail_promotion2User2;
    //喜欢该商品
    private ImageView iv_pdddetail_like;
    //不喜欢该商品
    private ImageView iv_pdddetail_nolike;
    //喜欢布局
    private LinearLayout ll_pdddetail_like;
    //不喜欢布局
    private LinearLayout ll_pdddetail_nolike;
    //商品图片列表
    private LinearLayout ll_pdddetail_imgs;
    //立即购买布局
    private LinearLayout ll_pdddetail_buy;
    //拼多多红包的动画
    private ProgressRed pr_pdddetail;
    //banner
    private Banner banner_pdddetail;
    //拼团价格
    private TextView tv_pdddetail_groupprice;
    //普通价格
    private TextView tv_pdddetail_normalprice;
    //减去价格
    private TextView tv_pdddetail_liketext;
    //赚
    private TextView tv_pdddetail_promotion2User;
    //商品名称
    private TextView tv_pdddetail_name;
    //商品描述
    private TextView tv_pdddetail_desc;

    /**
     * The "id" key must match the one onCreate reads, or the new screen finishes at once.
     */
    public static void startToMe(String id, Context context) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(context, PDDDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdddetail);
        addGlobalRedView();
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
        }
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. The return is
        // needed because finish() does not stop onCreate, and without it initView and request
        // would still run with no id.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        initView();
        request();
    }

    private void initView() {
        iv_pdddetail_back = findViewById(R.id.iv_pdddetail_back);
        iv_pdddetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_pdddetail_promotion2User2 = findViewById(R.id.tv_pdddetail_promotion2User2);
        iv_pdddetail_like = findViewById(R.id.iv_pdddetail_like);
        iv_pdddetail_nolike = findViewById(R.id.iv_pdddetail_nolike);
        ll_pdddetail_like = findViewById(R.id.ll_pdddetail_like);
        ll_pdddetail_nolike = findViewById(R.id.ll_pdddetail_nolike);
        ll_pdddetail_imgs = findViewById(R.id.ll_pdddetail_imgs);
        ll_pdddetail_buy = findViewById(R.id.ll_pdddetail_buy);
        pr_pdddetail = findViewById(R.id.pr_pdddetail);
        banner_pdddetail = findViewById(R.id.banner_pdddetail);
        tv_pdddetail_groupprice = findViewById(R.id.tv_pdddetail_groupprice);
        tv_pdddetail_normalprice = findViewById(R.id.tv_pdddetail_normalprice);
        tv_pdddetail_liketext = findViewById(R.id.tv_pdddetail_liketext);
        tv_pdddetail_promotion2User = findViewById(R.id.tv_pdddetail_promotion2User);
        tv_pdddetail_name = findViewById(R.id.tv_pdddetail_name);
        tv_pdddetail_desc = findViewById(R.id.tv_pdddetail_desc);

        // Makes the banner square, with its height equal to the screen width, before any data
        // arrives, so the layout does not jump when images load; request sets the same size again
        // on success.
        ViewGroup.LayoutParams layoutParamsBanner = banner_pdddetail.getLayoutParams();
        layoutParamsBanner.height = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
        banner_pdddetail.setLayoutParams(layoutParamsBanner);

        ll_pdddetail_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUrls();
            }
        });

        // Both the like and dislike taps need a login; without one, the login screen opens and no
        // request is sent.
        ll_pdddetail_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLogin()) {
                    requestLike(true);
                } else {
                    startLoginActivity();
                }
            }
        });

        ll_pdddetail_nolike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLogin()) {
                    requestLike(false);
                } else {
                    startLoginActivity();
                }
            }
        });
    }

    //"1" 喜欢，"2" 不喜欢
    private void requestLike(final boolean isLike) {
        RequestService.pddLike(isLike ? "1" : "2", id, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                // The icon for the submitted choice is selected and the other one goes back to its
                // default.
                if (isLike) {
                    iv_pdddetail_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_like_select));
                    iv_pdddetail_nolike.setImageResource(R.mipmap.grey_circle);
                } else {
                    iv_pdddetail_nolike.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_nolike_select));
                    iv_pdddetail_like.setImageResource(R.mipmap.grey_circle);
                }
                // The award is asked for only after the server accepts the choice, so a failed
                // like earns nothing.
                requestLikeNotLikeRed();
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
            }
        });
    }

    /**
     * Two calls chained on Contacts.PddGoodsListFlow: nextRedFlow must succeed before
     * awardCurrentRed is tried. The NextRedModel it returns is not read; only the award's amount
     * and awardType reach the toast. A failed award call shows nothing.
     */
    private void requestLikeNotLikeRed() {
        RequestService.nextRedFlow(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                RequestService.awardCurrentRed(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                        ToastAmount.showTips(PDDDetailActivity.this, "获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount,awardCurrentRedModelBaseModel.data.awardType));
                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                    }

                    @Override
                    protected void onApiError(String code, String msg) throws Exception {

                    }
                });
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
            }
        });
    }

    /**
     * Hands the whole GoodsUrlModel to PddWebViewActivity, which picks the URL itself. A network
     * failure is silent, and an API error shows the server message.
     */
    private void requestUrls() {
        RequestService.getGoodsUrls(id, new BaseObserver<BaseModel<GoodsUrlModel>>() {
            @Override
            protected void onSuccees(BaseModel<GoodsUrlModel> baseModel) throws Exception {
                PddWebViewActivity.startToMe(baseModel.data, PDDDetailActivity.this);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
            }
        });
    }


    /**
     * Fetches the goods detail once per onCreate and fills every view from it; a network failure
     * leaves the screen as laid out, and an API error only shows a toast.
     */
    private void request() {
        RequestService.getGoodsDetail(id, new BaseObserver<BaseModel<GoodDetailModel>>() {
            @Override
            protected void onSuccees(BaseModel<GoodDetailModel> goodDetailModelBaseModel) throws Exception {
                // Only logged-in users get the reward bar; for others pr_pdddetail stays as laid
                // out and isPRInit stays false.
                if (hasLogin()) {
                    requestNextRed();
                }
                // pddIsLike is the stored choice: 1 preselects the like icon, 2 the dislike icon,
                // and any other value leaves both at their layout defaults.
                if (goodDetailModelBaseModel.data.pddIsLike == 1) {
                    iv_pdddetail_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_like_select));
                } else if (goodDetailModelBaseModel.data.pddIsLike == 2) {
                    iv_pdddetail_nolike.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_nolike_select));
                }
                GoodDetailModel goodDetailModel = goodDetailModelBaseModel.data;
                tv_pdddetail_groupprice.setText("￥" + MoneyUtils.getMoney(goodDetailModel.group_price));
                tv_pdddetail_normalprice.setText("￥" + MoneyUtils.getMoney(goodDetailModel.normal_price));
                // setFlags replaces every paint flag with these two, so the normal price is drawn
                // struck through as the old price, next to the group price.
                tv_pdddetail_normalprice.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // coupon_amount is shown as the reduction, e.g. an amount that MoneyUtils formats
                // as 5.00 shows as "减￥5.00".
                tv_pdddetail_liketext.setText("减￥" + MoneyUtils.getMoney(goodDetailModel.coupon_amount));
                tv_pdddetail_promotion2User.setText("" + MoneyUtils.getMoney(goodDetailModel.promotion2User));
                tv_pdddetail_promotion2User2.setText("买后评再赚 " + MoneyUtils.getMoney(goodDetailModel.promotion2User));
                tv_pdddetail_name.setText(goodDetailModel.goods_name);
                // An empty description hides its view entirely instead of leaving a blank line.
                if (StringUtil.isEmpty(goodDetailModel.goods_desc)) {
                    tv_pdddetail_desc.setVisibility(View.GONE);
                } else {
                    tv_pdddetail_desc.setText(goodDetailModel.goods_desc);
                }
                // Width and height are both set to the screen width, so on a 1080 px wide screen
                // the banner is 1080 x 1080.
                ViewGroup.LayoutParams layoutParamsBanner = banner_pdddetail.getLayoutParams();
                layoutParamsBanner.width = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                layoutParamsBanner.height = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                banner_pdddetail.setLayoutParams(layoutParamsBanner);
                banner_pdddetail.setBannerStyle(2);
                // Each slide stays for 3000 ms before the banner moves on.
                banner_pdddetail.setDelayTime(3000);
                banner_pdddetail.setImageLoader(new GlideImageLoader());
                banner_pdddetail.setImages(goodDetailModel.img_urls);
                banner_pdddetail.start();

                // The same img_urls feed both the banner and this list. Each URL adds one square
                // ImageView the width of the screen, with a 5 dp gap below it, and CENTER_CROP
                // fills the square whatever the image ratio. Views are appended to
                // ll_pdddetail_imgs, which relies on request running only once per screen.
                for (int i = 0; i < goodDetailModel.img_urls.size(); i++) {
                    ImageView imageView = new ImageView(PDDDetailActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                    layoutParams.height = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                    layoutParams.bottomMargin = DensityUtils.dip2px(PDDDetailActivity.this,5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(PDDDetailActivity.this).load(goodDetailModel.img_urls.get(i)).dontAnimate().into(imageView);
                    ll_pdddetail_imgs.addView(imageView);
                }
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
            }
        });
    }

    /**
     * Runs one round of the reward bar for Contacts.PddGoodsDetailFlow, and calls itself again
     * after each paid round. Every call sets a fresh listener, so only the latest round's data is
     * used when the bar ends.
     */
    private void requestNextRed() {
        RequestService.nextRedFlow(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(final BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                // nextRedModelBaseModel is captured as final, so the sequence check below uses the
                // values fetched before this round started, not values refreshed by the award.
                pr_pdddetail.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void progressFinish() {
                        RequestService.awardCurrentRed(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                                ToastAmount.showTips(PDDDetailActivity.this, "获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount, awardCurrentRedModelBaseModel.data.awardType));
                                // With sequenceNow 2 and sequenceTotal 5, another round is
                                // requested; with 5 of 5, the bar is hidden and isPRInit is
                                // cleared, so onPause and onResume no longer stop or restart it.
                                if (nextRedModelBaseModel.data.sequenceNow < nextRedModelBaseModel.data.sequenceTotal) {
                                    requestNextRed();
                                } else {
                                    pr_pdddetail.setVisibility(View.GONE);
                                    isPRInit = false;
                                }
                                PddTopCountModel pddTopCountModel = new PddTopCountModel();
                                // Remaining rounds from the values fetched before this round, e.g.
                                // 5 - 2 = 3, posted to any EventBus subscriber.
                                pddTopCountModel.count = nextRedModelBaseModel.data.sequenceTotal - nextRedModelBaseModel.data.sequenceNow;
                                EventBus.getDefault().post(pddTopCountModel);
                            }

                            // The step was not paid, so it is asked for again and the bar runs
                            // once more.
                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                                requestNextRed();
                            }

                            @Override
                            protected void onApiError(String code, String msg) throws Exception {
                                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
                            }
                        });
                    }

                    @Override
                    public String howToChangeText(float interpolatedTime, float total, float second) {
                        return null;
                    }

                    @Override
                    public void howTiChangeProgressColor(Paint paint, float interpolatedTime, float total, float second) {

                    }
                });
                pr_pdddetail.setVisibility(View.VISIBLE);
                // The label shows progress as "now/total", e.g. "2/5". timeLimit is multiplied by
                // 1000 for the duration argument, so a timeLimit of 15 passes 15000.
                pr_pdddetail.start("已逛", nextRedModelBaseModel.data.sequenceNow + "/" + nextRedModelBaseModel.data.sequenceTotal, 100f, nextRedModelBaseModel.data.timeLimit * 1000);
                // Set only after start(), so the lifecycle hooks touch the bar only once a round
                // has begun.
                isPRInit = true;
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, msg);
            }
        });
    }

    /**
     * True until the first onResume. That resume follows onCreate, whose request starts the bar
     * itself, so it must not call restart.
     */
    private boolean isFirst = true;
    private boolean isPRInit = false;

    @Override
    public void onPause() {
        super.onPause();
        // The bar is stopped only if a round was started and the user is still logged in;
        // otherwise there is nothing running to pause.
        if (isPRInit && hasLogin()) {
            pr_pdddetail.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only later resumes restart a bar that onPause stopped. isFirst is cleared after the
        // check, so the first resume is skipped exactly once.
        if (!isFirst && isPRInit && hasLogin()) {
            pr_pdddetail.restart();
        }
        isFirst = false;
    }
}
