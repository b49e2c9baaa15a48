/*
 * Builds a news feed that mixes NewsItem rows with TTFeedAd ad rows under a header view supplied
 * by the caller. getItemViewType maps each position to the header, an ad slot or a news item, and
 * picks the news layout from the item's thumbnail count. onBindViewHolder repeats the same
 * position arithmetic to fetch the item, binds it to the matching holder and logs show events
 * through MobclickAgent. getItemCount relies on the same slot pattern, so all three must agree.
 * News and ads are held in two separate lists, filled by refreshData and addData.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.holder.MainAdHolder;
import com.qualeza.allpowerful.holder.MainNoImgHolder;
import com.qualeza.allpowerful.holder.MainOneImgHolder;
import com.qualeza.allpowerful.holder.MainThreeImgHolder;
import com.qualeza.allpowerful.holder.MainTopHolder;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainListAdapter extends RecyclerView.Adapter {

    /**
     * Header and ad use negative values so they never clash with the three news layouts 0, 1 and
     * 2, which are chosen by thumbnail count.
     */
    public static int TYPE_NOIMG = 0;
    public static int TYPE_ONEIMG = 1;
    public static int TYPE_THREEIMG = 2;
    public static int TYPE_TOP = -1;
    public static int TYPE_AD = -2;

    private View mHeaderView;
    private List<NewsListModel.NewsItem> dataList = new ArrayList<>();
    private List<TTFeedAd> adDataList = new ArrayList<>();
    private Context context;

    public MainListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Both lists are replaced. An empty ad list switches the whole feed to the plain layout, where
     * row p shows news p - 1.
     */
    public void refreshData(List<NewsListModel.NewsItem> dataList, List<TTFeedAd> adDataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.adDataList.clear();
        this.adDataList.addAll(adDataList);
        notifyDataSetChanged();
    }

    /**
     * News is appended but ads are replaced, so the ad list passed here must cover every ad slot
     * of the grown feed, because ad rows index it by position / 4.
     */
    public void addData(List<NewsListModel.NewsItem> dataList, List<TTFeedAd> adDataList) {
        this.dataList.addAll(dataList);
        this.adDataList.clear();
        this.adDataList.addAll(adDataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; edits made through it change the rows without
     * any notify call.
     */
    public List<NewsListModel.NewsItem> getDatas() {
        return dataList;
    }

    /**
     * Row 0 is always the header and onCreateViewHolder wraps mHeaderView in a MainTopHolder, so
     * this must be called before the list first lays out.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        if (adDataList.size() > 0) {
            // With ads, every row p where p % 4 == 2 is an ad slot: rows 2, 6, 10, 14 and so on.
            if (position == 2 || position % 4 == 2) {
                return TYPE_AD;
            } else {
                // Row 1 holds news 0. From row 3 on, the index is p - 2 minus the number of ad
                // rows passed: row 7 maps to 5 - 1 = 4 and row 11 to 9 - 2 = 7.
                NewsListModel.NewsItem newsItem = position == 1 ? dataList.get(0) : dataList.get((position - 2) - ((position - 2) / 4));
                // Null or empty thumbnails fall through to TYPE_NOIMG. One or two thumbnails give
                // the one-image layout; three or more give the three-image layout.
                if (newsItem.thumbnails_qqnews != null && newsItem.thumbnails_qqnews.size() > 0) {
                    if (newsItem.thumbnails_qqnews.size() >= 1 && newsItem.thumbnails_qqnews.size() < 3) {
                        return TYPE_ONEIMG;
                    } else if (newsItem.thumbnails_qqnews.size() >= 3) {
                        return TYPE_THREEIMG;
                    }
                }
            }
        } else {
            // Without ads, each row after the header maps straight to news p - 1.
            NewsListModel.NewsItem newsItem = dataList.get(position - 1);
            if (newsItem.thumbnails_qqnews != null && newsItem.thumbnails_qqnews.size() > 0) {
                if (newsItem.thumbnails_qqnews.size() >= 1 && newsItem.thumbnails_qqnews.size() < 3) {
                    return TYPE_ONEIMG;
                } else if (newsItem.thumbnails_qqnews.size() >= 3) {
                    return TYPE_THREEIMG;
                }
            }
        }
        return TYPE_NOIMG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            return new MainTopHolder(mHeaderView);
        } else if (viewType == TYPE_AD) {
            return new MainAdHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, parent, false));
        } else if (viewType == TYPE_NOIMG) {
            return new MainNoImgHolder(LayoutInflater.from(context).inflate(R.layout.item_news_noimg, parent, false));
        } else if (viewType == TYPE_ONEIMG) {
            return new MainOneImgHolder(LayoutInflater.from(context).inflate(R.layout.item_news_oneimg, parent, false));
        } else {
            return new MainThreeImgHolder(LayoutInflater.from(context).inflate(R.layout.item_news_threeimg, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is the caller's own view, so it is neither bound nor logged.
        if (getItemViewType(position) == TYPE_TOP) {
            return;
        }
        if (adDataList.size() > 0) {
            if (getItemViewType(position) == TYPE_AD) {
                // Row 2 uses ad 0; later ad rows use ad position / 4, so row 6 uses ad 1 and row
                // 10 uses ad 2.
                if (position == 2) {
                    ((MainAdHolder) holder).setData(context, adDataList.get(0));
                } else {
                    ((MainAdHolder) holder).setData(context, adDataList.get(position / 4));
                }
            } else if (getItemViewType(position) == TYPE_ONEIMG) {
                // A UM_realshow show event is logged on every bind, so scrolling back over a row
                // logs it again.
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                if (position == 1) {
                    ((MainOneImgHolder) holder).setData(context, dataList.get(0));
                } else {
                    ((MainOneImgHolder) holder).setData(context, dataList.get((position - 2) - ((position - 2) / 4)));
                }
            } else if (getItemViewType(position) == TYPE_THREEIMG) {
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                if (position == 1) {
                    ((MainThreeImgHolder) holder).setData(context, dataList.get(0));
                } else {
                    ((MainThreeImgHolder) holder).setData(context, dataList.get((position - 2) - ((position - 2) / 4)));
                }
            } else {
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                if (position == 1) {
                    ((MainNoImgHolder) holder).setData(context, dataList.get(0));
                } else {
                    ((MainNoImgHolder) holder).setData(context, dataList.get((position - 2) - ((position - 2) / 4)));
                }
            }
            // In the ad layout, this UM_ad_feed event runs after every row except the header, news
            // rows included.
            HashMap<String, String> pp = new HashMap<>();
            pp.put(Contacts.UM_action, Contacts.UM_action_show);
            MobclickAgent.onEvent(context, Contacts.UM_ad_feed, pp);
        } else {
            if (getItemViewType(position) == TYPE_ONEIMG) {
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                ((MainOneImgHolder) holder).setData(context, dataList.get(position - 1));
            } else if (getItemViewType(position) == TYPE_THREEIMG) {
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                ((MainThreeImgHolder) holder).setData(context, dataList.get(position - 1));
            } else {
                HashMap<String, String> pp = new HashMap<>();
                pp.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_realshow, pp);
                ((MainNoImgHolder) holder).setData(context, dataList.get(position - 1));
            }
            // The same UM_ad_feed event is logged for every news row even when no ads are loaded.
            HashMap<String, String> pp = new HashMap<>();
            pp.put(Contacts.UM_action, Contacts.UM_action_show);
            MobclickAgent.onEvent(context, Contacts.UM_ad_feed, pp);
        }
    }

    @Override
    public int getItemCount() {
        if (adDataList.size() > 0) {
            // len is the news plus one ad after every further three news; with the header and
            // the ad at 2 that gives 10 news 15 rows. An empty news list gives only the header.
            int len = (dataList.size() - 1) / 3 + dataList.size();
            // Java division truncates toward zero, so (0 - 1) / 3 is 0 and an empty list gives a
            // len of 0. One news item gives a len of 1 and three rows: the header, news 0 and the
            // ad at 2.
            return 1 + (len == 0 ? 0 : len + 1);
        } else {
            return 1 + dataList.size();
        }
    }
}
