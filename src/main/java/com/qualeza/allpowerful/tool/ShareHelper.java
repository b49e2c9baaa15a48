/*
 * Shares images and web links to WeChat chat or Moments through Umeng ShareAction. All four
 * methods route results through one listener, which reports success to the optional ShareResult
 * and shows a toast on error. The Context must be an Activity, because every share casts it.
 */
package com.qualeza.allpowerful.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    private Context context;
    private ShareResult shareResult;

    public ShareHelper(Context context, ShareResult shareResult) {
        this.context = context;
        this.shareResult = shareResult;
    }

    //分享收入
    public void shareIncome(int type, String url, String title) {
        UMImage image = new UMImage(context,url);//网络图片
        image.setTitle(title);
        // A type of 0 picks WeChat chat, and any other value, such as 1, picks Moments.
        new ShareAction((Activity) context).setPlatform(type == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image).setCallback(umShareListener).share();
    }

    //邀请学生赚钱
    public void shareComeStudent(String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle("玩手机还能顺便赚个钱，我在返利盒子里赚了16.2元");//标题
        // The thumbnail comes from the bundled aplogo resource and the title and description are
        // fixed text, so only url varies between calls.
        web.setThumb(new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.aplogo)));  //缩略图
        web.setDescription("分享给你，一起来赚钱呗");//描述
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                .setCallback(umShareListener).share();
    }

    //新闻分享微信
    public void shareNewsWx(String webUrl, String content, String img) {
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(content);//标题
        web.setThumb(new UMImage(context, img));  //缩略图
        // content serves as both the title and the description.
        web.setDescription(content);//描述
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                .setCallback(umShareListener).share();
    }

    //新闻分享微信朋友圈
    public void shareNewsCircle(String webUrl, String content, String img) {
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(content);//标题
        web.setThumb(new UMImage(context, img));  //缩略图
        // Unlike shareNewsWx, this sets no description, only a title and a thumbnail.
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                .setCallback(umShareListener).share();
    }

    /**
     * Shared by all four share methods. It is created with the instance and reads shareResult only
     * when a callback fires.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("", "");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // shareResult may be null, in which case a successful share is not reported.
            if (shareResult != null)
                shareResult.shareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Errors only show a short toast, and shareResult is not told about them.
            ToastUtils.showShortToastBottom(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e("", "");
        }
    };
    /**
     * Callback for a successful share; the listener's onResult is the only caller shown.
     */
    public interface ShareResult {
        void shareSuccess();
    }
}
