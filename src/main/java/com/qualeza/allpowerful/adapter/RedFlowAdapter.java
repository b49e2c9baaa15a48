/*
 * Draws a step track of red-packet rewards, where each row has a reward icon, a centre marker and
 * left and right connector bars. refreshData keeps only one half of the supplied list, picked by
 * sequenceNow, and rebases sequenceNow to that half. onBindViewHolder then colours the row at the
 * current step yellow, earlier rows green with a tick, and later rows grey.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;

import java.util.ArrayList;
import java.util.List;

public class RedFlowAdapter extends RecyclerView.Adapter<RedFlowAdapter.MyViewHolder> {

    private List<RedsFromFlowListModel.Red> dataList = new ArrayList<>();
    private Context context;

    /**
     * The step counter from the caller; after refreshData picks the second half, it counts from
     * that half's first row.
     */
    private int sequenceNow;
    private boolean isFromAward;//为true时当前位置为sequenceNow，否则为sequenceNow - 1

    public RedFlowAdapter(Context context, int sequenceNow, boolean isFromAward) {
        this.sequenceNow = sequenceNow;
        this.context = context;
        this.isFromAward = isFromAward;
    }

    /**
     * The constructor's sequenceNow is used only until this call replaces it. Example with 14
     * rewards: sequenceNow 4 shows rewards 0 to 6 and keeps 4; sequenceNow 9 shows rewards 7 to 13
     * and stores 2. With an odd size such as 13, integer division gives the first half 6 rewards
     * and the second half 7.
     */
    public void refreshData(List<RedsFromFlowListModel.Red> dataList, int sequenceNow) {
        this.sequenceNow = sequenceNow;
        List<RedsFromFlowListModel.Red> temp = new ArrayList<>();
        // The threshold is the constant 6 while the split index is size / 2, so which half is
        // shown depends only on sequenceNow.
        if (sequenceNow <= 6) {
            for (int i = 0; i < (dataList.size() / 2); i++) {
                temp.add(dataList.get(i));
            }
        } else {
            // The second half starts again at position 0, so the current step counts from there.
            this.sequenceNow = sequenceNow - dataList.size() / 2;
            for (int i = (dataList.size() / 2); i < (dataList.size()); i++) {
                temp.add(dataList.get(i));
            }
        }

        this.dataList.clear();
        this.dataList.addAll(temp);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_red_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context).load(dataList.get(position).icon).dontAnimate().into(holder.iv_red_item_icon);
        // If the current index falls outside the shown rows, no row is yellow: every row is green
        // when the index is past the end, and grey when it is below zero.
        if (position == (isFromAward ? sequenceNow  : sequenceNow - 1)) {//当前这个位置是黄色
            holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
            holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
            holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.yellow_circle));
        } else if (position < (isFromAward ? sequenceNow  : sequenceNow - 1)) {//当前这个位置之前的位置是绿色
            holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.green_global));
            holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.green_global));
            // The row just before the current one keeps its right bar grey, so the green line
            // stops at the yellow marker. With current index 3, rows 0 and 1 are fully green, and
            // row 2 has a green left bar and a grey right bar.
            if (position == ((isFromAward ? sequenceNow  : sequenceNow - 1) - 1)) {
                holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
            }
            holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.green_gou));
        } else {//当前这个位置之后的位置是灰色
            holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
            holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
            holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.grey_circle));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the two connector bars, the marker and the icon views.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        View view_red_item_left;
        View view_red_item_right;
        ImageView iv_red_item_center;
        ImageView iv_red_item_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_red_item_left = itemView.findViewById(R.id.view_red_item_left);
            view_red_item_right = itemView.findViewById(R.id.view_red_item_right);
            iv_red_item_center = itemView.findViewById(R.id.iv_red_item_center);
            iv_red_item_icon = itemView.findViewById(R.id.iv_red_item_icon);
        }
    }
}
