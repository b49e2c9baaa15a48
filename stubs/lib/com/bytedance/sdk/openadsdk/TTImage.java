// Stand-in for the ad SDK's TTImage: an ad picture by url.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && imageUrl.length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
