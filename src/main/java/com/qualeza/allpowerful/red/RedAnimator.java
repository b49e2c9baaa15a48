/*
 * Drives looping and one-shot view animations with ValueAnimator and saves each view's starting
 * size, text size or offset so the matching cancel method can put it back. Three pulse effects
 * (two image layout sizes and one text size) loop forever between 1x and 1.2x. Two 800 ms slides
 * move a pair of views by 50 dp. Each cancel method only acts after its start method has run, and
 * it returns early while any animator it touches is still null.
 */
package com.qualeza.allpowerful.red;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.tools.DensityUtils;

public class RedAnimator {

    /**
     * These fields hold the targets and their base sizes: the start methods set them, and the
     * cancel methods read them back.
     */
    ImageView doubleImageView;
    ImageView imageViewLingView;
    TextView  doubleTextView;
    int doubleImageViewW;
    int doubleImageViewH;
    float textSize;
    int lingViewW;
    int lingViewH;

    View viewRedText;
    View viewRedTextDouble;

    ValueAnimator rotateAnimatorDoubleImageView;
    ValueAnimator rotateAnimatorDoubleTextView;

    ValueAnimator rotateAnimatorRedText;
    ValueAnimator rotateAnimatorRedTextDouble;

    ValueAnimator rotateAnimatorLingView;

    /**
     * The context is used only to convert dp offsets to pixels through DensityUtils.dip2px.
     */
    private Context context;

    public RedAnimator(Context context) {
        this.context = context;
    }

