/*
 * Collects feedback text for the task whose id arrives in the launching intent and hands it to
 * TaskService. The screen closes when the service reports success and shows the service's message
 * when it fails.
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
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.view.TopView;

public class FeedBackActivity extends BaseActivity {

    private EditText et_feedback;
    private TextView tv_feedback_submit;
    private String taskid;

    /**
     * The taskid extra is the only input besides the typed text, and onCreate reads it back once.
     */
    public static void startToMe(Context context, String taskid) {
        Intent intent = new Intent();
        intent.setClass(context, FeedBackActivity.class);
        intent.putExtra("taskid", taskid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        addGlobalRedView();
        // getStringExtra returns null when the extra is missing, and that null is passed on to
        // TaskService unchanged.
        taskid = getIntent().getStringExtra("taskid");
        initView();
    }

    private void initView() {
        ((TopView) findViewById(R.id.topview_feedback)).setTitle("意见反馈");
        et_feedback = findViewById(R.id.et_feedback);
        tv_feedback_submit = findViewById(R.id.tv_feedback_submit);
        tv_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_feedback.getText().toString().trim();
                // Trimmed text that is empty, or was only whitespace, is refused before any
                // TaskService is made.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToastBottom(FeedBackActivity.this, "请输入反馈内容");
                    return;
                }
                // The service gets no task model, only this activity, the id and the listener; the
                // text is passed to start.
                new TaskService(null, FeedBackActivity.this, taskid, new TaskService.OnDoTaskLisener() {
                    @Override
                    public void success() {
                        finish();
                    }

                    @Override
                    public void fail(String errroMessage) {
                        ToastUtils.showShortToastBottom(FeedBackActivity.this, errroMessage);
                    }
                }).start(text);
            }
        });
    }
}
