/*
 * Lists income records in item_incomeicon rows, each showing its description, trade time and a
 * signed, coloured amount. The isCash flag is fixed at construction and decides whether amounts go
 * through MoneyUtils.getMoney or are printed raw. refreshData replaces the rows, addData appends
 * them, and both redraw everything via notifyDataSetChanged.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class InComeIconAdapter extends RecyclerView.Adapter<InComeIconAdapter.MyViewHolder> {
    private List<RecordsListModel.Record> dataList = new ArrayList<>();
    private Context context;
    private boolean isCash;// true 时用 MoneyUtils 格式化金额

    public InComeIconAdapter(Context context, boolean isCash) {
        super();
        this.context = context;
        this.isCash = isCash;
    }

    public void refreshData(List<RecordsListModel.Record> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(List<RecordsListModel.Record> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_incomeicon, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_incomeicon_title.setText(dataList.get(position).des);
        holder.tv_incomeicon_time.setText(dataList.get(position).tradeTime);
        // Zero counts as income, so an amount of 0 gets a leading plus and the green colour.
        // Negative amounts get no added sign, so the minus comes from the value itself; in raw
        // mode -5 prints as -5 in red.
        if (dataList.get(position).amount >= 0) {
            // In raw mode the amount is joined to an empty string, so 12 shows as +12.
            holder.tv_incomeicon_amount.setText("+" + (isCash ? MoneyUtils.getMoney(dataList.get(position).amount) : dataList.get(position).amount + ""));
            holder.tv_incomeicon_amount.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.tv_incomeicon_amount.setText((isCash ? MoneyUtils.getMoney(dataList.get(position).amount) : dataList.get(position).amount + ""));
            // Both branches set the colour, so a recycled row never keeps the previous record's
            // green or red.
            holder.tv_incomeicon_amount.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_incomeicon_title;
        TextView tv_incomeicon_time;
        TextView tv_incomeicon_amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_incomeicon_title = itemView.findViewById(R.id.tv_incomeicon_title);
            tv_incomeicon_time = itemView.findViewById(R.id.tv_incomeicon_time);
            tv_incomeicon_amount = itemView.findViewById(R.id.tv_incomeicon_amount);
        }
    }
}
