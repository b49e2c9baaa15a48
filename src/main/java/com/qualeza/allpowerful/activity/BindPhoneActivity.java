/*
 * Binds a phone number to the signed-in account. The user asks for a code through
 * LoginActivity.requestMobCode, types it, and submits both. After a successful bind the activity
 * reports the Mobile task and closes. When that task reply arrives it shows the reward and posts
 * RefreshTaskModel, so MainActivity reloads its home icons and task list. An empty field stops the
 * submit with a toast before any request is made.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;
import com.qualeza.allpowerful.view.TopView;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity {

    private EditText et_bindphone_phone, et_bindphone_code;
    private TextView tv_bindphone_getcode, tv_bindphone_submit;

    /**
     * Starts the screen with no extras; the phone and the code come only from what the user types.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        addGlobalRedView();
        initView();
    }

    private void initView() {
        ((TopView) findViewById(R.id.topview_bindphone)).setTitle("绑定手机");
        et_bindphone_phone = findViewById(R.id.et_bindphone_phone);
        et_bindphone_code = findViewById(R.id.et_bindphone_code);
        tv_bindphone_getcode = findViewById(R.id.tv_bindphone_getcode);
        tv_bindphone_submit = findViewById(R.id.tv_bindphone_submit);
        tv_bindphone_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed phone goes to the shared code request, which shows its own toast and
                // returns when the phone is empty.
                LoginActivity.requestMobCode(BindPhoneActivity.this, et_bindphone_phone.getText().toString().trim());
            }
        });
        tv_bindphone_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                requestBindingMobile(et_bindphone_phone.getText().toString().trim(), et_bindphone_code.getText().toString().trim());
            }
        });
    }

    private void requestBindingMobile(String phone, String code) {
        // If either field is empty, for example a phone typed but no code, the method ends here
        // with a toast and sends no request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showShortToastBottom(this, "请输入手机号和验证码");
            return;
        }
        RequestService.bindingMobile(phone, code, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, "手机绑定成功");
                // A doTask report for Contacts.Mobile follows the bind. If that report fails,
                // nothing is shown and the bind is not undone.
                RequestService.doTask(Contacts.Mobile, new BaseObserver<BaseModel<DoTaskModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                        // The reward text is built from the reply's amount, turned into a string,
                        // and its awardType.
                        ToastAmount.showTips(BindPhoneActivity.this, "获得" +
                                RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                        EventBus.getDefault().post(new RefreshTaskModel());
                    }

                    @Override
                    protected void onApiError(String code, String msg) throws Exception {
                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
                // finish runs right after the task request is sent, without waiting for its reply,
                // so the screen closes as soon as the bind succeeds.
                finish();
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // When the server refuses the bind, its own message is shown and the screen stays
                // open for another try. A failed request leaves the screen as it is.
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }
}
