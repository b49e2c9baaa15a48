/*
 * Hosts a CoinFragment set up from the "type" and "title" extras. onCreate reads them, with type
 * falling back to 0 when it is absent, and initView adds the fragment into rl_pddother.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.fragment.CoinFragment;

public class PddOtherActivity extends BaseActivity {

    private int type;
    private String title;

    public static void startToMe(Context context, int type, String title){
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        intent.setClass(context,PddOtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pddother);
        addGlobalRedView();
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        title = intent.getStringExtra("title");
        initView();
    }

    private void initView() {
        CoinFragment coinFragment = new CoinFragment();
        // The type and the title setting are applied before the transaction is committed, so the
        // fragment has them before it is attached.
        coinFragment.setType(type);
        coinFragment.setNeedTitle(true,title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rl_pddother,coinFragment);
        fragmentTransaction.commit();
    }
}
