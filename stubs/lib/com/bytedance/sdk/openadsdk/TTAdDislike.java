// Stand-in for the ad SDK's TTAdDislike: the dislike dialog, which picks its first reason.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    private static final String FIRST_REASON = "不感兴趣";

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onSelected(0, FIRST_REASON);
        }
    }

    public interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
