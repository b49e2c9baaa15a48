/*
 * Runs a timed red-packet reward overlay: a draggable floating button shows a countdown, and two
 * cards show either a claimed amount (award) or the time still to wait (no-award). firstStart and
 * updateForResume restore a saved NextRedModel, or getNextRedRequest fetches one, and
 * setTimeAndStart then shows the float and counts time down once a second on the UI thread.
 * Tapping the float, once logged in, loads the red list; if the countdown has ended it claims the
 * red through awardCurrentRedRequest and showAwardView, otherwise it shows the no-award card.
 * Doubling plays a reward video whose close calls awardCurrentRedDoubleRequest, and closing the
 * award card fetches the next red, which restarts the cycle.
 */
package com.qualeza.allpowerful.red;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.adapter.RedFlowAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;
import com.qualeza.allpowerful.model.TabChangeModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.AwardVideoManger;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.InteractionAdView;
import com.qualeza.allpowerful.view.LingView;
import com.qualeza.allpowerful.view.SonnyJackDragView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay holding both cards; it also owns the separate floating view built in initView. The
 * context passed in must be an Activity, and a BaseActivity for the login path, because it is cast
 * to both.
 */
public class GlobalRed extends RelativeLayout {

    /**
     * Floating button, inflated without a parent and handed to sonnyJackDragView for placement. It
     * is public and returned by getGlobalFloat.
     */
    public ViewGroup globalFloat;
    private ImageView iv_globalfloat_time;
    private ImageView iv_globalred_double_award, iv_globalred_double_noaward;
    private TextView tv_globalfloat_time, tv_globalred_time_noaward, tv_globalred_amount_award,
            tv_globalred_amount_award_des, tv_globalred_amount_double_award, tv_globalred_amount_double_des_award,
            tv_globalred_double_award, tv_globalred_double_noaward, ll_globalred_double_award, ll_globalred_double_noaward,
            tv_globalred_define_award, tv_globalred_define_noaward;
    private LinearLayout ll_globalred_time, ll_globalred_amount, ll_globalred_amount_double;
    private RelativeLayout rl_globalred_amount_group_noaward, rl_globalred_award, rl_globalred_noaward;
    private RecyclerView rv_globalred_red_award, rv_globalred_red_noaward;
    private RedFlowAdapter redFlowAdapter_award, redFlowAdapter_noaward;
    private ImageView tv_globalred_ok_award, tv_globalred_ok_noaward;
    /**
     * mTimer and mTask are both null when no countdown is running; startTimer and stopTimer check
     * the pair together.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Decremented only inside the UI-thread runnable in startTimer, and written back to
     * preferences by saveTime.
     */
    private int time;//剩余多少秒
    private int sequenceTotal;//总共有多少次红包
    private int sequenceNow;//当前第几次红包
    public SonnyJackDragView sonnyJackDragView;
    /**
     * Pixel position of the float; a saved BaseActivity.redLeft or redTop of 0 or more replaces
     * the screen-based default.
     */
    private int defaultLeft, defaultTop;
    private Context context;
    private List<RedsFromFlowListModel.Red> redList;
    /**
     * Static, so it is shared by every instance; set when getNextRedRequest gets error code
     * "2000", and checked by firstStart before it asks for a new red.
     */
    public static boolean isNoNext;
    private RedAnimator redAnimator;
    private InteractionAdView iav_globalred_award, iav_globalred_noaward;
    private NextRedModel nextRedModel;
    private ImageView iv_globalred_icon_coin, iv_globalred_icon_red;
    private RelativeLayout rl_globalfloat_time;
    /**
     * The interstitial ad in each card is shown automatically only the first time that card is
     * shown by this instance; the close buttons request it again each time.
     */
    private boolean noAwardInteractionAdFirst = true, awardInteractionAdFirst = true;
    /**
     * Public flag set to true by firstStart.
     */
    public boolean isFirstStartAlready = false;
    private LingView ling_global;

    public GlobalRed(Context context) {
        this(context, null);
    }

