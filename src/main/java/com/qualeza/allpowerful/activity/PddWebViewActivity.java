/*
 * Opens a goods link in a WebView from a GoodsUrlModel passed as a Serializable extra. Whether the
 * app package named in the check is installed decides both the start URL (pdd_short_url or
 * short_url) and how navigation is handled. With that app installed, URLs with its scheme prefix
 * go to the system as ACTION_VIEW and this screen closes, while every other URL loads in the
 * WebView. Without it, only http URLs load in the WebView, the two payment schemes are sent out by
 * intent, and every other URL is swallowed.
 */
package com.qualeza.allpowerful.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.tool.AppUtils;

public class PddWebViewActivity extends BaseActivity {

    private WebView wv_wv;

    private GoodsUrlModel goodsUrlModel;

    /**
     * The "goodsUrlModel" key must match the one onCreate reads back with getSerializableExtra.
     */
    public static void startToMe(GoodsUrlModel goodsUrlModel, Context context) {
        Intent intent = new Intent();
        intent.putExtra("goodsUrlModel", goodsUrlModel);
        intent.setClass(context, PddWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        addGlobalRedView();
        Intent intent = getIntent();
        if (intent != null) {
            goodsUrlModel = (GoodsUrlModel) intent.getSerializableExtra("goodsUrlModel");
        }
        initView();
    }

    private void initView() {
        wv_wv = findViewById(R.id.wv_wv);
        wv_wv.getSettings().setJavaScriptEnabled(true);
        wv_wv.getSettings().setDomStorageEnabled(true);
        wv_wv.setWebChromeClient(new WebChromeClient());
        wv_wv.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AppUtils.checkHasInstalledApp(PddWebViewActivity.this, "com.xunmeng.pinduoduo")) {
                    if (url.startsWith("pinduoduo")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } else {
                        // The default WebViewClient returns false, so the WebView loads the URL
                        // itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    if (url.startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // The payment app is not installed.
                        }
                    }
                    // Returning true keeps the WebView from loading any non-http URL, whether or
                    // not an app took it, so unknown schemes do not show an error page.
                    return true;
                }

            }

        });

        // The installed check is repeated here to choose the start URL; its result can differ from
        // the one seen later in shouldOverrideUrlLoading if the app is installed or removed in
        // between.
        String url;
        if(AppUtils.checkHasInstalledApp(this, "com.xunmeng.pinduoduo")) {
            url = goodsUrlModel.pdd_short_url;
        }else{
            url = goodsUrlModel.short_url;
        }
        wv_wv.loadUrl(url);

    }
}
