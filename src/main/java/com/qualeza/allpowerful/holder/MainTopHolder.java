/*
 * Wraps a given view as a row holder, with no fields or binding of its own.
 */
package com.qualeza.allpowerful.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainTopHolder extends RecyclerView.ViewHolder {

    public MainTopHolder(View itemView) {
        super(itemView);
    }
}
