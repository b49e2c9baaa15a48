/*
 * A pager title that scales with page selection, between mMinScale and full size, on top of the
 * parent's color transition.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 缩放功能的指示器标题，建议使用“缩放”或者“颜色渐变缩放”效果的指示器时选用
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { // 進入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale grows linearly with enterPercent: with 0.75, a value of 0 gives 0.75, 0.5 gives
        // 0.875 and 1 gives 1.0.
        setScaleX(mMinScale +(1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale +(1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 離開
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: leavePercent 0 gives 1.0, 0.5 gives 0.875 and 1 gives 0.75.
        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * No range check; a value above 1 would make entering titles shrink and leaving ones grow.
     */
    public void setMinScale(float minScale){
        mMinScale = minScale;
    }
}
