// Stand-in for the ad SDK's TTSplashAd: a splash view with a 3 second countdown and a skip word.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    private static final int SECONDS = 3;

    private Context context;
    private String codeId;
    private AdInteractionListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /**
     * The view holds only a text with the code id, a countdown and a skip word, where the SDK's
     * splash view shows the loaded creative.
     */
    public View getSplashView() {
        final TextView countdown = new TextView(context);
        final FrameLayout layout = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                start(this, countdown);
            }

            @Override
            protected void onDetachedFromWindow() {
                handler.removeCallbacksAndMessages(null);
                super.onDetachedFromWindow();
            }
        };
        layout.setBackgroundColor(Color.WHITE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(layout, getInteractionType());
                }
            }
        });

        TextView title = new TextView(context);
        title.setText("ad " + codeId);
        layout.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        countdown.setPadding(30, 30, 30, 30);
        layout.addView(countdown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(30, 30, 30, 30);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        layout.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }

    private void start(final View layout, final TextView countdown) {
        secondsLeft = SECONDS;
        countdown.setText(secondsLeft + "s");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(layout, getInteractionType());
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft > 0) {
                    countdown.setText(secondsLeft + "s");
                    handler.postDelayed(this, 1000);
                } else if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }, 1000);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed to the landing-page type in this stub, while the SDK gives the type of the loaded ad.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
