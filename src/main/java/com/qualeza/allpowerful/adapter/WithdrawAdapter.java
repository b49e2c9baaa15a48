/*
 * Shows withdrawal amount options as selectable rows and keeps a single selection in
 * select_position. A tap or a refresh moves the selection and pushes the chosen option's des and
 * canClick to the hosting WithdrawActivity through setDes, so the context must be that activity.
 * Amounts are formatted by MoneyUtils.getMoney and shown in 元.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.MyViewHolder> {

    private List<WithdrawListModel.WithdrawModel> dataList = new ArrayList<>();
    private Context context;
    /**
     * Index into dataList of the selected row; it starts at 0 and is drawn as a selected
     * background plus a visible right icon.
     */
    private int select_position = 0;

    public WithdrawAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<WithdrawListModel.WithdrawModel> dataList) {
        // The id is read before clearing because getSelectId indexes dataList; with an empty old
        // list the id is null, and no row can match it.
        String selectId = select_position < this.dataList.size() ? getSelectId() : null;
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
        // After the list is replaced, the selection follows the withdrawId chosen before to its
        // new row, and otherwise falls back to the first row.
        boolean isChange = false;
        // 选中位置超出新列表时跳过查找，回到第一项
        if (select_position < this.dataList.size()) {
            // Searching the argument list is equivalent, since this.dataList now holds the same
            // elements; with duplicate ids the last match wins because the loop does not stop.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).withdrawId.equals(selectId)) {
                    select_position = i;
                    ((WithdrawActivity) context).setDes(this.dataList.get(i).des, this.dataList.get(i).canClick);
                    isChange = true;
                }
            }
        }
        // An empty new list skips this, leaving select_position unchanged and setDes uncalled.
        if (!isChange && dataList.size() > 0) {
            select_position = 0;
            ((WithdrawActivity) context).setDes(this.dataList.get(0).des, this.dataList.get(0).canClick);
            // A second redraw is needed because select_position changed after the first notify.
            notifyDataSetChanged();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdraw, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (select_position == position) {
            holder.rl_item_withdraw_main.setSelected(true);
            holder.iv_item_withdraw_right.setVisibility(View.VISIBLE);
        } else {
            holder.rl_item_withdraw_main.setSelected(false);
            holder.iv_item_withdraw_right.setVisibility(View.INVISIBLE);
        }
        holder.tv_item_withdraw_amount.setText(MoneyUtils.getMoney(dataList.get(position).amount) + "元");
        // Rows without littleDes hide the text and clear it, so a recycled row does not keep the
        // previous item's note.
        if(!TextUtils.isEmpty(dataList.get(position).littleDes)){
            holder.tv_item_withdraw_des.setVisibility(View.VISIBLE);
            holder.tv_item_withdraw_des.setText(dataList.get(position).littleDes);
        }else{
            holder.tv_item_withdraw_des.setVisibility(View.GONE);
            holder.tv_item_withdraw_des.setText("");
        }

        holder.rl_item_withdraw_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is redrawn so the old selected row loses its highlight as well;
                // the position used is the one captured at bind.
                select_position = position;
                ((WithdrawActivity) context).setDes(dataList.get(position).des, dataList.get(position).canClick);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs a non-empty list with select_position in range, or List.get throws
     * IndexOutOfBoundsException; refreshData checks the range before calling it.
     */
    public String getSelectId() {
        return dataList.get(select_position).withdrawId;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView      iv_item_withdraw_right;
        TextView       tv_item_withdraw_amount;
        TextView       tv_item_withdraw_des;
        RelativeLayout rl_item_withdraw_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_withdraw_right = itemView.findViewById(R.id.iv_item_withdraw_right);
            tv_item_withdraw_amount = itemView.findViewById(R.id.tv_item_withdraw_amount);
            tv_item_withdraw_des = itemView.findViewById(R.id.tv_item_withdraw_des);
            rl_item_withdraw_main = itemView.findViewById(R.id.rl_item_withdraw_main);
        }
    }
}
