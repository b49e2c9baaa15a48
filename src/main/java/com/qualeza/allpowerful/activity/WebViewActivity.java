package com.qualeza.allpowerful.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.view.TopView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通用WebView
 */
public class WebViewActivity extends BaseActivity {
    private ImageView iv_top_close;
    private ImageView iv_top_back;
    private TopView topview_wv;
    private WebView wv_wv;
    private String url;
    private boolean isOut;
    private boolean isTuiaAd;

    /**
     * Opens the page with isOut left at its default of false.
     */
    public static void startToMe(String url, Context context) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument version, but also passes isOut, which controls whether
     * addGlobalRedView runs in onCreate.
     */
    public static void startToMe(String url, Context context, boolean isOut) {
        Intent intent = new Intent();
        intent.putExtra("isOut", isOut);
        intent.putExtra("url", url);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra("url");
            // isOut defaults to false when the extra is missing.
            isOut = intent.getBooleanExtra("isOut", false);
        }
        if (!isOut) {
            addGlobalRedView();
        }

        // The incoming url is only a marker here. It is swapped for the ad's activityUrl with the
        // device id appended, and isTuiaAd triggers the click report once the view has been set
        // up.
        if (!TextUtils.isEmpty(url) && url.equals(Contacts.TUIA_AD_URL_BY_SERVER)) {
            url = MainActivity.tuiaAdDataModel.activityUrl + "&device_id=" + RequestService.getIMEI(ApApplication.appContext);
            isTuiaAd = true;
        }
        initView();
    }

    private void initView() {
        topview_wv = findViewById(R.id.topview_wv);
        iv_top_close = topview_wv.findViewById(R.id.iv_top_close);
        iv_top_back = topview_wv.findViewById(R.id.iv_top_back);
        iv_top_close.setVisibility(View.VISIBLE);
        // The back arrow starts hidden and is shown by onPageFinished once the WebView has
        // history.
        iv_top_back.setVisibility(View.GONE);
        wv_wv = findViewById(R.id.wv_wv);


        //https页面不加载http资源
        try {
            // setMixedContentMode exists only from Lollipop on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wv_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } catch (Exception e) {

        }

        wv_wv.getSettings().setJavaScriptEnabled(true);

        wv_wv.getSettings().setDomStorageEnabled(true);

        // 设置缓存
        wv_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_wv.setWebChromeClient(new WebChromeClient());
        wv_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //apk下载链接和QQ链接交给系统处理
                if (url.endsWith(".apk") || url.contains(".apk?")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mqqapi://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // A missing handler for this scheme is caught, and the link is still
                        // consumed.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // QQ is not installed.
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The back arrow's visibility is updated after every page load, so it appears only
                // when there is history to go back to.
                if (wv_wv.canGoBack()) {
                    iv_top_back.setVisibility(View.VISIBLE);
                } else {
                    iv_top_back.setVisibility(View.GONE);
                }
            }
        });
        wv_wv.loadUrl(url);
        iv_top_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar back button behaves like the device back key: it goes back through
                // history first and finishes when none is left.
                if (wv_wv.canGoBack()) {
                    wv_wv.goBack();
                } else {
                    finish();
                }
            }
        });
        // The click report is sent only when this page opened the Tuia ad.
        if (isTuiaAd) {
            clickTuiaAd();
        }
    }


    @Override
    public void onBackPressed() {
        if (wv_wv.canGoBack()) {
            wv_wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //推啊广告点击回调
    public void clickTuiaAd() {
        // The request runs off the main thread because Android does not allow network calls on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String clickParams = "device_id=" + RequestService.getIMEI(ApApplication.appContext);
                    // Both query parameters carry the value from getIMEI, appended to
                    // reportClickUrl after an '&'.
                    clickParams += "&userId=" + RequestService.getIMEI(ApApplication.appContext);

                    URL url = new URL(MainActivity.tuiaAdDataModel.reportClickUrl + "&" + clickParams);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setRequestMethod("GET");
                    // Reading the response code sends the GET and waits for the reply. The body is
                    // never read, and any failure is only printed.
                    connection.getResponseCode();
                    connection.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
