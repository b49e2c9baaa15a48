/*
 * Builds the task tab. After a login check it loads a native ad, the user's balances, two banner
 * carousels and a promo row. The callback of the native-ad request then fetches the task lists and
 * renders the daily, new and sign-in rows, so the tasks appear only after the ad request has
 * settled. Signing in posts the task to the server and shows a reward card
 * (layout_globalred_sign). The card offers a doubling flow: a rewarded video whose closing calls
 * awardSignDoubleRequest, which adds the extra amount to the amount already shown. The hasRequest
 * flag, shared by refreshTask and onResume, stops the data loads from repeating once they were
 * made while logged in. Each time the fragment becomes visible, performClickGlobalRed may tap the
 * host's global floating view.
 */
package com.qualeza.allpowerful.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.activity.FeedBackActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.MyBalanceActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.custom.GlideImageLoader;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.OneMoneyModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.TabChangeModel;
import com.qualeza.allpowerful.model.TaskBannerListModel;
import com.qualeza.allpowerful.model.TaskDoubleModel;
import com.qualeza.allpowerful.model.TaskListModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.red.RedAnimator;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.AwardVideoManger;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.InteractionAdView;
import com.qualeza.allpowerful.view.LingView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Many views are found once in initView and reused by the request callbacks. Those callbacks
 * therefore assume the view hierarchy from onCreateView is still attached when the responses
 * arrive.
 */
public class TaskFragment extends Fragment {
    //返回的广告
    private FrameLayout mBannerContainer;
    /**
     * Creative button of the most recently bound native ad. mDownloadListener writes its progress
     * text here, and null checks cover events that arrive before any ad is bound.
     */
    private Button mCreativeButton;
    private LinearLayout ll_task_daily;
    private LinearLayout ll_task_new;
    private LinearLayout ll_task_sign;
    private TextView tv_task_sign_do;
    /**
     * Reward card shown after a successful sign-in. Every globalred view below is looked up inside
     * it rather than in the fragment root.
     */
    private RelativeLayout layout_globalred_sign;
    private LinearLayout ll_globalred_amount_double;
    private TextView tv_globalred_amount_double, tv_globalred_amount_double_des;
    private TextView tv_globalred_double;
    private TextView ll_globalred_double;
    private ImageView iv_globalred_double;
    private TextView tv_globalred_define;
    private LinearLayout ll_globalred_amount;
    private View view_sign_line;
    private LinearLayout rl_task_login;
    private TextView tv_task_login;
    private ImageView tv_globalred_ok;
    private TextView tv_globalred_amount, tv_globalred_amount_des;
    private TextView tv_globalred_sign;
    private ImageView iv_globalred_icon_coin;
    private LinearLayout ll_globalred_sign;
    private RecyclerView rv_globalred_red;//红包动画列表
    private InteractionAdView iav_globalred;//插屏
    /**
     * Shared animator that drives the doubling effects on the reward card's image, multiplier text
     * and amount rows.
     */
    private RedAnimator redAnimator;