    /**
     * w and h are the base size, and each frame sets the layout width and height to base times the
     * animated factor, so w = 100 gives widths from 100 up to 120 and back.
     */
    public void doubleImageViewAnimator(ImageView imageView,int w,int h){
        doubleImageView = imageView;
        doubleImageViewW = w;
        doubleImageViewH = h;
        // The older loop is cancelled first, so it does not keep resizing a view alongside the new
        // one.
        if (rotateAnimatorDoubleImageView != null) {
            rotateAnimatorDoubleImageView.cancel();
        }
        rotateAnimatorDoubleImageView  = ValueAnimator.ofFloat(1f, 1.2f);

        rotateAnimatorDoubleImageView.setInterpolator(new LinearInterpolator());

        rotateAnimatorDoubleImageView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The int cast truncates, so w = 50 at factor 1.13 gives 56 and drops the half
                // pixel.
                params.width = (int)(w*(float)(animation.getAnimatedValue()));
                params.height = (int)(h*(float)(animation.getAnimatedValue()));
                imageView.setLayoutParams(params);
            }
        });

        // REVERSE with INFINITE repeat makes one 300 ms pass run from 1 to 1.2 and the next from
        // 1.2 back to 1, so a full pulse takes 600 ms.
        rotateAnimatorDoubleImageView.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimatorDoubleImageView.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimatorDoubleImageView.setDuration(300);

        rotateAnimatorDoubleImageView.start();
    }

    public void doubleTextViewAnimator(TextView textView){
        doubleTextView = textView;
        // The current pixel size is saved both as the listener's base and as the value
        // cancelDoubleAnimator restores.
        float size = textSize = textView.getTextSize();
        rotateAnimatorDoubleTextView  = ValueAnimator.ofFloat(1f, 1.2f);

        rotateAnimatorDoubleTextView.setInterpolator(new LinearInterpolator());

        rotateAnimatorDoubleTextView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // COMPLEX_UNIT_PX matches getTextSize, which returns pixels; the one-argument
                // setTextSize would read the value as sp instead.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*(float)(animation.getAnimatedValue()));

            }
        });

        rotateAnimatorDoubleTextView.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimatorDoubleTextView.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimatorDoubleTextView.setDuration(300);

        rotateAnimatorDoubleTextView.start();
    }

    public void cancelDoubleAnimator(){

        // Both pulses must have been started, otherwise nothing is cancelled or restored.
        if (rotateAnimatorDoubleImageView==null||rotateAnimatorDoubleTextView==null){
            return;
        }

        rotateAnimatorDoubleImageView.cancel();
        rotateAnimatorDoubleTextView.cancel();

        // Cancelling leaves the size of the last frame, so the saved base size is written back
        // explicitly.
        ViewGroup.LayoutParams params = doubleImageView.getLayoutParams();
        params.width = doubleImageViewW;
        params.height = doubleImageViewH;
        doubleImageView.setLayoutParams(params);

        doubleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

    }

    public void doubleRedTextAnimator(View view){
        viewRedText = view;
        // No repeat count is set, so this slide runs once.
        rotateAnimatorRedText  = ValueAnimator.ofFloat(0, 1f);

        rotateAnimatorRedText.setInterpolator(new LinearInterpolator());

        rotateAnimatorRedText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The view moves upward from 0 to -50 dp; if dip2px returns 150, the halfway point
                // gives -(int)(0.5 × 150) = -75.
                view.setTranslationY(0-(int)((float)(animation.getAnimatedValue())*DensityUtils.dip2px(context,50)));

            }
        });

        rotateAnimatorRedText.setDuration(800);

        rotateAnimatorRedText.start();
    }

    public void doubleRedTextAnimatorDouble(View view){
        viewRedTextDouble = view;
        // The value counts down from 1 to 0, so the view slides from +50 dp back to its layout
        // position over the same 800 ms.
        rotateAnimatorRedTextDouble  = ValueAnimator.ofFloat(1f, 0);

        rotateAnimatorRedTextDouble.setInterpolator(new LinearInterpolator());

        rotateAnimatorRedTextDouble.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                view.setTranslationY((int)((float)(animation.getAnimatedValue())*DensityUtils.dip2px(context,50)));

            }
        });


        rotateAnimatorRedTextDouble.setDuration(800);

        rotateAnimatorRedTextDouble.start();
    }

    public void cancelRedTextAnimator(){

        if (rotateAnimatorRedText==null||rotateAnimatorRedTextDouble==null){
            return;
        }

        rotateAnimatorRedText.cancel();
        rotateAnimatorRedTextDouble.cancel();

        // Both views are reset to their slide start offsets, 0 and +50 dp, rather than left where
        // they stopped.
        viewRedText.setTranslationY(DensityUtils.dip2px(context,0));
        viewRedTextDouble.setTranslationY(DensityUtils.dip2px(context,50));

    }


    public void lingViewAnimator(ImageView imageView){
        imageViewLingView = imageView;

        // The size read is posted to the view's queue so it happens after layout; an unlaid view
        // reports a width and height of 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {

                int w = imageView.getWidth();
                int h = imageView.getHeight();

                lingViewW = w;
                lingViewH = h;

                // The previous loop is cancelled inside the posted run, so it keeps running until
                // this run executes.
                if (rotateAnimatorLingView != null) {
                    rotateAnimatorLingView.cancel();
                }
                rotateAnimatorLingView  = ValueAnimator.ofFloat(1f, 1.2f);

                rotateAnimatorLingView.setInterpolator(new LinearInterpolator());

                rotateAnimatorLingView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = (int)(w*(float)(animation.getAnimatedValue()));
                        params.height = (int)(h*(float)(animation.getAnimatedValue()));
                        imageView.setLayoutParams(params);

                    }
                });

                rotateAnimatorLingView.setRepeatMode(ValueAnimator.REVERSE);
                rotateAnimatorLingView.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimatorLingView.setDuration(300);

                rotateAnimatorLingView.start();

            }
        });


    }

    public void cancelLingViewAnimator(){

        // This returns early if the posted run has not yet created the first animator.
        if(rotateAnimatorLingView==null){
            return;
        }

        rotateAnimatorLingView.cancel();

        // This restores the size measured when the loop last started.
        ViewGroup.LayoutParams params = imageViewLingView.getLayoutParams();
        params.width = lingViewW;
        params.height =  lingViewH;
        imageViewLingView.setLayoutParams(params);

    }

}
