/*
 * A title bar that inflates layout_top into itself, reads three styled attributes to show or hide
 * the title and back icon and to set the first title text, and finishes the hosting Activity when
 * the back icon is tapped. The one- and two-argument constructors chain to the three-argument one,
 * which stores the context before calling init, since init uses it for inflation, for attribute
 * reading and in the click handler.
 */
package com.qualeza.allpowerful.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.R;

public class TopView extends RelativeLayout {
    private LinearLayout ll_top_back;
    private TextView tv_top_title;
    private ImageView iv_top_back;
    private Context context;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before init, which dereferences this field.
        this.context = context;
        init(attrs);
    }

    public void setTitle(String title) {
        tv_top_title.setText(title);
    }

    private void init(AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search the freshly inflated children.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_top, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopView);
        // Both visibility flags default to true when attrs is null or the attribute is absent.
        boolean showTitle = a.getBoolean(R.styleable.TopView_top_show_title, true);
        boolean showBack = a.getBoolean(R.styleable.TopView_top_show_back, true);
        String title = a.getString(R.styleable.TopView_top_title);
        a.recycle();

        ll_top_back = viewGroup.findViewById(R.id.ll_top_back);
        tv_top_title = viewGroup.findViewById(R.id.tv_top_title);
        iv_top_back = viewGroup.findViewById(R.id.iv_top_back);

        if (showTitle) {
            tv_top_title.setVisibility(VISIBLE);
        } else {
            tv_top_title.setVisibility(GONE);
        }

        if (showBack) {
            iv_top_back.setVisibility(VISIBLE);
        } else {
            iv_top_back.setVisibility(GONE);
        }

        // A missing or empty title attribute leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(title)) {
            tv_top_title.setText(title);
        }

        iv_top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is directly an Activity gets finished; any other context
                // makes the tap do nothing.
                if (TopView.this.context instanceof Activity) {
                    ((Activity) TopView.this.context).finish();
                }
            }
        });
    }
}
