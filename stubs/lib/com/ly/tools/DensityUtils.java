// Replacement for com.ly.tools DensityUtils: dp to pixels.
package com.ly.tools;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
