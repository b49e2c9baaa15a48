/*
 * Draws a circular progress ring whose fill is driven by a ValueAnimator. startProgressNum
 * animates progressNum from 0 to a target. On each frame, the optional OnAnimationListener
 * supplies the centre text and may recolour the progress paint before the view redraws. onDraw
 * then paints a background track, the arc for progressNum and the text. stopProgressNum and
 * restartProgressNum pause and resume the same animator, and progressFinish fires when a run ends.
 */
package com.qualeza.allpowerful.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top; 100 is a full ring.
 */
public class CircleBarView extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF rect = new RectF();
    /**
     * Current progress on the 0 to 100 scale, which onDraw turns into sweep degrees; only the
     * animator writes it.
     */
    private float progressNum;
    /**
     * Centre label; it stays null, and nothing is drawn, until a listener returns text.
     */
    private String text;
    private ValueAnimator animator;
    private OnAnimationListener onAnimationListener;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp stroke converted to pixels, so on a density-3 screen it is 9 px wide.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#FFEEEEEE"));
        // Copying bgPaint gives the arc the same stroke style and width, so the arc lies exactly
        // on the track; only the cap and the colour differ.
        progressPaint = new Paint(bgPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE84B3C"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The 12sp text size is converted through scaledDensity, so it follows the user's font
        // size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    /**
     * Fills the ring from 0 to num over maxTime ms; progressFinish is called once at the end.
     */
    public void startProgressNum(final float num, int maxTime) {
        // Listeners are removed before cancel because cancel itself fires onAnimationEnd, which
        // would otherwise report progressFinish for the abandoned run.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Each call starts again from 0, not from the current progress.
        animator = ValueAnimator.ofFloat(0, num);
        animator.setDuration(maxTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the linear interpolator, the value grows in step with elapsed time; for
                // example, num 100 over 5000 ms gives 40 at 2000 ms.
                progressNum = (float) animation.getAnimatedValue();
                if (onAnimationListener != null) {
                    text = onAnimationListener.howToChangeText(animation.getAnimatedFraction(), progressNum, num);
                    onAnimationListener.howTiChangeProgressColor(progressPaint, animation.getAnimatedFraction(), progressNum, num);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the last update frame of a run, so the ring already shows num when
                // progressFinish is called.
                if (onAnimationListener != null) {
                    onAnimationListener.progressFinish();
                }
            }
        });
        animator.start();
    }

    public void stopProgressNum() {
        // Pausing keeps the elapsed time, so resume continues from the same progress instead of
        // restarting; both calls do nothing before the first start.
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void restartProgressNum() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by half the stroke width because a stroke is centred on its path;
        // without the inset, the outer half of the ring would be clipped at the view's edge.
        float half = bgPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(rect, bgPaint);
        // An angle of -90 starts the arc at twelve o'clock, and the sweep is progressNum percent
        // of 360; progress 25 sweeps 90 degrees, a quarter ring drawn clockwise.
        canvas.drawArc(rect, -90, 360 * progressNum / 100, false, progressPaint);
        if (text != null) {
            // Ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline to centre the glyphs; ascent -11 with descent 3 puts the baseline 4 px
            // below the centre.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /**
     * Called on each frame with (fraction of the time 0..1, progress now, progress at the end).
     */
    public interface OnAnimationListener {
        void progressFinish();

        /**
         * Its return value replaces the centre text on every frame, and returning null hides the
         * text.
         */
        String howToChangeText(float interpolatedTime, float currentNum, float num);

        /**
         * Receives the shared progress paint itself, so a colour set here applies from the next
         * draw and stays for later runs.
         */
        void howTiChangeProgressColor(Paint paint, float interpolatedTime, float currentNum, float num);
    }
}
