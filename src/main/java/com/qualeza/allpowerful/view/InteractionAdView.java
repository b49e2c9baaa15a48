/*
 * Shows one native ad inside its own inflated layout. getAndShowAd waits until the image view has
 * a width, sizes the image and an overlay strip to a 3:2 ratio, then asks the ad SDK for a native
 * ad and passes the first result to showAd. showAd loads the ad image with rounded corners, sets
 * the title, and registers the image plus the views from addClickList as click targets. It then
 * logs each click to analytics under an event picked by the from code. When animation is
 * requested, two endless 1.5 second loops narrow the strip and fade its color; they are cancelled
 * before a new pair starts and when the view leaves the window.
 */
package com.qualeza.allpowerful.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ly.tools.DensityUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.custom.GlideRoundTransform;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InteractionAdView extends RelativeLayout {

    private Context context;
    private ViewGroup viewGroup;
    private ImageView iv_interactionad_img;
    private View view_interactionad_animation;
    private TextView tv_interactionad_des;
    private LinearLayout ll_interactionad_like;
    /**
     * Extra views that also count as ad clicks. addClickList replaces this list, and showAd
     * appends it after the image each time an ad is registered.
     */
    private List<View> clickList = new ArrayList<>();
    /**
     * Created together with colorAnimator in showAnimation, so cancelAnimation can test this one
     * field for both.
     */
    private ValueAnimator animator;
    private ValueAnimator colorAnimator;

    public InteractionAdView(Context context) {
        this(context, null);
    }

    public InteractionAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Hides the like row; LingView calls this right after inflation, before any ad loads.
     */
    public void hideLike() {
        ll_interactionad_like.setVisibility(GONE);
    }

    private void init() {
        // With attachToRoot true, inflate returns this view itself, so viewGroup is the ad
        // container later handed to registerViewForInteraction.
        viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_interactionad, this, true);
        view_interactionad_animation = viewGroup.findViewById(R.id.view_interactionad_animation);
        ll_interactionad_like = viewGroup.findViewById(R.id.ll_interactionad_like);
        iv_interactionad_img = viewGroup.findViewById(R.id.iv_interactionad_img);
        tv_interactionad_des = viewGroup.findViewById(R.id.tv_interactionad_des);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        iv_interactionad_img.setScaleType(scaleType);
    }

    /**
     * These from codes pick the analytics event that showAd records for a click; FROM_GLOBAL is 0.
     */
    public static int FROM_SING = 1;
    public static int FROM_CHAPING = 2;
    public static int FROM_ICON = 3;
    public static int FROM_GLOBAL = 0;

    public void getAndShowAd(boolean isAnimation, int from) {
        // Posting defers the work until after layout, so getWidth() returns the measured width
        // rather than 0.
        iv_interactionad_img.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = iv_interactionad_img.getLayoutParams();
                // Integer division runs first: a width of 1000 px gives 1000/3 = 333, times 2 =
                // 666 px.
                layoutParams.height = iv_interactionad_img.getWidth() / 3 * 2;
                iv_interactionad_img.setLayoutParams(layoutParams);

                //模拟长条形 --- 动画
                RelativeLayout.LayoutParams layoutParams_animation = (RelativeLayout.LayoutParams) view_interactionad_animation.getLayoutParams();
                layoutParams_animation.height = iv_interactionad_img.getWidth() / 3 * 2;
                // Margins start at zero so the strip spans the full width until showAnimation
                // narrows it.
                layoutParams_animation.leftMargin = 0;
                layoutParams_animation.rightMargin = 0;
                view_interactionad_animation.setLayoutParams(layoutParams_animation);

                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

                // The requested 1920x1280 image has the same 3:2 ratio used for the view heights
                // above.
                mTTAdNative.loadNativeAd(new AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID") //融合广告代码位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1920, 1280)
                        .setNativeAdType(2)
                        .build(), new TTAdNative.NativeAdListener() {
                    // A failed load does nothing, so the view keeps whatever it showed before.
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> list) {
                        if (list.get(0) == null) {
                            return;
                        }
                        // isAnimation and from are captured from the getAndShowAd call that
                        // started this load.
                        showAd(isAnimation, from, list.get(0));
                    }
                });
            }
        });
    }

    /**
     * Takes effect only for ads registered after the call, because showAd reads the list when it
     * registers.
     */
    public void addClickList(List<View> clickList) {
        this.clickList = clickList;
    }

    private void showAd(boolean isAnimation, int from, TTNativeAd ttNativeAd) {
        // If the first image is missing or has no URL, nothing is shown and no animation starts.
        if (ttNativeAd.getImageList().get(0) == null || TextUtils.isEmpty(ttNativeAd.getImageList().get(0).getImageUrl())) {
            //广告加载错误
            return;
        }
        if (isAnimation) {
            showAnimation();
        }
        Glide.with(context).load(ttNativeAd.getImageList().get(0).getImageUrl())
                .transform(new GlideRoundTransform(context))
                .dontAnimate().into(iv_interactionad_img);
        tv_interactionad_des.setText(ttNativeAd.getTitle());

        // The image comes first, then the extra views; the same list serves as both click and
        // creative views.
        List<View> clicks = new ArrayList<>();
        clicks.add(iv_interactionad_img);
        if (clicks.size() > 0) {
            clicks.addAll(clickList);
        }

        ttNativeAd.registerViewForInteraction(viewGroup, clicks, clicks, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                // Global, sign and icon clicks log the clickchaping action under their own event;
                // FROM_CHAPING logs the click action under the chaping event; any other code logs
                // nothing.
                if (from == FROM_GLOBAL) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_clickchaping);
                    MobclickAgent.onEvent(context, Contacts.UM_overall_card, map);
                } else if (from == FROM_SING) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_clickchaping);
                    MobclickAgent.onEvent(context, Contacts.UM_qiandao_card, map);
                } else if (from == FROM_ICON) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_clickchaping);
                    MobclickAgent.onEvent(context, Contacts.UM_icon_card, map);
                } else if (from == FROM_CHAPING) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_click);
                    MobclickAgent.onEvent(context, Contacts.UM_ad_chaping, map);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {

            }
        });
    }

    private void showAnimation() {
        // A new ad replaces the loops of the one before.
        cancelAnimation();
        // The value runs from 1 to 0 each cycle, accelerating. Each side margin is 80 × value dp:
        // 1.0 gives 80 dp, 0.5 gives 40 dp and 0 gives full width. The strip stays hidden while
        // the value is above 0.8, so it first shows at 64 dp margins.
        animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setInterpolator(new AccelerateInterpolator(1.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float floatValue = (Float) animation.getAnimatedValue();
                if (floatValue > 0.8) {
                    view_interactionad_animation.setVisibility(GONE);
                } else {
                    view_interactionad_animation.setVisibility(VISIBLE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_interactionad_animation.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 80 * ((Float) animation.getAnimatedValue()));
                layoutParams.rightMargin = DensityUtils.dip2px(context, 80 * ((Float) animation.getAnimatedValue()));
                view_interactionad_animation.setLayoutParams(layoutParams);
            }
        });
        // RESTART with INFINITE makes every cycle jump back to 1.0 and narrow again.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.start();

        // The fade uses the same duration, interpolator and repeat settings as the margin loop, so
        // the strip goes from opaque to transparent in step with its widening.
        view_interactionad_animation.setBackgroundColor(Color.parseColor("#ffa281"));
        colorAnimator = ObjectAnimator.ofInt(view_interactionad_animation, "backgroundColor",
                Color.parseColor("#ffa281"), Color.parseColor("#00ffa281"));

        colorAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        // ArgbEvaluator blends each color channel; plain int evaluation would interpolate the
        // packed color as one number.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setRepeatMode(ValueAnimator.RESTART);
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.setDuration(1500);
        colorAnimator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            colorAnimator.cancel();
        }
    }

    /**
     * Without this, the infinite animators would keep updating the layout params after the view is
     * gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
