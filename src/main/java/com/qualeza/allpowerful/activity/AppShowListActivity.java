/*
 * Lists apps in a vertical RecyclerView through AppShowListAdapter, fed from the static list that
 * MainActivity keeps. The launcher passes an isOpen flag, which the adapter receives when it is
 * constructed.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.AppShowListAdapter;

public class AppShowListActivity extends BaseActivity {

    public static void startToMe(Context context, boolean isOpen) {
        Intent intent=new Intent();
        intent.putExtra("isOpen",isOpen);
        intent.setClass(context,AppShowListActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView rl_appshowlist;
    private boolean isOpen;
    private AppShowListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appshowlist);

        addGlobalRedView();

        // Defaults to false when the activity is started without going through startToMe.
        isOpen=getIntent().getBooleanExtra("isOpen",false);

        initView();
    }

    private void initView(){
        rl_appshowlist=findViewById(R.id.rl_appshowlist);
        rl_appshowlist.setLayoutManager(new LinearLayoutManager(this));
        adapter=new AppShowListAdapter(this,isOpen);
        rl_appshowlist.setAdapter(adapter);
        // The list is read once here and not observed, so MainActivity must fill it before this
        // screen opens; when it is null the adapter is left without data.
        if (MainActivity.appListfModels!=null){
            adapter.refreshData(MainActivity.appListfModels);
        }
    }

}
