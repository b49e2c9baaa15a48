/*
 * Shows a ranked list of TributeRankingModel entries, one item_getstudent row each, with name,
 * friendNum and cashAmount formatted by MoneyUtils.getMoney. refreshData replaces the rows and
 * addData appends them; both copy into the adapter's own list and redraw the whole list with
 * notifyDataSetChanged. onBindViewHolder styles the first three positions as podium rows with a
 * medal image, and shows every later row with a plain rank number.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class GetStudentAdapter extends RecyclerView.Adapter<GetStudentAdapter.MyViewHolder> {
    /**
     * Owned by the adapter and never reassigned; callers' entries are copied in, so clearing a
     * caller's list later leaves the rows unchanged.
     */
    private List<TributeRankingListModel.TributeRankingModel> dataList = new ArrayList<>();
    private Context context;

    public GetStudentAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Clears before adding, so an empty input leaves a blank list; a full redraw follows either
     * way.
     */
    public void refreshData(List<TributeRankingListModel.TributeRankingModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, so ranks continue from the existing count: with 20 rows
     * loaded, the first new entry shows rank 21.
     */
    public void addData(List<TributeRankingListModel.TributeRankingModel> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_getstudent, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions 0, 1 and 2 are the top three. Both branches set visibility, background and all
        // three text colours because holders are recycled: a holder styled for position 1 and
        // rebound at position 7 would otherwise keep the highlighted background and medal.
        if (position <= 2) {
            holder.iv_item_getstudent_top.setVisibility(View.VISIBLE);
            holder.tv_item_getstudent_top.setVisibility(View.GONE);
            holder.ll_item_getstudent_parent.setBackgroundColor(Color.parseColor("#FFFFF5F3"));
            holder.tv_item_getstudent_id.setTextColor(Color.parseColor("#FF14192D"));
            holder.tv_item_getstudent_count.setTextColor(Color.parseColor("#FF14192D"));
            holder.tv_item_getstudent_amount.setTextColor(Color.parseColor("#FF14192D"));
            // The medal follows the position: 0 gets student_top1, 1 student_top2 and 2
            // student_top3.
            if (position == 0) {
                holder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top1));
            } else if (position == 1) {
                holder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top2));
            } else {
                holder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top3));
            }
        } else {
            holder.iv_item_getstudent_top.setVisibility(View.GONE);
            holder.tv_item_getstudent_top.setVisibility(View.VISIBLE);
            holder.ll_item_getstudent_parent.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_item_getstudent_id.setTextColor(Color.parseColor("#FF595D65"));
            holder.tv_item_getstudent_count.setTextColor(Color.parseColor("#FF595D65"));
            holder.tv_item_getstudent_amount.setTextColor(Color.parseColor("#FF595D65"));
            // Rank is one-based: position 3 shows 4, the first row without a medal.
            holder.tv_item_getstudent_top.setText((position + 1) + "");
        }
        holder.tv_item_getstudent_id.setText(dataList.get(position).name);
        holder.tv_item_getstudent_count.setText(dataList.get(position).friendNum);
        // Appending an empty string turns whatever getMoney returns into text for setText.
        holder.tv_item_getstudent_amount.setText(MoneyUtils.getMoney(dataList.get(position).cashAmount)+"");
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_getstudent_parent;
        ImageView iv_item_getstudent_top;
        TextView tv_item_getstudent_top;
        TextView tv_item_getstudent_id;
        TextView tv_item_getstudent_count;
        TextView tv_item_getstudent_amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_getstudent_parent = itemView.findViewById(R.id.ll_item_getstudent_parent);
            iv_item_getstudent_top = itemView.findViewById(R.id.iv_item_getstudent_top);
            tv_item_getstudent_top = itemView.findViewById(R.id.tv_item_getstudent_top);
            tv_item_getstudent_id = itemView.findViewById(R.id.tv_item_getstudent_id);
            tv_item_getstudent_count = itemView.findViewById(R.id.tv_item_getstudent_count);
            tv_item_getstudent_amount = itemView.findViewById(R.id.tv_item_getstudent_amount);
        }
    }
}
