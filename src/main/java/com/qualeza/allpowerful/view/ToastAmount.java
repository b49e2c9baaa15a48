/*
 * Shows a long centered toast with a custom layout that displays a price string. Each call
 * inflates a new view and replaces the static toast field with a new Toast.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualeza.allpowerful.R;

public class ToastAmount {

    /**
     * Holds only the most recent toast; earlier ones are not cancelled here.
     */
    public static Toast toast;

    public static void showTips(Context context, String price) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_amount_tips, null, false);
        TextView price_tips = viewGroup.findViewById(R.id.tv_amount_tips_price);
        price_tips.setText(price);
        toast = new Toast(context);
        // Offsets the toast 12 px right and 20 px down from the screen center.
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(viewGroup);
        toast.show();
    }
}
