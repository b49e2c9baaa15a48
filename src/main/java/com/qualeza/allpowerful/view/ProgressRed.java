/*
 * A compound view of a CircleBarView with description and count labels. start sets both labels and
 * starts the bar's progress. stop, restart and the animation listener all forward to the bar.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.R;

public class ProgressRed extends RelativeLayout {

    private Context context;
    private TextView tv_des;
    private TextView tv_count;
    private CircleBarView cbr;

    public ProgressRed(Context context) {
        this(context, null);
    }

    public ProgressRed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressRed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    private void init() {


        // The layout is attached to this view, and all three children are found at construction,
        // so any public method may be called right after creation.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_progressred, this, true);
        cbr = inflate.findViewById(R.id.cbr);
        tv_des = inflate.findViewById(R.id.tv_des);
        tv_count = inflate.findViewById(R.id.tv_count);

    }

    /**
     * The listener goes straight to the bar, so it can be set before or after start.
     */
    public void setPRListener(CircleBarView.OnAnimationListener onAnimationListener){
        cbr.setOnAnimationListener(onAnimationListener);
    }

    /**
     * des and count are only displayed; num and maxTime pass unchanged to
     * CircleBarView.startProgressNum.
     */
    public void start(String des,String count,float num,int maxTime){
        tv_des.setText(des);
        tv_count.setText(count);
        cbr.startProgressNum(num,maxTime);
    }

    public void stop(){
        cbr.stopProgressNum();
    }
    public void restart(){
        cbr.restartProgressNum();
    }

}
