/*
 * Lists the user's students in a RecyclerView. Each row shows an avatar, a display name,
 * yesterday's income in 极速币 and the tribute value, all taken from an adapter-owned list that
 * refreshData fills and addData extends.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.custom.GlideCircleTransform;
import com.qualeza.allpowerful.model.MyStudentListModel;

import java.util.ArrayList;
import java.util.List;

public class MyStudentAdapter extends RecyclerView.Adapter<MyStudentAdapter.MyViewHolder> {

    /**
     * Holds copies of the given elements; both refreshData and addData call notifyDataSetChanged,
     * so every visible row is rebound.
     */
    private List<MyStudentListModel.MyStudentModel> dataList = new ArrayList<>();
    private Context context;

    public MyStudentAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<MyStudentListModel.MyStudentModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(List<MyStudentListModel.MyStudentModel> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mystudent, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null or empty headUrl falls through to the bundled default avatar instead of asking
        // Glide to load nothing.
        if (!TextUtils.isEmpty(dataList.get(position).headUrl)) {
            // The downloaded image passes through GlideCircleTransform before display, and
            // dontAnimate shows it without Glide's fade.
            Glide.with(context).load(dataList.get(position).headUrl)
                    .transform(new GlideCircleTransform(context)).dontAnimate().into(holder.iv_item_mystudent_avatar);
        } else {
            // A load still running for the row's previous item must not replace the default.
            Glide.clear(holder.iv_item_mystudent_avatar);
            // Decodes the default avatar resource again on every bind of a row without headUrl.
            holder.iv_item_mystudent_avatar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_avatar));
        }

        // A student without a nickname is shown by mobile number; if both are empty, the name view
        // is blank.
        if (!TextUtils.isEmpty(dataList.get(position).nickName)) {
            holder.tv_item_mystudent_name.setText(dataList.get(position).nickName);
        } else {
            holder.tv_item_mystudent_name.setText(dataList.get(position).mobile);
        }
        // The value sits between fixed Chinese labels with no formatting, unlike the amounts shown
        // through MoneyUtils in WithdrawAdapter.
        holder.tv_item_mystudent_income.setText("昨天收益：" + dataList.get(position).yesterdayIncome + "极速币");
        holder.tv_item_mystudent_tribute.setText("进贡  " + dataList.get(position).tribute);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the four row views, found once per inflation.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_mystudent_avatar;
        TextView  tv_item_mystudent_name;
        TextView  tv_item_mystudent_income;
        TextView  tv_item_mystudent_tribute;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_mystudent_avatar = itemView.findViewById(R.id.iv_item_mystudent_avatar);
            tv_item_mystudent_name = itemView.findViewById(R.id.tv_item_mystudent_name);
            tv_item_mystudent_income = itemView.findViewById(R.id.tv_item_mystudent_income);
            tv_item_mystudent_tribute = itemView.findViewById(R.id.tv_item_mystudent_tribute);
        }
    }
}
