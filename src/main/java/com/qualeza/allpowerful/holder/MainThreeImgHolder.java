/*
 * Binds a news item with three pictures to a row. It sets the title and source, loads the first
 * three thumbnails in order, and makes a tap open the news detail screen.
 */
package com.qualeza.allpowerful.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.NewsDetailActivity;
import com.qualeza.allpowerful.model.NewsListModel;

public class MainThreeImgHolder extends RecyclerView.ViewHolder {
    private TextView tv_news_title;
    private TextView tv_news_source;
    private ImageView iv_news_img1;
    private ImageView iv_news_img2;
    private ImageView iv_news_img3;

    public MainThreeImgHolder(View itemView) {
        super(itemView);
        tv_news_title = itemView.findViewById(R.id.tv_news_title);
        tv_news_source = itemView.findViewById(R.id.tv_news_source);
        iv_news_img1 = itemView.findViewById(R.id.iv_news_img1);
        iv_news_img2 = itemView.findViewById(R.id.iv_news_img2);
        iv_news_img3 = itemView.findViewById(R.id.iv_news_img3);
    }

    public void setData(final Context context, final NewsListModel.NewsItem newsItem) {
        tv_news_title.setText(newsItem.title);
        tv_news_source.setText(newsItem.source);
        // thumbnails_qqnews must hold at least three entries; with fewer, a get call throws before
        // the click listener is set.
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(0)).dontAnimate().into(iv_news_img1);
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(1)).dontAnimate().into(iv_news_img2);
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(2)).dontAnimate().into(iv_news_img3);
        // The listener is replaced on every bind, so a recycled row opens the newsid of the item
        // it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.startToMe(context, newsItem.newsid);
            }
        });
    }
}
