// Stand-in for the ad SDK's TTFeedAd: a native ad shown in a news list.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {

    TTFeedAd(String codeId, int number) {
        super(codeId, number);
    }
}
