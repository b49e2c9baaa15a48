/*
 * Shows goods rows in a RecyclerView, optionally preceded by a header row at position 0. The
 * nullness of headerView decides three things together: the view type, the item count and the
 * shift from adapter position to list index. setHeaderView wires three entries in the header to
 * open PddOtherActivity with a type and title. refreshData and addData replace or append the goods
 * list and redraw everything.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.PDDDetailActivity;
import com.qualeza.allpowerful.activity.PddOtherActivity;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods rows, after an optional header row whose entries open the other goods types.
 */
public class FireGoodAdapter extends RecyclerView.Adapter {
    /**
     * View type of the header row, returned only for position 0 while a header is set.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_GOODS = 1;

    /**
     * Owned by the adapter: refreshData and addData copy elements in, so the caller's list is
     * never held.
     */
    private List<GoodListModel.GoodModel> dataList = new ArrayList<>();
    private Context context;
    /**
     * Null means no header row; every position then maps straight to dataList.
     */
    private ViewGroup headerView;

    public FireGoodAdapter(Context context) {
        this.context = context;
    }

    /**
     * The header must contain all three ids, otherwise findViewById returns null and setPddOther
     * throws.
     */
    public void setHeaderView(ViewGroup headerView) {
        this.headerView = headerView;
        setPddOther(R.id.tv_header_pdd_nine, Contacts.nine, "9块9");
        setPddOther(R.id.tv_header_pdd_news, Contacts.news, "上新");
        setPddOther(R.id.tv_header_pdd_boutique, Contacts.boutique, "精选");
        notifyDataSetChanged();
    }

    /**
     * Dropping the header shifts every goods row up by one, so the whole list is redrawn.
     */
    public void setEmptyHeaderView() {
        this.headerView = null;
        notifyDataSetChanged();
    }

    private void setPddOther(int id, final int type, final String title) {
        headerView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PddOtherActivity.startToMe(context, type, title);
            }
        });
    }

    /**
     * A null list makes addAll throw after the old items are already cleared.
     */
    public void refreshData(List<GoodListModel.GoodModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(List<GoodListModel.GoodModel> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and every other position is a goods row.
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_GOODS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass wrapping the
            // shared header view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header needs no binding because its click listeners were set in setHeaderView.
            return;
        }
        // With a header, position 3 reads dataList index 2; without one it reads index 3.
        final GoodListModel.GoodModel goodModel = dataList.get(headerView == null ? position : position - 1);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        Glide.with(context).load(goodModel.small_img_url).dontAnimate().into(holder.iv_item_goods);
        holder.tv_item_goods_name.setText(goodModel.goods_name);
        holder.tv_item_goods_groupprice.setText("￥" + MoneyUtils.getMoney(goodModel.group_price));
        holder.tv_item_goods_normalprice.setText("￥" + MoneyUtils.getMoney(goodModel.normal_price));
        // The listener is replaced on every bind, so a recycled row opens the goods_id of the item
        // it now shows.
        holder.ll_item_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDDDetailActivity.startToMe(goodModel.goods_id, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 5 goods plus a header gives 6 rows.
        return dataList.size() + (headerView == null ? 0 : 1);
    }

    /**
     * Looks up the child views once per inflated row so that binding does not search again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_goods;
        ImageView iv_item_goods;
        TextView tv_item_goods_name;
        TextView tv_item_goods_groupprice;
        TextView tv_item_goods_normalprice;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_goods = itemView.findViewById(R.id.ll_item_goods);
            iv_item_goods = itemView.findViewById(R.id.iv_item_goods);
            tv_item_goods_name = itemView.findViewById(R.id.tv_item_goods_name);
            tv_item_goods_groupprice = itemView.findViewById(R.id.tv_item_goods_groupprice);
            tv_item_goods_normalprice = itemView.findViewById(R.id.tv_item_goods_normalprice);
        }
    }
}
