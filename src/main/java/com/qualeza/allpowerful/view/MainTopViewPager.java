/*
 * A ViewPager that stores its context and overrides touch interception only to defer to ViewPager,
 * so swipes behave as in a plain ViewPager.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainTopViewPager extends ViewPager {

    private Context context;
    private float down_x;
    private float down_y;
    private float move_x;
    private float move_y;

    public MainTopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public MainTopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns whatever ViewPager decides, so a horizontal drag can still take over from a child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
