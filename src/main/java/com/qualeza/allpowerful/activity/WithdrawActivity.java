/*
 * Shows the user's cash balance and any amount under review, lists withdrawal amounts from the
 * server in a three-column grid, and submits the one selected in the adapter. onCreate binds the
 * views, then fetches the balance and the amount options; every submit outcome refetches both.
 * When the server rejects a withdrawal with code 6001 or 6002, an overlay offers to bind WeChat or
 * a phone. Binding WeChat first fetches the app secret, then starts a WeChat authorization and
 * sets Contacts.where_wx to 3, so the WXCodeModel later posted on EventBus is routed into bindWx,
 * which exchanges the code for an openid, binds it and reports a task.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.WithdrawAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity {

    private TextView tv_withdraw_amount_frozen,tv_withdraw_amount;
    private RelativeLayout rl_withdraw_bind;
    private LinearLayout ll_withdraw_bindphone, ll_withdraw_bindwx;
    private TextView tv_withdraw_bindphone, tv_withdraw_phone_cancel, tv_withdraw_bindwx, tv_withdraw_wx_cancel;
    private TextView tv_withdraw_des, tv_withdraw_submit;
    private RecyclerView rl_withdraw_amount;
    private WithdrawAdapter adapter;
    /**
     * Set only when requestAppSecret succeeds and read by bindWx; it stays null if that config
     * request has not succeeded before a code reaches bindWx.
     */
    private String appScret;
    /**
     * No new-task flag is set, so the caller is expected to pass an Activity context.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        addGlobalRedView();
        // initView must run before both requests, because their callbacks write into the views and
        // the adapter it assigns.
        initView();
        requestInfo();
        requestWithdrawButtons();
    }

    private void initView() {
        tv_withdraw_amount_frozen = findViewById(R.id.tv_withdraw_amount_frozen);
        rl_withdraw_bind = findViewById(R.id.rl_withdraw_bind);
        ll_withdraw_bindphone = findViewById(R.id.ll_withdraw_bindphone);
        ll_withdraw_bindwx = findViewById(R.id.ll_withdraw_bindwx);
        tv_withdraw_bindphone = findViewById(R.id.tv_withdraw_bindphone);
        tv_withdraw_phone_cancel = findViewById(R.id.tv_withdraw_phone_cancel);
        tv_withdraw_bindwx = findViewById(R.id.tv_withdraw_bindwx);
        tv_withdraw_wx_cancel = findViewById(R.id.tv_withdraw_wx_cancel);
        // The empty listener makes the overlay clickable, so touches on it are consumed instead of
        // reaching the views beneath it.
        rl_withdraw_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_withdraw_bindphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.startToMe(WithdrawActivity.this);
                // The overlay is hidden at once; it shows again only when a later withdrawal fails
                // with code 6001 or 6002.
                rl_withdraw_bind.setVisibility(View.GONE);
            }
        });
        tv_withdraw_phone_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_withdraw_bind.setVisibility(View.GONE);
            }
        });
        tv_withdraw_bindwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestAppSecret is asynchronous, so the overlay closes before the WeChat
                // authorization screen opens.
                requestAppSecret();
                rl_withdraw_bind.setVisibility(View.GONE);
            }
        });
        tv_withdraw_wx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_withdraw_bind.setVisibility(View.GONE);
            }
        });

        tv_withdraw_amount = findViewById(R.id.tv_withdraw_amount);
        tv_withdraw_des = findViewById(R.id.tv_withdraw_des);
        tv_withdraw_submit = findViewById(R.id.tv_withdraw_submit);
        rl_withdraw_amount = findViewById(R.id.rl_withdraw_amount);
        rl_withdraw_amount.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new WithdrawAdapter(WithdrawActivity.this);
        rl_withdraw_amount.setAdapter(adapter);
        tv_withdraw_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request is in flight so it cannot be submitted twice; each of
                // the three callbacks enables it again.
                tv_withdraw_submit.setEnabled(false);
                RequestService.withdraw(adapter.getSelectId(),new BaseObserver<BaseModel>() {
                    @Override
                    protected void onSuccees(BaseModel baseModel) throws Exception {
                        tv_withdraw_submit.setEnabled(true);
                        ToastUtils.showShortToastBottom(WithdrawActivity.this, "提现申请成功，请等待审核");
                        requestInfo();
                        requestWithdrawButtons();
                        // Posts RefreshTaskModel so any subscriber can reload task data after a
                        // successful withdrawal.
                        EventBus.getDefault().post(new RefreshTaskModel());
                    }

                    @Override
                    protected void onApiError(String errorCode, String errorMessage) throws Exception {
                        tv_withdraw_submit.setEnabled(true);
                        ToastUtils.showShortToastBottom(WithdrawActivity.this, errorMessage);
                        // The balance and options are reloaded even after a rejection, so the
                        // screen matches the server's state.
                        requestInfo();
                        requestWithdrawButtons();
                        // Code 6001 opens the overlay with only the WeChat panel, 6002 with only
                        // the phone panel; any other code just shows the toast.
                        if(errorCode.equals("6001")){//微信
                            rl_withdraw_bind.setVisibility(View.VISIBLE);
                            ll_withdraw_bindwx.setVisibility(View.VISIBLE);
                            ll_withdraw_bindphone.setVisibility(View.GONE);
                        }else if(errorCode.equals("6002")){
                            rl_withdraw_bind.setVisibility(View.VISIBLE);
                            ll_withdraw_bindwx.setVisibility(View.GONE);
                            ll_withdraw_bindphone.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
                        tv_withdraw_submit.setEnabled(true);
                        requestInfo();
                        requestWithdrawButtons();
                    }
                });
            }
        });


    }

    /**
     * Sets the hint under the grid and picks its color from enable: only the exact string "true"
     * gives the second color, while null, empty or "TRUE" give the first, because equals is
     * case-sensitive.
     */
    public void setDes(String str, String enable) {
        tv_withdraw_des.setText(str);
        if (TextUtils.isEmpty(enable) || !enable.equals("true") ) {
            tv_withdraw_des.setTextColor(Color.parseColor("#FFFE0118"));
        } else {
            tv_withdraw_des.setTextColor(Color.parseColor("#FF8C8C8C"));
        }
    }

    private void requestInfo() {
        RequestService.getUserInf(new BaseObserver<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> userInfoModelBaseModel) throws Exception {
                tv_withdraw_amount.setText("￥"+MoneyUtils.getMoney(userInfoModelBaseModel.data.cashBala));
                // A frozen amount of zero or less clears the text, so an amount under review from
                // an earlier load does not linger after a refresh.
                if(userInfoModelBaseModel.data.frozenAmount>0){
                    tv_withdraw_amount_frozen.setText("审核中：￥"+MoneyUtils.getMoney(userInfoModelBaseModel.data.frozenAmount));
                }else {
                    tv_withdraw_amount_frozen.setText("");
                }
            }

            @Override
            protected void onApiError(String errorCode, String errorMessage) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, errorMessage);
            }

            // Network failures leave the previous balance text in place without a message.
            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
            }
        });
    }

    private void requestWithdrawButtons() {
        RequestService.getWithdrawButtons(new BaseObserver<BaseModel<WithdrawListModel>>() {
            @Override
            protected void onSuccees(BaseModel<WithdrawListModel> baseModel) throws Exception {
                // The adapter receives the server's list; the selection sent on submit comes from
                // these options.
                adapter.refreshData(baseModel.data.list);
            }

            @Override
            protected void onApiError(String errorCode, String errorMessage) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, errorMessage);
            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
            }
        });
    }

    /**
     * Delivered on the main thread, since bindWx's callbacks touch views; it acts only while
     * where_wx is 3, so a WXCodeModel posted while the flag holds any other value is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(WXCodeModel wxCodeModel) {
        if(Contacts.where_wx==3){
            bindWx(wxCodeModel);
        }
    }

    private void requestAppSecret() {
        // The authorization request is sent only after the secret arrives, so appScret is set
        // before any code can reach bindWx through this path.
        RequestService.getConfig("wechat.appSecret", new BaseObserver<BaseModel<ConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<ConfigModel> configModelBaseModel) throws Exception {
                appScret = configModelBaseModel.data.configValue;
                final IWXAPI api = WXAPIFactory.createWXAPI(WithdrawActivity.this, ApApplication.WXID, true);
                // The app must be registered with the WeChat SDK under ApApplication.WXID before
                // sendReq.
                api.registerApp(ApApplication.WXID);
                final SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for user-info authorization; the state
                // string is returned with the response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                api.sendReq(req);
                // Set after sendReq so messageEventBus forwards the resulting authorization code
                // to bindWx.
                Contacts.where_wx = 3;
            }
            @Override
            protected void onApiError(String errorCode, String errorMessage) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, errorMessage);
            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
            }
        });
    }

    public void bindWx(final WXCodeModel wxCodeModel) {
        // Exchanges the authorization code and the app secret for WeChat account info; a response
        // with an empty openid ends in a failure toast and no binding.
        RequestService.access_token(wxCodeModel.code, appScret, new WxObserver<WxInfoModel>() {
            @Override
            protected void onSuccees(final WxInfoModel wxInfoModel) throws Exception {
                if(wxCodeModel==null|| TextUtils.isEmpty(wxInfoModel.openid)){
                    ToastUtils.showShortToastBottom(WithdrawActivity.this, "微信调用失败");
                    return;
                }
                // Binds the openid to the current account on the app server; only on success is
                // anything stored locally.
                RequestService.bindingWechat(wxInfoModel.openid, new BaseObserver<BaseModel>() {
                    @Override
                    protected void onSuccees(BaseModel baseModel) throws Exception {
                        // The stored LoginInfoModel is read, given the new openId and written back
                        // whole under the same key, so later reads of the login info see the
                        // binding.
                        LoginInfoModel loginInfoModel = SharedPreferencesUtils.get(WithdrawActivity.this, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
                        loginInfoModel.openId=wxInfoModel.openid;
                        SharedPreferencesUtils.set(WithdrawActivity.this, Contacts.SP_FILENAME_LoginInfo, loginInfoModel);
                        ToastUtils.showShortToastBottom(WithdrawActivity.this, "微信绑定成功");
                        // Reports the Contacts.Wechat task; on success a tip shows the award text
                        // built by RedUtils and RefreshTaskModel is posted, while its errors and
                        // failures are ignored.
                        RequestService.doTask(Contacts.Wechat, new BaseObserver<BaseModel<DoTaskModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> baseModel) throws Exception {
                                ToastAmount.showTips(WithdrawActivity.this, "获得" + RedUtils.getAwardRedMessage(baseModel.data.amount + "", baseModel.data.awardType));
                                EventBus.getDefault().post(new RefreshTaskModel());
                            }

                            @Override
                            protected void onApiError(String errorCode, String errorMessage) throws Exception {
                            }

                            @Override
                            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
                            }
                        });
                    }

                    @Override
                    protected void onApiError(String errorCode, String errorMessage) throws Exception {
                        ToastUtils.showShortToastBottom(WithdrawActivity.this, errorMessage);
                    }

                    @Override
                    protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

                    }
                });
            }

            // Errors and failures of the token exchange end silently, with no toast.
            @Override
            protected void onApiError(String errorCode, String errorMessage) throws Exception {

            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

            }
        });
    }
}