    public GlobalRed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calls initView, which casts context to Activity, so construction fails for a non-Activity
     * context.
     */
    public GlobalRed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Places the 70dp float at the right edge and 200dp above the bottom of the screen until a
        // saved position overrides it.
        defaultLeft = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 70);
        defaultTop = ScreenUtils.getScreenHeight((Activity) context) - DensityUtils.dip2px(context, 200);
        redAnimator = new RedAnimator(context);
        // With attachToRoot true the inflater returns this view itself, so the layout's children
        // become direct content of this overlay.
        ViewGroup viewGlobalRed = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_globalred, this, true);
        ling_global = viewGlobalRed.findViewById(R.id.ling_global);
        rl_globalred_award = viewGlobalRed.findViewById(R.id.layout_globalred_award);
        rl_globalred_noaward = viewGlobalRed.findViewById(R.id.layout_globalred_noaward);
        // Both cards reuse the same child ids, so each lookup is scoped to its own card container
        // to get that card's copy of the view.
        ll_globalred_amount = rl_globalred_award.findViewById(R.id.ll_globalred_amount);
        ll_globalred_amount.setVisibility(VISIBLE);
        ll_globalred_amount_double = rl_globalred_award.findViewById(R.id.ll_globalred_amount_double);
        ll_globalred_amount_double.setVisibility(VISIBLE);
        // The doubled-amount row stays visible but sits 50dp lower until the doubling animations
        // run on it after a successful doubling.
        ll_globalred_amount_double.setTranslationY(DensityUtils.dip2px(context, 50));
        rl_globalred_amount_group_noaward = rl_globalred_noaward.findViewById(R.id.rl_globalred_amount_group);
        ll_globalred_time = rl_globalred_noaward.findViewById(R.id.ll_globalred_time);
        ll_globalred_time.setVisibility(VISIBLE);
        rl_globalred_amount_group_noaward.setVisibility(GONE);
        iv_globalred_icon_coin = rl_globalred_award.findViewById(R.id.iv_globalred_icon_coin);
        iv_globalred_icon_coin.setVisibility(VISIBLE);
        iv_globalred_icon_red = rl_globalred_noaward.findViewById(R.id.iv_globalred_icon_red);
        iv_globalred_icon_red.setVisibility(VISIBLE);
        iv_globalred_double_award = rl_globalred_award.findViewById(R.id.iv_globalred_double);//翻倍按钮
        tv_globalred_double_award = rl_globalred_award.findViewById(R.id.tv_globalred_double);
        iv_globalred_double_noaward = rl_globalred_noaward.findViewById(R.id.iv_globalred_double);//翻倍按钮
        tv_globalred_double_noaward = rl_globalred_noaward.findViewById(R.id.tv_globalred_double);
        iv_globalred_double_noaward.setVisibility(GONE);
        tv_globalred_double_noaward.setVisibility(GONE);

        tv_globalred_amount_double_award = rl_globalred_award.findViewById(R.id.tv_globalred_amount_double);//翻倍后的领取按钮
        tv_globalred_amount_double_des_award = rl_globalred_award.findViewById(R.id.tv_globalred_amount_double_des);//翻倍后的领取按钮描述
        tv_globalred_amount_award = rl_globalred_award.findViewById(R.id.tv_globalred_amount);//大气红包中间文字
        tv_globalred_amount_award_des = rl_globalred_award.findViewById(R.id.tv_globalred_amount_des);
        tv_globalred_ok_award = rl_globalred_award.findViewById(R.id.tv_globalred_ok);
        tv_globalred_ok_noaward = rl_globalred_noaward.findViewById(R.id.tv_globalred_ok);
        rv_globalred_red_award = rl_globalred_award.findViewById(R.id.rv_globalred_red);
        rv_globalred_red_award.setLayoutManager(new GridLayoutManager(context, 6));
        // sequenceNow is still 0 here; refreshData in showAwardView and showNoAwardView passes the
        // current value later.
        redFlowAdapter_award = new RedFlowAdapter(context, sequenceNow, true);
        rv_globalred_red_award.setAdapter(redFlowAdapter_award);

        // Empty listener makes the card clickable, so taps on it are consumed and do not reach
        // views underneath.
        rl_globalred_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Closing the award card means the current red was claimed, so it cancels the card's
        // animations and asks for the next red to restart the countdown.
        tv_globalred_ok_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_award.setVisibility(GONE);
                iav_globalred_award.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
                redAnimator.cancelRedTextAnimator();
                redAnimator.cancelDoubleAnimator();
                getNextRedRequest();
                ling_global.show();

                HashMap<String, String> params = new HashMap<>();
                params.put(Contacts.UM_action, Contacts.UM_action_clickx);
                MobclickAgent.onEvent(context, Contacts.UM_overall_card, params);
            }
        });
        // Closing the no-award card leaves the running countdown alone and requests no new red.
        tv_globalred_ok_noaward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_noaward.setVisibility(GONE);
                iav_globalred_noaward.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
                ling_global.show();

                HashMap<String, String> params = new HashMap<>();
                params.put(Contacts.UM_action, Contacts.UM_action_clickx);
                MobclickAgent.onEvent(context, Contacts.UM_overall_card, params);
            }
        });
        rl_globalred_noaward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll_globalred_double_award = rl_globalred_award.findViewById(R.id.ll_globalred_double);//翻倍领取
        tv_globalred_define_award = rl_globalred_award.findViewById(R.id.tv_globalred_define);//点击确定
        ll_globalred_double_noaward = rl_globalred_noaward.findViewById(R.id.ll_globalred_double);//翻倍领取
        tv_globalred_define_noaward = rl_globalred_noaward.findViewById(R.id.tv_globalred_define);//点击确定

        // Starting state: the award card offers doubling, while the no-award card offers only the
        // confirm button. awardCurrentRedDoubleRequest swaps the award card to confirm after it
        // succeeds.
        ll_globalred_double_award.setVisibility(VISIBLE);

        tv_globalred_define_award.setVisibility(GONE);

        ll_globalred_double_noaward.setVisibility(GONE);

        tv_globalred_define_noaward.setVisibility(VISIBLE);

        // Confirm after doubling follows the same steps as the award close button but sends no
        // analytics event.
        tv_globalred_define_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_award.setVisibility(GONE);
                iav_globalred_award.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
                redAnimator.cancelRedTextAnimator();
                redAnimator.cancelDoubleAnimator();
                getNextRedRequest();
                ling_global.show();
            }
        });
        tv_globalred_define_noaward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_noaward.setVisibility(GONE);
                iav_globalred_noaward.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
                ling_global.show();
            }
        });

        tv_globalred_time_noaward = rl_globalred_noaward.findViewById(R.id.tv_globalred_time);
        rv_globalred_red_noaward = rl_globalred_noaward.findViewById(R.id.rv_globalred_red);
        rv_globalred_red_noaward.setLayoutManager(new GridLayoutManager(context, 6));
        redFlowAdapter_noaward = new RedFlowAdapter(context, sequenceNow, false);
        rv_globalred_red_noaward.setAdapter(redFlowAdapter_noaward);

        //globalfloat
        globalFloat = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_globalfloat, null);

        // The float has two states set by setTime: rl_globalfloat_time while seconds remain, and
        // iv_globalfloat_time once the countdown reaches 0.
        tv_globalfloat_time = globalFloat.findViewById(R.id.tv_globalfloat_time);
        iv_globalfloat_time = globalFloat.findViewById(R.id.iv_globalfloat_time);
        rl_globalfloat_time = globalFloat.findViewById(R.id.rl_globalfloat_time);

        globalFloat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put(Contacts.UM_action, Contacts.UM_action_click);
                MobclickAgent.onEvent(context, Contacts.UM_overall_money, params);

                // A tap while logged in saves its time in TabChangeModel and then picks a card by
                // which float state is visible; a tap while logged out opens login instead.
                if (hasLogin()) {
                    TabChangeModel model = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_TabChangeModel, TabChangeModel.class);
                    if (model == null) model = new TabChangeModel();
                    model.time = System.currentTimeMillis();
                    SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_TabChangeModel, model);
                    // Countdown finished: claim the red, unless the no-award card is already open.
                    if (iv_globalfloat_time.getVisibility() == VISIBLE) {//展示领取可得金额
                        if (rl_globalred_noaward.getVisibility() == GONE) {
                            getRedsFromFlowRequest(true);
                        }
                    } else {
                        // Countdown still running: show the no-award card, unless the award card
                        // is already open.
                        if (rl_globalfloat_time.getVisibility() == VISIBLE) {//展示倒计时
                            if (rl_globalred_award.getVisibility() == GONE) {
                                getRedsFromFlowRequest(false);
                            }
                        }
                    }
                } else {
                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put(Contacts.UM_page, Contacts.UM_page_overall_money);
                    MobclickAgent.onEvent(context, Contacts.UM_denglu, params2);
                    ((BaseActivity) context).startLoginActivity();
                }

            }
        });

        // A negative saved value means no position is stored, so the screen-based default stays.
        if (BaseActivity.redLeft >= 0) {
            defaultLeft = BaseActivity.redLeft;
        }
        if (BaseActivity.redTop >= 0) {
            defaultTop = BaseActivity.redTop;
        }

        // The drag view uses the 70dp size and snaps to the nearest edge after a drag.
        sonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity((Activity) context)
                .setDefaultLeft(defaultLeft)
                .setDefaultTop(defaultTop)
                .setNeedNearEdge(true)//自动吸边
                .setSize(DensityUtils.dip2px(context, 70))//尺寸
                .setView(globalFloat).build();

        // Doubling plays a reward video and requests the doubled amount when the video closes;
        // none of the other video callbacks do anything.
        ll_globalred_double_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put(Contacts.UM_action, Contacts.UM_action_clickdouble);
                MobclickAgent.onEvent(context, Contacts.UM_overall_card, params);

                AwardVideoManger manger = new AwardVideoManger(context, new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        awardCurrentRedDoubleRequest();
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

                manger.loadAd();

            }
        });
        // These ad views are looked up last; the click handlers above use them only when clicked,
        // after initView has finished.
        iav_globalred_award = rl_globalred_award.findViewById(R.id.iav_globalred);
        iav_globalred_noaward = rl_globalred_noaward.findViewById(R.id.iav_globalred);
    }


    /**
     * A saved model is reused only if timeLimit is 0 or more and sequenceTotal is above 0;
     * otherwise a new one is requested unless isNoNext is set. sequenceTotal itself is only filled
     * by getNextRedRequest.
     */
    public void firstStart() {
        isFirstStartAlready = true;
        nextRedModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_NextRedModel, NextRedModel.class);
        // A saved timeLimit of 0 shows the claim icon at once with no timer, because startTimer
        // needs time above 0.
        if (nextRedModel != null && nextRedModel.timeLimit >= 0 && nextRedModel.sequenceTotal > 0) {
            sequenceNow = nextRedModel.sequenceNow;
            setTimeAndStart(nextRedModel.timeLimit);
        } else {
            if (!GlobalRed.isNoNext) {
                getNextRedRequest();
            }
        }
    }

    /**
     * Returns true only when a saved LoginInfoModel exists and its token is non-empty.
     */
    public boolean hasLogin() {
        LoginInfoModel mode = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        if (mode != null && (mode == null || !TextUtils.isEmpty(mode.token))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reapplies the saved float position and restores a saved countdown. Unlike firstStart, it
     * never requests a new red when nothing is saved.
     */
    public void updateForResume() {
        if (BaseActivity.redLeft >= 0) {
            defaultLeft = BaseActivity.redLeft;
        }
        if (BaseActivity.redTop >= 0) {
            defaultTop = BaseActivity.redTop;
        }
        // The cast assumes the drag view sits in a FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sonnyJackDragView.getDragView().getLayoutParams();
        layoutParams.leftMargin = defaultLeft;
        layoutParams.topMargin = defaultTop;
        sonnyJackDragView.getDragView().setLayoutParams(layoutParams);

        nextRedModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_NextRedModel, NextRedModel.class);
        if (nextRedModel != null && nextRedModel.timeLimit >= 0 && nextRedModel.sequenceTotal > 0) {
            sequenceNow = nextRedModel.sequenceNow;
            setTimeAndStart(nextRedModel.timeLimit);
        }
    }

    /**
     * Stores the list for the cards, then claims the red when isFromAward is true or shows the
     * no-award card otherwise. A network failure is ignored and not retried.
     */
    public void getRedsFromFlowRequest(final boolean isFromAward) {
        RequestService.getRedsFromFlow(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<RedsFromFlowListModel>>() {
            @Override
            protected void onSuccees(BaseModel<RedsFromFlowListModel> model) {
                redList = model.data.redList;
                if (isFromAward) {
                    awardCurrentRedRequest();
                } else {
                    showNoAwardView();
                }
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) {
                ToastUtils.showShortToastBottom(context, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) {
            }
        });
    }

    public void showNoAwardView() {
        // A null or empty list hides the progress grid instead of showing an empty one.
        if (redList != null && redList.size() > 0) {
            rv_globalred_red_noaward.setVisibility(VISIBLE);
            redFlowAdapter_noaward.refreshData(redList, sequenceNow);
        } else {
            rv_globalred_red_noaward.setVisibility(GONE);
        }
        rl_globalred_noaward.setVisibility(VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put(Contacts.UM_action, Contacts.UM_action_showtime);
        MobclickAgent.onEvent(context, Contacts.UM_overall_card, params);

        if (noAwardInteractionAdFirst) {
            iav_globalred_noaward.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
            noAwardInteractionAdFirst = false;
        }
    }

    /**
     * type 1 gets the first label and every other value gets the cash label; the amount is shown
     * with a leading "+", which awardCurrentRedDoubleRequest depends on.
     */
    public void showAwardView(String amount, int type) {
        tv_globalred_amount_award.setText("+" + amount);
        tv_globalred_amount_award_des.setText(type == 1 ? "极速币" : "现金");//1:金币 2:红包币(现金)
        if (redList != null && redList.size() > 0) {
            rv_globalred_red_award.setVisibility(VISIBLE);
            redFlowAdapter_award.refreshData(redList, sequenceNow);
        } else {
            rv_globalred_red_award.setVisibility(GONE);
        }
        rl_globalred_award.setVisibility(VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        params.put(Contacts.UM_action, Contacts.UM_action_show);
        MobclickAgent.onEvent(context, Contacts.UM_overall_card, params);

        if (awardInteractionAdFirst) {
            iav_globalred_award.getAndShowAd(true, InteractionAdView.FROM_GLOBAL);
            awardInteractionAdFirst = false;
        }

        // The multiplier on the double button comes from the "multiple.global" config value, e.g.
        // "2" shows "x2"; on failure the existing text stays.
        RequestService.getConfig("multiple.global", new BaseObserver<BaseModel<ConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<ConfigModel> baseModel) throws Exception {
                tv_globalred_double_award.setText("x" + baseModel.data.configValue);
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });

        // Posted so the animations run after layout, when getWidth and getHeight return measured
        // sizes and not 0.
        iv_globalred_double_award.post(new Runnable() {
            @Override
            public void run() {
                redAnimator.doubleImageViewAnimator(iv_globalred_double_award, iv_globalred_double_award.getWidth(), iv_globalred_double_award.getHeight());
            }
        });

        tv_globalred_double_award.post(new Runnable() {
            @Override
            public void run() {
                redAnimator.doubleTextViewAnimator(tv_globalred_double_award);
            }
        });

    }

    /**
     * Claims the current red, then shows the award card, clears the GlobalRedFlow preferences file
     * and hides both float states until the next red arrives.
     */
    public void awardCurrentRedRequest() {
        RequestService.awardCurrentRed(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> model) {
                AwardCurrentRedModel data = model.data;
                showAwardView(data.amount, data.awardType);

                SharedPreferencesUtils.clearAll(context, Contacts.GlobalRedFlow);
                rl_globalfloat_time.setVisibility(GONE);
                iv_globalfloat_time.setVisibility(GONE);

            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) {
                ToastUtils.showShortToastBottom(context, errorMsg);
                // Only error code "2003" starts a new red request; other API errors just show
                // their message.
                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("2003")) {
                    getNextRedRequest();
                }
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) {
            }
        });
    }

    /**
     * Must follow showAwardView, because the previous amount is parsed from the label it set. On
     * success it shows the summed total and replaces the double controls with the confirm button.
     */
    public void awardCurrentRedDoubleRequest() {
        RequestService.awardCurrentRedDouble(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> model) {
                AwardCurrentRedModel data = model.data;
                String amountOld = tv_globalred_amount_award.getText().toString().trim();
                // The old amount is read back from the label set in showAwardView by dropping its
                // leading "+": "+120" plus a returned "120" shows "+240", "+0.5" plus "0.5" "+1.0".
                BigDecimal oldAmount = new BigDecimal(amountOld.substring(1, amountOld.length()));
                BigDecimal newAmount = new BigDecimal(data.amount);
                tv_globalred_amount_double_award.setText("+" + oldAmount.add(newAmount).toPlainString());
                tv_globalred_amount_double_des_award.setText(data.awardType == 1 ? "极速币" : "现金");

                // Runs the pair of text animations on the original and the doubled amount rows.
                redAnimator.doubleRedTextAnimator(ll_globalred_amount);
                redAnimator.doubleRedTextAnimatorDouble(ll_globalred_amount_double);

                ll_globalred_double_award.setVisibility(GONE);
                iv_globalred_double_award.setVisibility(GONE);
                tv_globalred_double_award.setVisibility(GONE);
                tv_globalred_define_award.setVisibility(VISIBLE);

            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) {
                ToastUtils.showShortToastBottom(context, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) {
            }
        });
    }

    /**
     * On success it stores the new red's sequence, starts its countdown and saves it, so a later
     * firstStart or updateForResume can resume it.
     */
    public void getNextRedRequest() {
        RequestService.nextRedFlow(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> model) throws Exception {
                nextRedModel = model.data;
                sequenceNow = nextRedModel.sequenceNow;
                sequenceTotal = nextRedModel.sequenceTotal;
                setTimeAndStart(nextRedModel.timeLimit);
                saveTime();
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                // Error code "2000" marks that no next red exists: the saved model is removed, the
                // countdown is stopped and the float is hidden.
                if (errorCode.equals("2000")) {
                    isNoNext = true;
                    nextRedModel = null;
                    SharedPreferencesUtils.clearAll(context, Contacts.SP_FILENAME_NextRedModel);
                    stopTimer();
                    hideFloat();
                }
                ToastUtils.showShortToastBottom(context, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                // Each network failure schedules another attempt after 5 seconds, so retries
                // continue until a success or an API error.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNextRedRequest();
                    }
                }, 5 * 1000);
            }
        });
    }

    public void hideFloat() {
        globalFloat.setVisibility(GONE);
    }

    public void showFloat() {
        globalFloat.setVisibility(VISIBLE);
    }

    /**
     * Updates both countdown labels and makes the float visible. Every call with time of 0 or less
     * switches the float to the claim icon and sends an analytics event.
     */
    public void setTime(int time) {
        this.time = time;
        tv_globalfloat_time.setText(RedUtils.getShowTime(time, true));//拆掉
        tv_globalred_time_noaward.setText(RedUtils.getShowTime(time, false));//拆不掉
        showFloat();
        if (time > 0) {
            rl_globalfloat_time.setVisibility(VISIBLE);
            iv_globalfloat_time.setVisibility(GONE);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(Contacts.UM_action, Contacts.UM_action_detachable);
            MobclickAgent.onEvent(context, Contacts.UM_overall_money, params);

            rl_globalfloat_time.setVisibility(GONE);
            iv_globalfloat_time.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing unless both timer and task exist; nulling them lets startTimer create a fresh
     * pair.
     */
    public void stopTimer() {
        if (mTimer != null && mTask != null) {
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
        }
    }

    /**
     * Starts only when no countdown is running and time is above 0. The first tick comes after 1
     * second; e.g. time 3 shows 2, 1, 0, and at 0 the timer stops and the claim icon appears.
     */
    public void startTimer() {
        if (mTimer == null && mTask == null && time > 0) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            setTime(time);
                            if (time <= 0) {
                                stopTimer();
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTask, 1000, 1000);
        }
    }

    /**
     * stopTimer comes first because startTimer does nothing while a timer exists; this order
     * replaces a running countdown with the new time.
     */
    public void setTimeAndStart(int time) {
        setVisibility(VISIBLE);
        setTime(time);
        stopTimer();
        startTimer();
    }

    /**
     * Writes the current remaining seconds into the model before saving, so a restored model
     * resumes from that point rather than from its original limit.
     */
    public void saveTime() {
        if (nextRedModel != null) {
            nextRedModel.timeLimit = time;
            SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_NextRedModel, nextRedModel);
        }
    }

    /**
     * Returns the floating view that sonnyJackDragView places.
     */
    public ViewGroup getGlobalFloat() {
        return globalFloat;
    }
}
