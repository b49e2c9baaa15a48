/*
 * Shows the account screen as a pager of three income fragments. A row of tabs jumps between the
 * pages, and a button opens WithdrawActivity.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.CustomViewPagerFmAdapter;
import com.qualeza.allpowerful.fragment.InComeBalanceFragment;
import com.qualeza.allpowerful.fragment.InComeIconFragment;
import com.qualeza.allpowerful.fragment.InComeWithdrawFragment;
import com.qualeza.allpowerful.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceActivity extends BaseActivity {

    private ViewPager vp_mybalance;
    private TextView tv_mybalance_withdraw;

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyBalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);
        addGlobalRedView();
        initView();
    }

    private void initView() {
        ((TopView) findViewById(R.id.topview_mybalance)).setTitle("我的账户");
        vp_mybalance = findViewById(R.id.vp_mybalance);
        // The list order sets the pages: 0 balance, 1 icon, 2 withdraw, in the same order as
        // tabIds below.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new InComeBalanceFragment());
        fragmentList.add(new InComeIconFragment());
        fragmentList.add(new InComeWithdrawFragment());
        // All three fragments are made up front and handed to the adapter along with the support
        // fragment manager.
        vp_mybalance.setAdapter(new CustomViewPagerFmAdapter(getSupportFragmentManager(), fragmentList));
        int[] tabIds = {R.id.tv_mybalance_tab_balance, R.id.tv_mybalance_tab_icon, R.id.tv_mybalance_tab_withdraw};
        // A tap on tabIds[i] moves the pager to page i. Nothing here changes the tabs when the
        // pager is swiped.
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            // index is a final copy of i, so each listener keeps its own page number.
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_mybalance.setCurrentItem(index);
                }
            });
        }
        tv_mybalance_withdraw = findViewById(R.id.tv_mybalance_withdraw);
        // Withdrawing happens on a separate screen, and this activity does not refresh its pages
        // when that screen closes.
        tv_mybalance_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.startToMe(MyBalanceActivity.this);
            }
        });
    }
}
