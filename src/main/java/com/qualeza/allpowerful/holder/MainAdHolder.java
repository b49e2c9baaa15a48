/*
 * Binds a feed ad to a list row: its title, its first image, and registration of the row with the
 * ad SDK. The whole row counts as the click area and the image as the creative view. A click on
 * the ad records an analytics event with a click action.
 */
package com.qualeza.allpowerful.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainAdHolder extends RecyclerView.ViewHolder {
    private TextView tv_ad_title;
    private ImageView iv_ad_image;

    /**
     * Looks up the title and image views once per row.
     */
    public MainAdHolder(View itemView) {
        super(itemView);
        tv_ad_title = itemView.findViewById(R.id.tv_ad_title);
        iv_ad_image = itemView.findViewById(R.id.iv_ad_image);
    }

    public void setData(final Context context, TTFeedAd ad) {
        tv_ad_title.setText(ad.getTitle());
        // The ad must have at least one image, otherwise get(0) throws.
        Glide.with(context).load(ad.getImageList().get(0).getImageUrl()).dontAnimate().into(iv_ad_image);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(iv_ad_image);
        // itemView must be a ViewGroup for this cast to work.
        ad.registerViewForInteraction((ViewGroup) itemView, clickViews, creativeViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Each click sends one event tagged with the click action under the feed ad key.
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_click);
                MobclickAgent.onEvent(context, Contacts.UM_ad_feed, map);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });
    }
}