    /**
     * Inflates without attaching to the container, as Fragment requires. initView starts the
     * network loads at once, so requests begin before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        initView(view);
        return view;
    }

    private Banner banner_task;
    private Banner banner_task2;
    private LinearLayout ll_task_balance;
    private TextView tv_task_cash;
    private TextView tv_task_gold;

    private LinearLayout ll_task_main_sign;
    private LinearLayout ll_task_main_daily;
    private LinearLayout ll_task_main_new;
    private LingView ling_task;

    /**
     * Binds every view before refreshTask and performClickGlobalRed run at the end. Those calls
     * and their callbacks touch these fields, so the order must stay.
     */
    private void initView(View view) {
        ling_task = view.findViewById(R.id.ling_task);
        layout_globalred_sign = view.findViewById(R.id.layout_globalred_sign);
        redAnimator = new RedAnimator(getActivity());
        tv_globalred_amount = layout_globalred_sign.findViewById(R.id.tv_globalred_amount);
        tv_globalred_amount_des = layout_globalred_sign.findViewById(R.id.tv_globalred_amount_des);
        ll_globalred_amount = layout_globalred_sign.findViewById(R.id.ll_globalred_amount);
        ll_globalred_sign = layout_globalred_sign.findViewById(R.id.ll_globalred_sign);
        ll_globalred_amount = layout_globalred_sign.findViewById(R.id.ll_globalred_amount);
        // Both amount rows start visible, but the doubled row is pushed 50dp down. The animators
        // in awardSignDoubleRequest later move the two rows together.
        ll_globalred_amount.setVisibility(View.VISIBLE);
        ll_globalred_amount_double = layout_globalred_sign.findViewById(R.id.ll_globalred_amount_double);
        ll_globalred_amount_double.setVisibility(View.VISIBLE);
        ll_globalred_amount_double.setTranslationY(DensityUtils.dip2px(getActivity(), 50));

        tv_globalred_sign = layout_globalred_sign.findViewById(R.id.tv_globalred_sign);
        ll_globalred_double = layout_globalred_sign.findViewById(R.id.ll_globalred_double);
        tv_globalred_define = layout_globalred_sign.findViewById(R.id.tv_globalred_define);
        tv_globalred_double = layout_globalred_sign.findViewById(R.id.tv_globalred_double);
        tv_globalred_ok = layout_globalred_sign.findViewById(R.id.tv_globalred_ok);
        iv_globalred_double = layout_globalred_sign.findViewById(R.id.iv_globalred_double);
        iv_globalred_icon_coin = layout_globalred_sign.findViewById(R.id.iv_globalred_icon_coin);
        rv_globalred_red = layout_globalred_sign.findViewById(R.id.rv_globalred_red);
        iav_globalred = layout_globalred_sign.findViewById(R.id.iav_globalred);
        tv_globalred_amount_double = layout_globalred_sign.findViewById(R.id.tv_globalred_amount_double);
        tv_globalred_amount_double_des = layout_globalred_sign.findViewById(R.id.tv_globalred_amount_double_des);
        ll_globalred_sign.setVisibility(View.VISIBLE);
        iv_globalred_icon_coin.setVisibility(View.VISIBLE);
        // The red-packet animation list is not used on the sign-in card, so it is hidden.
        rv_globalred_red.setVisibility(View.GONE);
        // Closes the card, shows ling_task and logs a click event under the sign-in card key.
        tv_globalred_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_globalred_sign.setVisibility(View.GONE);
                ling_task.show();
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_clickx);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_qiandao_card, map);
            }
        });
        // This button is revealed only after doubling succeeds. It closes the card the same way as
        // the OK button, but without logging.
        tv_globalred_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_globalred_sign.setVisibility(View.GONE);
                ling_task.show();
            }
        });

        ll_task_1yuan = view.findViewById(R.id.ll_task_1yuan);
        tv_task_1yuan = view.findViewById(R.id.tv_task_1yuan);
        ll_task_1yuan_click = view.findViewById(R.id.ll_task_1yuan_click);
        tv_task_1yuantixian = view.findViewById(R.id.tv_task_1yuantixian);
        rl_task_login = view.findViewById(R.id.rl_task_login);
        tv_task_login = view.findViewById(R.id.tv_task_login);
        // Registering a listener, even an empty one, makes the row clickable. Touches on the login
        // overlay are therefore consumed instead of reaching the views beneath it.
        rl_task_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mBannerContainer = view.findViewById(R.id.banner_container);
        // Logs the login source page, then asks the host to open login. The cast requires the host
        // activity to be a BaseActivity.
        tv_task_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_page, Contacts.UM_page_task);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_denglu, map);
                ((BaseActivity) getActivity()).startLoginActivity();
            }
        });
        banner_task = view.findViewById(R.id.banner_task);
        banner_task2 = view.findViewById(R.id.banner_task2);
        ll_task_balance = view.findViewById(R.id.ll_task_balance);
        ll_task_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_page, Contacts.UM_page_zhanghu);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                MyBalanceActivity.startToMe(getActivity());
            }
        });
        tv_task_cash = view.findViewById(R.id.tv_task_cash);
        tv_task_gold = view.findViewById(R.id.tv_task_gold);
        ll_task_main_sign = view.findViewById(R.id.ll_task_main_sign);
        tv_task_sign_do = view.findViewById(R.id.tv_task_sign_do);
        ll_task_main_daily = view.findViewById(R.id.ll_task_main_daily);
        ll_task_main_new = view.findViewById(R.id.ll_task_main_new);
        ll_task_daily = view.findViewById(R.id.ll_task_daily);
        ll_task_new = view.findViewById(R.id.ll_task_new);
        ll_task_sign = view.findViewById(R.id.ll_task_sign);
        view_sign_line = view.findViewById(R.id.view_sign_line);
        // refreshTask runs the first load here. performClickGlobalRed covers the first display,
        // since onHiddenChanged fires only on later show and hide changes.
        refreshTask();
        performClickGlobalRed();
    }

    /**
     * Public entry point for reloading the tab. When logged in it starts four independent
     * requests; the ad request in turn triggers the task list through reqeust.
     */
    public void refreshTask() {
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestAd("YOUR_NATIVE_AD_CODE_ID");//获取信息流广告
            requestInfo();
            requestBanner();
            requestOneMoney();
            // Marks the data as loaded so the next onResume does not repeat the same four
            // requests.
            hasRequest = true;
        } else {
            rl_task_login.setVisibility(View.VISIBLE);
            // Leaving the flag false lets onResume perform the loads once the user returns logged
            // in.
            hasRequest = false;
        }
    }

    private LinearLayout ll_task_1yuan;
    private TextView tv_task_1yuan;
    private LinearLayout ll_task_1yuan_click;
    private TextView tv_task_1yuantixian;

    /**
     * Fetches the promo text for the withdraw row. Success shows the row and makes it open
     * WithdrawActivity; an API error or a network failure hides it.
     */
    private void requestOneMoney() {
        RequestService.getAdviseTaskInf(new BaseObserver<BaseModel<OneMoneyModel>>() {
            @Override
            protected void onSuccees(BaseModel<OneMoneyModel> model) throws Exception {
                ll_task_1yuan.setVisibility(View.VISIBLE);
                tv_task_1yuan.setText(model.data.text);
                ll_task_1yuan_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_page, Contacts.UM_page_tixian);
                        MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                        WithdrawActivity.startToMe(getActivity());
                    }
                });
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ll_task_1yuan.setVisibility(View.GONE);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                ll_task_1yuan.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set only by refreshTask and onResume; it is true once the logged-in loads have been started.
     */
    private boolean hasRequest = false;

    /**
     * Covers returning from the login screen: the first load that finds the user logged in hides
     * the login overlay and runs the same four requests as refreshTask.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasRequest && ((BaseActivity) getActivity()).hasLogin()) {
            rl_task_login.setVisibility(View.GONE);
            requestAd("YOUR_NATIVE_AD_CODE_ID");//获取信息流广告
            requestInfo();
            requestBanner();
            requestOneMoney();
            hasRequest = true;
        }
    }

    /**
     * Clears the container, then inflates one item row per task in list order. The click listeners
     * keep both dataList and the index finalI, so they read the list as it is at click time, not
     * as it was when built.
     */
    public void buildView(LinearLayout ll_task, List<TaskModel> dataList) {
        ll_task.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            ViewGroup view_item = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_task, null, false);
            LinearLayout ll_task_title = view_item.findViewById(R.id.ll_task_title);
            LinearLayout ll_task_des = view_item.findViewById(R.id.ll_task_des);
            TextView tv_task_title = view_item.findViewById(R.id.tv_task_title);
            LinearLayout ll_task_amount_coin = view_item.findViewById(R.id.ll_task_amount_coin);
            LinearLayout ll_task_amount_money = view_item.findViewById(R.id.ll_task_amount_money);
            LinearLayout ll_task_amount_other = view_item.findViewById(R.id.ll_task_amount_other);
            TextView tv_task_amount_coin = view_item.findViewById(R.id.tv_task_amount_coin);
            TextView tv_task_amount_money = view_item.findViewById(R.id.tv_task_amount_money);
            TextView tv_task_des = view_item.findViewById(R.id.tv_task_des);
            TextView tv_task_btn = view_item.findViewById(R.id.tv_task_btn);
            tv_task_title.setText(dataList.get(i).taskName);
            tv_task_des.setText(dataList.get(i).des);
            tv_task_btn.setText(dataList.get(i).butName);
            // amountExp may hold several amounts separated by '|', and amountIndex picks the one
            // shown. For "10|20|30" with amountIndex 1 the row shows "20". The index must fall
            // within the parts, or the lookup throws.
            String amountExp = dataList.get(i).amountExp;
            if (!TextUtils.isEmpty(dataList.get(i).amountExp)) {
                if (dataList.get(i).amountExp.contains("|")) {
                    String[] s = dataList.get(i).amountExp.split("\\|");
                    amountExp = s[dataList.get(i).amountIndex];
                }
                // awardType 1 uses the coin row; any other type uses the money row. In both cases
                // RedUtils formats the amount and a "+" is prefixed.
                if (dataList.get(i).awardType == 1) {
                    ll_task_amount_coin.setVisibility(View.VISIBLE);
                    ll_task_amount_money.setVisibility(View.GONE);
                    ll_task_amount_other.setVisibility(View.GONE);
                    tv_task_amount_coin.setText("+" + RedUtils.getAwardRedMessage(amountExp, dataList.get(i).awardType));
                } else {
                    ll_task_amount_coin.setVisibility(View.GONE);
                    ll_task_amount_money.setVisibility(View.VISIBLE);
                    ll_task_amount_other.setVisibility(View.GONE);
                    tv_task_amount_money.setText("+" + RedUtils.getAwardRedMessage(amountExp, dataList.get(i).awardType));
                }
            } else {
                ll_task_amount_coin.setVisibility(View.GONE);
                ll_task_amount_money.setVisibility(View.GONE);
                ll_task_amount_other.setVisibility(View.VISIBLE);
            }
            final int finalI = i;
            // Tapping the title toggles the description. An analytics event carrying the task id
            // is logged only when the description expands.
            ll_task_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ll_task_des.getVisibility() == View.GONE) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_action, Contacts.UM_action_zhankai + "-" + dataList.get(finalI).taskid);
                        MobclickAgent.onEvent(getActivity(), Contacts.UM_dotask, map);
                        ll_task_des.setVisibility(View.VISIBLE);
                    } else {
                        ll_task_des.setVisibility(View.GONE);
                    }
                }
            });
            // Logs the tap with the task id. The task whose id equals Contacts.SubBug opens the
            // feedback screen; every other task is handed to a new TaskService.
            tv_task_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_quwancheng + "-" + dataList.get(finalI).taskid);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_dotask, map);
                    if (Contacts.SubBug.equals(dataList.get(finalI).taskid)) {
                        FeedBackActivity.startToMe(getActivity(), dataList.get(finalI).taskid);
                    } else {
                        TaskService taskService = new TaskService(dataList.get(finalI), getActivity(), dataList.get(finalI).taskid, null);
                        taskService.start(null);
                    }
                }
            });
            // The button is disabled only when the task can neither be done now nor always
            // clicked. canAlwaysClick keeps it active even when canDo is false.
            if (!dataList.get(i).canDo && !dataList.get(i).canAlwaysClick) {
                tv_task_btn.setEnabled(false);
                tv_task_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_answer_btn_noenable));
            } else {
                tv_task_btn.setEnabled(true);
                tv_task_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_answer_btn));
            }
            ll_task.addView(view_item);
        }
    }

    /**
     * Renders the sign-in strip only when amountExp holds '|'-separated daily amounts. Otherwise
     * nothing is rebuilt and ll_task_main_sign keeps its current visibility.
     */
    public void buildSign(TaskModel taskModel) {
        if (!TextUtils.isEmpty(taskModel.amountExp) && taskModel.amountExp.contains("|")) {
            String[] amounts = taskModel.amountExp.split("\\|");
            ll_task_sign.removeAllViews();
            for (int k = 0; k < amounts.length; k++) {
                ViewGroup view_sign = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_sign, null, false);
                ll_task_sign.addView(view_sign);
                // The cell was inflated with a null parent, so it has layout params only after
                // addView. Those params are generated by the LinearLayout, which is why the cast
                // holds and the params are read after adding. Width 0 with weight 1 splits the row
                // evenly.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_sign.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1.0f;
                view_sign.setLayoutParams(layoutParams);
                RelativeLayout rl_view_sign = view_sign.findViewById(R.id.rl_view_sign);
                TextView tv_view_sign_day = view_sign.findViewById(R.id.tv_view_sign_day);
                TextView tv_view_sign = view_sign.findViewById(R.id.tv_view_sign);
                ImageView iv_view_sign = view_sign.findViewById(R.id.iv_view_sign);
                tv_view_sign.setText(amounts[k]);
                // Sets the label of each cell. With amountIndex 2 and canDo true across seven
                // days, cells 0–1 read claimed with a grey icon, cell 2 reads claimable, and cells
                // 3–6 read "4天" to "7天". With canDo false, cell 2 reads "3天" instead.
                if (taskModel.canDo && taskModel.amountIndex == k) {
                    tv_view_sign_day.setText("可领取");
                } else if (k < taskModel.amountIndex) {
                    tv_view_sign_day.setText("已领取");
                    iv_view_sign.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.icon_checkin_grey));
                } else {
                    tv_view_sign_day.setText((k + 1) + "天");
                }
            }
            // Sizes the connecting line to run from the center of the first icon to the center of
            // the last. For example, with a 1000px row, 5 cells of 200px and a 120px icon, x is 40
            // and the width is 1000 − 80 − 120 = 800, which is four cell widths.
            ViewGroup.LayoutParams layoutParams2 = view_sign_line.getLayoutParams();
            float rowWidth = ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 20);
            float every = rowWidth / amounts.length;
            float iconWidth = DensityUtils.dip2px(getActivity(), 40);
            float x = (every - iconWidth) / 2;
            layoutParams2.width = (int) (rowWidth - x * 2 - iconWidth);
            view_sign_line.setLayoutParams(layoutParams2);
            // The sign button appears only while today's sign-in can be done.
            if (!taskModel.canDo) {
                tv_task_sign_do.setVisibility(View.GONE);
            } else {
                tv_task_sign_do.setVisibility(View.VISIBLE);
            }
            tv_task_sign_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_page, Contacts.UM_page_qiandao);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                    // On success it hides the button, posts a RefreshTaskModel event on the
                    // default EventBus and opens the reward card. API errors and failures leave
                    // the screen unchanged.
                    RequestService.doTask("sign", new BaseObserver<BaseModel<DoTaskModel>>() {
                        @Override
                        protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {
                            tv_task_sign_do.setVisibility(View.GONE);
                            EventBus.getDefault().post(new RefreshTaskModel());
                            layout_globalred_sign.setVisibility(View.VISIBLE);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Contacts.UM_action, Contacts.UM_action_show);
                            MobclickAgent.onEvent(getActivity(), Contacts.UM_qiandao_card, map);
                            // The amount is stored with a "+" prefix. awardSignDoubleRequest later
                            // parses it back by dropping the first character, so this format must
                            // stay.
                            tv_globalred_amount.setText("+" + model.data.amount);
                            tv_globalred_amount_des.setText(model.data.awardType == 1 ? "极速币" : "现金");
                            iav_globalred.getAndShowAd(true, InteractionAdView.FROM_SING);
                            // Shows the day just signed as amountIndex + 1; an index of 2 displays
                            // "3".
                            tv_globalred_sign.setText(taskModel.amountIndex + 1 + "");
                            // Deferred to a later pass of the UI thread, so the width and height
                            // are read after the card just made visible has been laid out rather
                            // than inside this callback.
                            iv_globalred_double.post(new Runnable() {
                                @Override
                                public void run() {
                                    redAnimator.doubleImageViewAnimator(iv_globalred_double, iv_globalred_double.getWidth(), iv_globalred_double.getHeight());
                                }
                            });
                            tv_globalred_double.post(new Runnable() {
                                @Override
                                public void run() {
                                    redAnimator.doubleTextViewAnimator(tv_globalred_double);
                                }
                            });
                            // Each tap creates a new AwardVideoManger and loads a rewarded video.
                            // Only onAdClose acts: it sends the doubling request whenever the
                            // video closes, while the other callbacks, including onRewardVerify
                            // and onSkippedVideo, are empty.
                            ll_globalred_double.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put(Contacts.UM_action, Contacts.UM_action_clickdouble);
                                    MobclickAgent.onEvent(getActivity(), Contacts.UM_qiandao_card, map);
                                    //加载视频广告
                                    AwardVideoManger awardVideoManger = new AwardVideoManger(getActivity(), new TTRewardVideoAd.RewardAdInteractionListener() {
                                        @Override
                                        public void onAdShow() {

                                        }

                                        @Override
                                        public void onAdVideoBarClick() {

                                        }

                                        @Override
                                        public void onAdClose() {
                                            //视频关闭时：加倍
                                            awardSignDoubleRequest();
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
                                    awardVideoManger.loadAd();
                                }
                            });
                            //获取签到的积分倍数
                            RequestService.getConfig("multiple.sign", new BaseObserver<BaseModel<ConfigModel>>() {
                                @Override
                                protected void onSuccees(BaseModel<ConfigModel> model) throws Exception {
                                    tv_globalred_double.setText("x" + model.data.configValue);
                                }

                                @Override
                                protected void onApiError(String code, String message) throws Exception {

                                }

                                @Override
                                protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                                }
                            });
                        }

                        @Override
                        protected void onApiError(String code, String message) throws Exception {

                        }

                        @Override
                        protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                        }
                    });
                }
            });
            // The sign-in section is made visible only on this multi-amount path.
            ll_task_main_sign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 签到双倍
     */
    private void awardSignDoubleRequest() {
        // Sends the doubling request. On success it parses the shown "+N", adds the returned extra
        // and shows the total on the second row: "+50" with a returned 50 becomes "+100". It then
        // animates the two rows together, hides the doubling controls and reveals the close
        // button.
        RequestService.taskDouble("sign", new BaseObserver<BaseModel<TaskDoubleModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskDoubleModel> model) throws Exception {
                String amountOld = tv_globalred_amount.getText().toString().trim();
                int oldAmount = Integer.parseInt(amountOld.substring(1, amountOld.length()));
                tv_globalred_amount_double.setText("+" + (oldAmount + model.data.amount));
                tv_globalred_amount_double_des.setText(model.data.awardType == 1 ? "极速币" : "现金");
                //双排移动到一起
                redAnimator.doubleRedTextAnimator(ll_globalred_amount);
                redAnimator.doubleRedTextAnimatorDouble(ll_globalred_amount_double);
                ll_globalred_double.setVisibility(View.GONE);
                iv_globalred_double.setVisibility(View.GONE);
                tv_globalred_double.setVisibility(View.GONE);
                tv_globalred_define.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // API errors and failures are not surfaced; the card keeps its doubling controls.
                Log.e("", "");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                Log.e("", "");
            }
        });
    }

    /**
     * Issues two independent requests. Banner type "1" fills banner_task with link targets; banner
     * type "2" fills banner_task2, whose taps always lead to the apprentice screen.
     */
    private void requestBanner() {
        RequestService.getBanner("1", new BaseObserver<BaseModel<TaskBannerListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskBannerListModel> model) throws Exception {
                // A null or empty list, also after the filter below, hides the banner.
                if (model.data.list != null && model.data.list.size() != 0) {
                    for (int i = 0; i < model.data.list.size(); i++) {
                        // Drops entries pointing at Contacts.TUIA_AD_URL_BY_SERVER while
                        // MainActivity has no tuiaAdDataModel with an activity URL. The i--
                        // re-checks the same index after a removal, so adjacent matches are not
                        // skipped.
                        if (model.data.list.get(i).jumpUrl.equals(Contacts.TUIA_AD_URL_BY_SERVER)
                                && (MainActivity.tuiaAdDataModel == null || TextUtils.isEmpty(MainActivity.tuiaAdDataModel.activityUrl))) {
                            model.data.list.remove(i);
                            i--;
                        }
                    }
                    // Everything was filtered out, so the banner is hidden and no carousel is
                    // started.
                    if (model.data.list.size() == 0) {
                        banner_task.setVisibility(View.GONE);
                        return;
                    }
                    banner_task.setIndicatorGravity(6);
                    // The banner style depends only on whether there is more than one image.
                    if (model.data.list.size() > 1) {
                        banner_task.setBannerStyle(1);
                    } else {
                        banner_task.setBannerStyle(0);
                    }
                    //设置轮播时间
                    banner_task.setDelayTime(3000);
                    //设置图片加载器
                    banner_task.setImageLoader(new GlideImageLoader());
                    //设置图片资源
                    List<String> list = new ArrayList<>();
                    // Any marker entry still present here survived the filter above, which means
                    // MainActivity.tuiaAdDataModel is non-null; its image then replaces the
                    // server's image.
                    for (int i = 0; i < model.data.list.size(); i++) {
                        if (model.data.list.get(i).jumpUrl.equals(Contacts.TUIA_AD_URL_BY_SERVER)) {
                            model.data.list.get(i).imgUrl = MainActivity.tuiaAdDataModel.imageUrl;
                        }
                        list.add(model.data.list.get(i).imgUrl);
                    }
                    banner_task.setImages(list);
                    banner_task.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int i) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Contacts.UM_page, Contacts.UM_page_banner);
                            MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                            WebViewActivity.startToMe(model.data.list.get(i).jumpUrl, getActivity());
                        }
                    });
                    //轮播
                    banner_task.start();
                } else {
                    banner_task.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
        RequestService.getBanner("2", new BaseObserver<BaseModel<TaskBannerListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskBannerListModel> model) throws Exception {
                // No marker filtering is done here; every returned image is shown.
                if (model.data.list != null && model.data.list.size() != 0) {
                    banner_task2.setIndicatorGravity(6);
                    if (model.data.list.size() > 1) {
                        banner_task2.setBannerStyle(1);
                    } else {
                        banner_task2.setBannerStyle(0);
                    }
                    //设置轮播时间
                    banner_task2.setDelayTime(3000);
                    //设置图片加载器
                    banner_task2.setImageLoader(new GlideImageLoader());
                    //设置图片资源
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < model.data.list.size(); i++) {
                        list.add(model.data.list.get(i).imgUrl);
                    }
                    banner_task2.setImages(list);
                    // Taps on any image open StudentActivity; the clicked position is only logged
                    // as the same event.
                    banner_task2.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int i) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Contacts.UM_page, Contacts.UM_page_shoutubanner);
                            MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                            StudentActivity.startToMe(getActivity());
                        }
                    });
                    //轮播
                    banner_task2.start();
                } else {
                    banner_task2.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    /**
     * Delegates WeChat binding to a TaskService built with no task and no task id.
     */
    public void bindWx(WXCodeModel data) {
        TaskService taskService = new TaskService(null, getActivity(), null, null);
        taskService.bindWx(data);
    }

    /**
     * Loads all task groups. A missing or empty daily or new list hides its section, and the
     * sign-in section uses only the first sign task.
     */
    public void reqeust() {
        RequestService.getAllTask(new BaseObserver<BaseModel<TaskListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskListModel> model) throws Exception {
                if (model.data.dailyTaskList == null || model.data.dailyTaskList.size() <= 0) {
                    ll_task_main_daily.setVisibility(View.GONE);
                } else {
                    // When MainActivity.mainHasShow is set, a local reading task is appended.
                    // canDo and canAlwaysClick keep its button enabled, and its id
                    // Contacts.MainRead routes the tap through TaskService.
                    if (MainActivity.mainHasShow) {
                        TaskModel mainTask = new TaskModel();
                        mainTask.butName = "前往";
                        mainTask.taskName = "首页阅读";
                        mainTask.des = "认真阅读首页咨询，每分钟均可获得极速币奖励";
                        mainTask.taskid = Contacts.MainRead;
                        mainTask.canAlwaysClick = true;
                        mainTask.canDo = true;
                        model.data.dailyTaskList.add(mainTask);
                    }

                    // Applies the same marker-URL filter as the first banner, keyed on h5Url;
                    // tasks with an empty h5Url are kept. If every entry is removed, buildView
                    // leaves the container empty while the section stays visible.
                    for (int i = 0; i < model.data.dailyTaskList.size(); i++) {
                        if (!TextUtils.isEmpty(model.data.dailyTaskList.get(i).h5Url)
                                && model.data.dailyTaskList.get(i).h5Url.equals(Contacts.TUIA_AD_URL_BY_SERVER)
                                && (MainActivity.tuiaAdDataModel == null || TextUtils.isEmpty(MainActivity.tuiaAdDataModel.activityUrl))) {
                            model.data.dailyTaskList.remove(i);
                            i--;
                        }
                    }

                    buildView(ll_task_daily, model.data.dailyTaskList);
                }
                if (model.data.newTaskList == null || model.data.newTaskList.size() <= 0) {
                    ll_task_main_new.setVisibility(View.GONE);
                } else {
                    buildView(ll_task_new, model.data.newTaskList);
                }
                if (model.data.signTaskList == null || model.data.signTaskList.size() <= 0) {
                    ll_task_main_sign.setVisibility(View.GONE);
                } else {
                    TaskModel taskModel = model.data.signTaskList.get(0);
                    buildSign(taskModel);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // Only API errors are shown to the user as a toast; network failures are silent.
                ToastUtils.showShortToastBottom(getContext(), message);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Shows the cash balance through MoneyUtils.getMoney and the gold balance as the raw number.
     */
    public void requestInfo() {
        RequestService.getUserInf(new BaseObserver<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> model) throws Exception {
                tv_task_cash.setText(MoneyUtils.getMoney(model.data.cashBala) + "");
                tv_task_gold.setText(model.data.goldBala + "");
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                Log.e("", "");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    /**
     * 请求穿山甲广告
     *
     * @param codeId 广告位
     */
    private void requestAd(String codeId) {
        // Asks for a single native ad with a 600x150 accepted image size and deep-link support,
        // for the given code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(600, 150)
                .setAdCount(1)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            // Shows the SDK message but still calls reqeust, so the task lists load even without
            // an ad.
            @Override
            public void onError(int i, String s) {
                ToastUtils.showShortToastBottom(getContext(), s);
                reqeust();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // reqeust runs first, so the task lists load even if the ad below cannot be shown.
                reqeust();
                TTNativeAd ttNativeAd = list.get(0);
                if (ttNativeAd == null) {
                    return;
                }

                View nativeAdView =
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.native_ad,
                                        mBannerContainer,
                                        false);
                if (nativeAdView == null) {
                    return;
                }

                // Replaces any earlier ad, so the container holds at most one ad view.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(nativeAdView);

                setAdData(nativeAdView, ttNativeAd);
            }
        });
    }

    /**
     * Logs an ad impression, then fills the title, description, first valid image and icon, wires
     * the dislike control, and registers the view with the SDK for click tracking.
     */
    private void setAdData(View view, TTNativeAd ad) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Contacts.UM_action, Contacts.UM_action_show);
        MobclickAgent.onEvent(getContext(), Contacts.UM_ad_banner, map);
        TextView titleView = view.findViewById(R.id.tv_native_ad_title);
        titleView.setText(ad.getTitle());

        TextView descView = view.findViewById(R.id.tv_native_ad_desc);
        descView.setText(ad.getDescription());

        ImageView dislike = view.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad, dislike);

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView imageView = view.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(imageView);
            }
        }

        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView imageView = view.findViewById(R.id.iv_native_icon);
            Glide.with(this).load(icon.getImageUrl()).into(imageView);
        }

        // Reassigned for every bound ad, so download progress always updates the latest ad's
        // button.
        mCreativeButton = view.findViewById(R.id.btn_native_creative);
        //可根据广告类型，为交互区域设置不同提示信息
        int interactionType = ad.getInteractionType();
        // Download ads get the host activity and the progress listener. The raw types 5 and 2
        // share branches with a call label and the landing-page constant, and any other type hides
        // the button.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                ad.setActivityForDownloadApp(getActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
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
        }

        // The whole ad view counts as a click area and the creative button as a creative area;
        // both are passed, with the dislike view, to registerViewForInteraction.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);

        ad.registerViewForInteraction((ViewGroup) view,
                clickViews, creativeViews, dislike, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Logs a click event for each reported ad click.
                        if (ad != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Contacts.UM_action, Contacts.UM_action_click);
                            MobclickAgent.onEvent(getContext(), Contacts.UM_ad_banner, map);
                        }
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
     * Selecting a dislike reason empties the ad container. If the SDK returns no dialog, tapping
     * the dislike icon does nothing.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislike) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * Mirrors download state on mCreativeButton. Progress is currBytes * 100 / totalBytes in long
     * integer math, truncated: 2,500,000 of 10,000,000 bytes shows 25. A total of zero or less
     * shows 0 and avoids division by zero.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }
    };

    /**
     * Runs when the fragment is shown or hidden through show/hide transactions; only the
     * transition to shown re-checks the floating view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            performClickGlobalRed();
        }
    }

    /**
     * Reads the saved TabChangeModel and taps the host's global float view only when more than
     * 300,000 ms (five minutes) have passed since its time. With nothing saved, the time counts as
     * 0, so the gap is always large and the tap happens. A time saved 200,000 ms ago causes no
     * tap.
     */
    private void performClickGlobalRed() {
        long timeMillis = System.currentTimeMillis();
        TabChangeModel tabChangeModel = SharedPreferencesUtils.get(getActivity(), Contacts.SP_FILENAME_TabChangeModel, TabChangeModel.class);
        if (timeMillis - (tabChangeModel == null ? 0L : tabChangeModel.time) > 5 * 60 * 1000) {
            ((BaseActivity) getActivity()).getGlobalRedView().getGlobalFloat().performClick();
        }
    }

}
