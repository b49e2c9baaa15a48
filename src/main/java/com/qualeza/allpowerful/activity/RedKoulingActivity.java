/*
 * Lets the user type a code and submit it; the trimmed text is sent to bindingTeacher as the
 * teacher id. On success a confirmation toast shows and the screen closes. An API error shows the
 * server message, and a network failure does nothing, so the user stays on the screen and can
 * submit again.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.service.RequestService;

public class RedKoulingActivity extends BaseActivity {

    //红包口令EditText
    private EditText et_redkouling;
    //红包口令提交
    private TextView tv_redkouling_submit;

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RedKoulingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redkouling);
        addGlobalRedView();
        initView();
    }

    private void initView() {
        et_redkouling = findViewById(R.id.et_redkouling);
        tv_redkouling_submit = findViewById(R.id.tv_redkouling_submit);
        tv_redkouling_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() only strips surrounding whitespace; an empty entry is still sent, because
                // no check is made before the request.
                requestBindingTeacher(et_redkouling.getText().toString().trim());
            }
        });
    }

    private void requestBindingTeacher(String teacherId) {
        RequestService.bindingTeacher(teacherId, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                ToastUtils.showShortToastBottom(RedKoulingActivity.this, "绑定师徒成功");
                // The screen is closed only after a successful binding, so the entered code stays
                // for a retry after any failure.
                finish();
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(RedKoulingActivity.this, msg);
            }
        });
    }

}
