/*
 * A RecyclerView whose interception hook always returns false. Once a child takes a gesture, the
 * list never takes it back; the list still scrolls through its own onTouchEvent when no child
 * consumes the touch.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NavigationRecyclerView extends RecyclerView {
    public NavigationRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NavigationRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float xDistance, yDistance, xLast, yLast;

    // Never intercepts, so touch events always reach the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
