// Stand-in for the ad SDK's TTNativeAd: an ad with title, description, image and icon that the app lays out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    private String title;
    private String description;
    private List<TTImage> imageList = new ArrayList<>();
    private TTImage icon;

    TTNativeAd(String codeId, int number) {
        title = "ad " + codeId + " #" + number;
        description = "description of ad " + codeId + " #" + number;
        imageList.add(new TTImage("ad://" + codeId + "/image/" + number + ".png"));
        icon = new TTImage("ad://" + codeId + "/icon.png");
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TTImage getIcon() {
        return icon;
    }

    /**
     * Always the landing-page type here, while the SDK's ads report the type each ad carries,
     * download ads included.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public void registerViewForInteraction(ViewGroup container, final List<View> clickViews,
                                           final List<View> creativeViews, View dislikeView,
                                           final AdInteractionListener listener) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickViews != null && clickViews.contains(view)) {
                    listener.onAdClicked(view, TTNativeAd.this);
                }
                if (creativeViews != null && creativeViews.contains(view)) {
                    listener.onAdCreativeClick(view, TTNativeAd.this);
                }
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(onClick);
            }
        }
        // onAdShow fires at once during registration in this stub, whether or not the views are on
        // screen, while the SDK reports a show when the ad is displayed.
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
