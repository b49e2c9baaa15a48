/*
 * An overlay that wraps an InteractionAdView with a close button and a ringing image. show makes
 * it visible, starts the RedAnimator loop on the ring image and logs a show event. It loads an ad
 * only on the first show. The close button hides the overlay, cancels the loop, loads a fresh ad
 * for the next show and logs a close click. Taps on the ring image count as ad clicks.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.red.RedAnimator;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LingView extends RelativeLayout {

    private Context context;
    private RedAnimator redAnimator;
    private InteractionAdView iav_ling;
    private ImageView iv_ling_close;
    private ImageView iv_ling_ling;
    /**
     * After the first show, new ads are loaded on close instead, so each later show already has
     * one waiting.
     */
    private boolean isFirst = true;

    public LingView(Context context) {
        this(context, null);
    }

    public LingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        redAnimator = new RedAnimator(context);
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_ling, this, true);
        // The empty listener consumes taps on the overlay so they do not fall through to the views
        // beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截
            }
        });
        iv_ling_close = inflate.findViewById(R.id.iv_ling_close);
        iv_ling_ling = inflate.findViewById(R.id.iv_ling_ling);
        iav_ling = inflate.findViewById(R.id.iav_ling);
        iv_ling_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                redAnimator.cancelLingViewAnimator();
                // The next ad is fetched while the overlay is hidden, without animation, under the
                // chaping source.
                iav_ling.getAndShowAd(false, InteractionAdView.FROM_CHAPING);
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_clickx);
                MobclickAgent.onEvent(context, Contacts.UM_ad_chaping, map);
            }
        });
        // The ring image is added before any ad loads, because showAd reads the click list when it
        // registers an ad.
        List<View> likelist = new ArrayList<>();
        likelist.add(iv_ling_ling);
        iav_ling.hideLike();
        iav_ling.addClickList(likelist);
    }

    public void show() {
        setVisibility(VISIBLE);
        redAnimator.lingViewAnimator(iv_ling_ling);
        if (isFirst) {
            iav_ling.getAndShowAd(false, InteractionAdView.FROM_CHAPING);
            isFirst = false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(Contacts.UM_action, Contacts.UM_action_show);
        MobclickAgent.onEvent(context, Contacts.UM_ad_chaping, map);

    }
}
