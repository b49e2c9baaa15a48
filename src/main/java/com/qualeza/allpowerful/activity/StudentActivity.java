/*
 * Hosts two fragment pages in a ViewPager with a tab strip above them that follows the pager.
 * Index 0 shows GetStudentFragment and index 1 shows MyStudentFragment. The navigator adapter
 * reads titles from mDataList at the same index, so the fragment list and the title list must stay
 * the same length and in the same order. ViewPagerHelper.bind links the two, so swiping moves the
 * indicator and tapping a title moves the pager.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ly.tools.DensityUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.CustomViewPagerFmAdapter;
import com.qualeza.allpowerful.fragment.GetStudentFragment;
import com.qualeza.allpowerful.fragment.MyStudentFragment;
import com.qualeza.allpowerful.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class StudentActivity extends BaseActivity {
    /**
     * Builds an explicit intent for this activity and starts it from the given context.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, StudentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Kept as a field so the title click listeners can switch pages.
     */
    private ViewPager vp_student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        addGlobalRedView();
        initView();
    }

    private void initView() {
        vp_student = findViewById(R.id.vp_student);
        // Fragment order sets the page index, and each index must match a title added to mDataList
        // below.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new GetStudentFragment());
        fragmentList.add(new MyStudentFragment());
        CustomViewPagerFmAdapter adapter = new CustomViewPagerFmAdapter(getSupportFragmentManager(), fragmentList);
        vp_student.setAdapter(adapter);
        // Declared final because the anonymous adapter captures it for getTitleView and getCount.
        final List<String> mDataList = new ArrayList<>();
        mDataList.add("邀请好友");
        mDataList.add("我的好友");
        MagicIndicator magic_indicator = findViewById(R.id.mi_student);
        magic_indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // In adjust mode, the titles share the strip's width instead of scrolling. With
        // getTitleWeight returning 1.0 for both, each tab gets half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge view. With auto-cancel on, the badge clears
                // once that tab is selected.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF7E8083"));
                // The selected title color matches the indicator line color set in getIndicator.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFEA542D"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured index is the same position the pager uses, so tapping the
                        // second title shows MyStudentFragment.
                        vp_student.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed width below, 180 dp converted to
                // pixels, rather than matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dip2px(StudentActivity.this, 180));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#FFEA542D"));
                return indicator;
            }

            @Override
            public int getCount() {
                // The count follows the title list, which is two here.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        // The navigator must be set before bind, so the indicator has title views to update while
        // the pager scrolls.
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp_student);
    }
}
