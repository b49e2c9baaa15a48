/*
 * Checks MainListAdapter's row layout by building the expected sequence of rows independently and
 * comparing it with what the adapter reports and binds at each position. Generated news and
 * SDK-loaded feed ads go in through refreshData, and once through addData for a second page.
 * assertRows then walks every position, creating and binding a holder of the reported type. A news
 * row's expected type comes from its thumbnail count; row 0 is the header and is checked only for
 * its type.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qualeza.allpowerful.adapter.MainListAdapter;
import com.qualeza.allpowerful.model.NewsListModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows of the news feed: a header, the news by their thumbnails and, with ads, one ad after the first item and after every three more. */
public class MainListAdapterTest extends AppTestBase {

    @Test
    public void rowsShowEveryNewsItemAndAnAdInEverySlot() throws Exception {
        List<TTFeedAd> ads = feedAds(10);
        // Without ads only the header and the news rows appear, including the empty list, where
        // the count is 1.
        for (int n : new int[]{0, 1, 5}) {
            assertRows(adapter(news(0, n), Collections.<TTFeedAd>emptyList()), news(0, n), Collections.<TTFeedAd>emptyList());
        }
        for (int n : new int[]{1, 2, 3, 4, 7, 10, 13}) {
            // There is exactly one ad per slot, and slots follow news 0, 3, 6 and so on, so n
            // items need (n - 1) / 3 + 1 ads. For n = 10 that is 4 ads and 15 rows; for n = 13 it
            // is 5 ads.
            List<TTFeedAd> slots = ads.subList(0, (n - 1) / 3 + 1);
            assertRows(adapter(news(0, n), slots), news(0, n), slots);
        }
        // The next page appends its news and brings the ads for all slots from the first one on.
        MainListAdapter paged = adapter(news(0, 10), ads.subList(0, 4));
        // Worked example: 20 news fill 7 slots (after items 0, 3, …, 18) and use the first seven
        // of these eight ads. The first slot now shows ads[5] rather than the ad it had before,
        // and the count is 1 + 20 + 7 = 28.
        List<TTFeedAd> more = new ArrayList<>(ads.subList(5, 10));
        more.addAll(ads.subList(0, 3));
        paged.addData(news(10, 10), more);
        assertRows(paged, news(0, 20), more);
    }

    private static void assertRows(MainListAdapter adapter, List<NewsListModel.NewsItem> news, List<TTFeedAd> ads) {
        List<Object> rows = new ArrayList<>();
        rows.add("header");
        for (int i = 0; i < news.size(); i++) {
            rows.add(news.get(i));
            // The slot after item i takes the ad at index i / 3. An empty ad list adds no slot at
            // all.
            if (!ads.isEmpty() && i % 3 == 0) {
                rows.add(ads.get(i / 3));
            }
        }
        String rowsOf = news.size() + " news, " + ads.size() + " ads: ";
        assertEquals(rowsOf + "count", rows.size(), adapter.getItemCount());
        FrameLayout parent = new FrameLayout(context());
        for (int p = 1; p < rows.size(); p++) {
            int type = adapter.getItemViewType(p);
            // A fresh holder per position keeps an earlier bind from leaking into this one.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
            adapter.onBindViewHolder(holder, p);
            if (rows.get(p) instanceof TTFeedAd) {
                assertEquals(rowsOf + p, MainListAdapter.TYPE_AD, type);
                assertEquals(rowsOf + p, ((TTFeedAd) rows.get(p)).getTitle(), text(holder.itemView, R.id.tv_ad_title));
            } else {
                NewsListModel.NewsItem item = (NewsListModel.NewsItem) rows.get(p);
                int thumbs = item.thumbnails_qqnews == null ? 0 : item.thumbnails_qqnews.size();
                // Item 1 has an empty list and gets TYPE_NOIMG like a null one. Items 2 and 3 (one
                // or two images) get TYPE_ONEIMG, and items 4 and 5 (three or four images) get
                // TYPE_THREEIMG.
                int expected = thumbs == 0 ? MainListAdapter.TYPE_NOIMG : thumbs < 3 ? MainListAdapter.TYPE_ONEIMG : MainListAdapter.TYPE_THREEIMG;
                assertEquals(rowsOf + p, expected, type);
                assertEquals(rowsOf + p, item.title, ((TextView) holder.itemView.findViewById(R.id.tv_news_title)).getText().toString());
            }
        }
        assertEquals(MainListAdapter.TYPE_TOP, adapter.getItemViewType(0));
    }

    private static MainListAdapter adapter(List<NewsListModel.NewsItem> news, List<TTFeedAd> ads) {
        MainListAdapter adapter = new MainListAdapter(context());
        adapter.setHeaderView(new TextView(context()));
        adapter.refreshData(news, ads);
        return adapter;
    }

    /** News items from the given number on; their thumbnails go none (null), 0, 1, 2, 3, 4 in turn. */
    private static List<NewsListModel.NewsItem> news(int from, int count) {
        List<NewsListModel.NewsItem> news = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            NewsListModel.NewsItem item = new NewsListModel.NewsItem();
            item.newsid = "n-" + i;
            item.title = "news " + i;
            item.source = "source " + i;
            if (i % 6 > 0) {
                item.thumbnails_qqnews = new ArrayList<>();
                // k runs from 1 to i % 6 - 1, so remainder 1 yields an empty list and remainder 5
                // yields four entries.
                for (int k = 1; k < i % 6; k++) {
                    item.thumbnails_qqnews.add("img/" + i + "_" + k + ".png");
                }
            }
            news.add(item);
        }
        return news;
    }

    private static List<TTFeedAd> feedAds(int count) {
        List<TTFeedAd> ads = new ArrayList<>();
        TTAdSdk.getAdManager().createAdNative(context()).loadFeedAd(new AdSlot.Builder().setCodeId("feed").setAdCount(count).build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> loaded) {
                        // Only a successful load adds ads. If onError is called the list stays
                        // empty, and the later subList calls would then fail.
                        ads.addAll(loaded);
                    }
                });
        // Idling the main looper runs callbacks posted there before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }
}
