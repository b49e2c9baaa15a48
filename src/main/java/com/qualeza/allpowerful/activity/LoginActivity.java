/*
 * Signs the user in with a phone number and a verification code. requestMobCode asks the server to
 * send the code. requestRegister sends the phone and code, stores the returned token and profile
 * as a LoginInfoModel in shared preferences, and posts RefreshTaskModel so MainActivity reloads
 * its icons and task fragment. It then closes the screen. Empty fields are caught with a toast
 * before any request is made.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.view.TopView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    private EditText et_login_phone, et_login_code;
    private TextView tv_login_getcode, tv_login_submit;

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Unlike the other screens here, this one adds no global red view before its views are set
        // up.
        initView();
    }

    private void initView() {
        ((TopView) findViewById(R.id.topview_login)).setTitle("登录");
        et_login_phone = findViewById(R.id.et_login_phone);
        et_login_code = findViewById(R.id.et_login_code);
        tv_login_getcode = findViewById(R.id.tv_login_getcode);
        tv_login_submit = findViewById(R.id.tv_login_submit);
        tv_login_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the context, so the toasts of the static request show
                // over this screen.
                requestMobCode(LoginActivity.this, et_login_phone.getText().toString().trim());
            }
        });
        tv_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegister(et_login_phone.getText().toString().trim(), et_login_code.getText().toString().trim());
            }
        });
    }

    /**
     * Asks the server to send a code to the phone; binding a phone asks the same way.
     */
    static void requestMobCode(final Context context, String phone) {
        // The caller has already trimmed the phone, so a phone made only of whitespace is also
        // stopped here.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(context, "请输入手机号");
            return;
        }
        // The anonymous observer holds the context until the reply comes, because its toasts need
        // it.
        RequestService.mobCode(phone, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                // Success only confirms that the code was sent. The fields are not changed, and
                // nothing here disables the code button, so it can be tapped again.
                ToastUtils.showShortToastBottom(context, "验证码已发送");
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    private void requestRegister(String phone, String code) {
        // Both values must be non-empty; a phone with no code shows a toast and sends nothing.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showShortToastBottom(this, "请输入手机号和验证码");
            return;
        }
        RequestService.register(phone, code, new BaseObserver<BaseModel<LoginModel>>() {
            @Override
            protected void onSuccees(BaseModel<LoginModel> baseModel) throws Exception {
                // Only these five fields are copied from the reply's data into a fresh model, and
                // only they are stored.
                LoginInfoModel loginInfoModel = new LoginInfoModel();
                loginInfoModel.token = baseModel.data.token;
                loginInfoModel.openId = baseModel.data.openId;
                loginInfoModel.mobile = baseModel.data.mobile;
                loginInfoModel.inviteCode = baseModel.data.inviteCode;
                loginInfoModel.nickName = baseModel.data.nickName;
                // The login is stored before RefreshTaskModel is posted, so handlers of that event
                // run after the new login is saved.
                SharedPreferencesUtils.set(LoginActivity.this, Contacts.SP_FILENAME_LoginInfo, loginInfoModel);
                EventBus.getDefault().post(new RefreshTaskModel());
                finish();
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // A refused login keeps the screen open and shows the server's message.
                ToastUtils.showShortToastBottom(LoginActivity.this, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }
}
