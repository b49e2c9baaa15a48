// Stand-in for Umeng share's SHARE_MEDIA: the WeChat share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
