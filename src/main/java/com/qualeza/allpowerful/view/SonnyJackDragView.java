/*
 * Floats a square view over an activity's content and moves it with the finger. The Builder
 * collects the activity, view, size, start margins and edge-snapping flag. build() immediately
 * adds the view to the content FrameLayout and installs this object as its touch listener. The
 * position lives entirely in the view's FrameLayout margins, which onTouch rewrites during a drag
 * and getLeft and getTop read back.
 */
package com.qualeza.allpowerful.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Puts a view over the activity's content at a given position and lets the finger drag it; a tap
 * that hardly moved is passed on as a click.
 */
public class SonnyJackDragView implements View.OnTouchListener {

    private Builder builder;
    private FrameLayout content;
    /**
     * Minimum finger travel in pixels before a gesture counts as a drag; below it, the touch
     * remains a tap.
     */
    private int touchSlop;
    /**
     * Finger position and margins captured at ACTION_DOWN; each move is computed from these rather
     * than from the previous event, so rounding does not accumulate.
     */
    private float downX, downY;
    private int downLeft, downTop;
    /**
     * Set once the slop is exceeded; at ACTION_UP it decides between a click and a drop.
     */
    private boolean moved;

    private SonnyJackDragView(Builder builder) {
        this.builder = builder;
        // The content view must be a FrameLayout, and the activity and view must be set on the
        // Builder before build(), or this constructor throws.
        content = builder.activity.findViewById(android.R.id.content);
        touchSlop = ViewConfiguration.get(builder.activity).getScaledTouchSlop();
        // Width and height both equal size, so the view is always square.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(builder.size, builder.size);
        layoutParams.leftMargin = builder.defaultLeft;
        layoutParams.topMargin = builder.defaultTop;
        content.addView(builder.view, layoutParams);
        builder.view.setOnTouchListener(this);
    }

    public View getDragView() {
        return builder.view;
    }

    public int getLeft() {
        return params().leftMargin;
    }

    public int getTop() {
        return params().topMargin;
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) builder.view.getLayoutParams();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = params();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they stay stable while the view
                // itself moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = layoutParams.leftMargin;
                downTop = layoutParams.topMargin;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Jitter is ignored until either axis passes the slop; once moved is set, every
                // later move follows the finger exactly.
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                moved = true;
                // The new margin is the start margin plus the finger offset, clamped inside the
                // content; with width 1080, size 150, downLeft 900 and dx 100, the result 1000 is
                // clamped to 930.
                layoutParams.leftMargin = clamp(downLeft + (int) dx, content.getWidth() - builder.size);
                layoutParams.topMargin = clamp(downTop + (int) dy, content.getHeight() - builder.size);
                v.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Because onTouch consumes every event, the view's own click listener fires
                    // only through this performClick.
                    v.performClick();
                } else if (builder.needNearEdge) {
                    int maxLeft = content.getWidth() - builder.size;
                    // Snaps to whichever side edge is nearer by comparing with half the free
                    // width; with maxLeft 930, a margin of 400 goes to 0 and 500 goes to 930,
                    // while the top margin stays as dragged.
                    layoutParams.leftMargin = layoutParams.leftMargin < maxLeft / 2 ? 0 : Math.max(maxLeft, 0);
                    v.setLayoutParams(layoutParams);
                }
                break;
        }
        // Returning true claims the whole gesture, which is what makes the later MOVE and UP
        // events arrive here.
        return true;
    }

    private static int clamp(int value, int max) {
        // A negative max, which happens when the content is smaller than the view, is treated as 0
        // and pins the margin at 0.
        return Math.max(0, Math.min(value, Math.max(max, 0)));
    }

    /**
     * Fields left unset keep their defaults of 0, false or null; a size of 0 makes the view zero
     * by zero pixels.
     */
    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int size;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
