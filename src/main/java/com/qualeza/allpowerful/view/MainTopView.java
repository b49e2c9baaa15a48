/*
 * Hosts a RecyclerView laid out as a six-column grid and backed by a MainTopAdapter. refreshData
 * and the click listener are passed straight to that adapter.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.MainTopAdapter;
import com.qualeza.allpowerful.model.MainTopModel;

import java.util.List;

public class MainTopView extends RelativeLayout {
    private Context context;
    private RecyclerView rv_maintop;
    private MainTopAdapter adapter;
    /**
     * Kept alongside the adapter's copy; the adapter receives it in setOnClickTopLisener.
     */
    private MainTopAdapter.OnClickTopLisener onClickTopLisener;

    public MainTopView(Context context) {
        this(context, null);
    }

    public MainTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setOnClickTopLisener(MainTopAdapter.OnClickTopLisener onClickTopLisener) {
        this.onClickTopLisener = onClickTopLisener;
        // init creates the adapter inside the constructor, so by the time any caller can reach
        // this method the check always passes.
        if (adapter != null) {
            adapter.setOnClickTopLisener(onClickTopLisener);
        }
    }

    private void init() {
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_maintop, this, true);
        rv_maintop = inflate.findViewById(R.id.rv_maintop);
        // Six items per row; more items wrap onto further rows.
        rv_maintop.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new MainTopAdapter(context);
        rv_maintop.setAdapter(adapter);
    }

    /**
     * Hands the list to the adapter as is; how the adapter stores or diffs it is up to
     * MainTopAdapter.
     */
    public void refreshData(List<MainTopModel> data) {
        adapter.refreshData(data);
    }
}
