/*
 * Lists withdrawal requests in item_incomewithdraw rows: description, apply time, a signed amount
 * formatted by MoneyUtils.getMoney, and a status line. Positive and zero amounts are green with a
 * leading plus and negative ones are red. The status text turns red when it reports a failure.
 * refreshData replaces the rows and addData appends them, each followed by a full
 * notifyDataSetChanged.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class InComeWithdrawAdapter extends RecyclerView.Adapter<InComeWithdrawAdapter.MyViewHolder> {
    private List<WithdrawRecordListModel.WithdrawRecord> dataList = new ArrayList<>();
    private Context context;

    public InComeWithdrawAdapter(Context context) {
        super();
        this.context = context;
    }

    public void refreshData(List<WithdrawRecordListModel.WithdrawRecord> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so repeated pages accumulate; the whole list redraws, not just the
     * new range.
     */
    public void addData(List<WithdrawRecordListModel.WithdrawRecord> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_incomewithdraw, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_incomewithdraw_title.setText(dataList.get(position).des);
        holder.tv_incomewithdraw_time.setText(dataList.get(position).applyTime);
        // Zero is treated as positive, so an amount of 0 shows with a plus in green; here, unlike
        // the raw mode of InComeIconAdapter, the amount is always formatted by getMoney.
        if (dataList.get(position).amount >= 0) {
            holder.tv_incomewithdraw_amount.setText("+" + MoneyUtils.getMoney(dataList.get(position).amount));
            holder.tv_incomewithdraw_amount.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.tv_incomewithdraw_amount.setText(MoneyUtils.getMoney(dataList.get(position).amount));
            holder.tv_incomewithdraw_amount.setTextColor(Color.RED);
        }
        holder.tv_incomewithdraw_des.setText(dataList.get(position).stateDes);
        // isEmpty guards against a null stateDes before contains is called; a status containing 失败
        // (failed) is shown in red.
        if (!TextUtils.isEmpty(dataList.get(position).stateDes) && dataList.get(position).stateDes.contains("失败")) {
            holder.tv_incomewithdraw_des.setTextColor(Color.RED);
        } else {
            // Any other status, including null or empty, resets to grey, which also clears the red
            // left on a recycled row from a failed request.
            holder.tv_incomewithdraw_des.setTextColor(Color.parseColor("#FF77797D"));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_incomewithdraw_title;
        TextView tv_incomewithdraw_time;
        TextView tv_incomewithdraw_amount;
        TextView tv_incomewithdraw_des;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_incomewithdraw_title = itemView.findViewById(R.id.tv_incomewithdraw_title);
            tv_incomewithdraw_time = itemView.findViewById(R.id.tv_incomewithdraw_time);
            tv_incomewithdraw_amount = itemView.findViewById(R.id.tv_incomewithdraw_amount);
            tv_incomewithdraw_des = itemView.findViewById(R.id.tv_incomewithdraw_des);
        }
    }
}
