/*
 * Runs the home news tabs and the news detail screen, comparing the app's rows with pages fetched
 * straight from the same news endpoint. list() finds a tab's fragment by its android:switcher tag
 * and yields the RecyclerView only once the row count matches, so waitFor keeps polling until a
 * page has been appended. Row positions follow the adapter's layout: a header, then news, with an
 * ad after news 0, 3, 6 and so on. The detail test then reads the reading ring, the reward tips
 * and the server's coin records.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 7 and 8: the news tabs of the home tab and the news detail with its rewards. */
public class NewsTest extends AppTestBase {

    /**
     * Ad rows show this title followed by the ad's 1-based number.
     */
    private static final String AD = "ad YOUR_FEED_AD_CODE_ID #";

    @Before
    public void frameByFrame() {
        // Animations advance with the clock instead of running to their end at once, so the reading ring takes real time.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void tabsShowNewsWithAdsAndLoadTheNextPage() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // 15 rows are the header, 10 news and 4 ads.
        RecyclerView recommend = waitFor(() -> list(main, 0, 15));
        JsonArray page1 = news("recommend", 1);
        assertEquals(title(page1, 0), rowTexts(recommend, 1).get(0));
        assertEquals(AD + 1, rowTexts(recommend, 2).get(0));
        assertEquals(title(page1, 1), rowTexts(recommend, 3).get(0));
        // News i lies at row 1 + i plus one row for each slot before it. So news 3 is row 5 and
        // news 9 is row 13, while ads 1, 2 and 4 fill rows 2, 6 and 14.
        assertEquals(title(page1, 3), rowTexts(recommend, 5).get(0));
        assertEquals(AD + 2, rowTexts(recommend, 6).get(0));
        assertEquals(title(page1, 9), rowTexts(recommend, 13).get(0));
        assertEquals(AD + 4, rowTexts(recommend, 14).get(0));

        // Reaching the end of the list loads the next page: 20 news and 7 ads, then all 25 and 9.
        waitFor(() -> recommend.getAdapter().getItemCount() == 28);
        // Row 15 is news 10, the first of page 2, after 1 header, 10 news and 4 slots.
        assertEquals(title(news("recommend", 2), 0), rowTexts(recommend, 15).get(0));
        // Row 27 is news 19, at 1 + 19 + 7 slots.
        assertEquals(title(news("recommend", 2), 9), rowTexts(recommend, 27).get(0));
        waitFor(() -> recommend.getAdapter().getItemCount() == 35);
        // The third page adds five news, for 25 in all. News 24 is row 1 + 24 + 8 = 33, and its
        // slot at row 34 shows ad 1.
        assertEquals(title(news("recommend", 3), 4), rowTexts(recommend, 33).get(0));
        assertEquals(AD + 1, rowTexts(recommend, 34).get(0));
        // Half a second later the count is still 35, so no further page is appended.
        pass(500);
        assertEquals(35, recommend.getAdapter().getItemCount());

        ViewPager pager = main.findViewById(R.id.vp_main);
        // Tab "热点" is pager page 1 and is found by its strip label.
        click(tabTitle(pager, "热点"));
        assertEquals(1, pager.getCurrentItem());
        RecyclerView hot = waitFor(() -> list(main, 1, 15));
        assertEquals(title(news("hot", 1), 0), rowTexts(hot, 1).get(0));
        assertEquals(AD + 1, rowTexts(hot, 2).get(0));
    }

    @Test
    public void detailShowsTheArticleAndPaysReadingAndSharing() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, null);
        RecyclerView recommend = waitFor(() -> list(main, 0, 15));
        String title = rowTexts(recommend, 3).get(0);
        // Row 3 is news 1 of page 1, and its title must appear as the article's heading.
        click(recommend.findViewHolderForAdapterPosition(3).itemView);
        Activity detail = openNext(main);
        assertTrue(detail instanceof NewsDetailActivity);

        WebView article = detail.findViewById(R.id.wv_newsdetail);
        // The article is rendered through loadDataWithBaseURL, with the title as an h2 heading.
        assertTrue(waitFor(() -> shadowOf(article).getLastLoadDataWithBaseURL()).data.contains("<h2>" + title + "</h2>"));
        View ring = detail.findViewById(R.id.pr_newsdetail);
        // The ring shows 1/3 after the first reading reward. The home counter then reads 2 rewards
        // left, exactly one 10-coin tip has appeared, and further reading moves the ring to 2/3.
        waitFor(() -> ring.isShown() && "1/3".equals(text(ring, R.id.tv_count)));
        waitFor(() -> "阅读奖励剩余：2".equals(text(main, R.id.tv_main_count)));
        assertEquals("[获得10极速币]", rewardTips(detail).toString());
        waitFor(() -> "2/3".equals(text(ring, R.id.tv_count)));

        // Each of the two share targets pays 20, and the server's count of share records rises
        // with each one.
        click(detail.findViewById(R.id.ll_newsdetail_wx));
        waitFor(() -> rewardTips(detail).contains("获得20极速币"));
        assertEquals(1, shares(token));
        click(detail.findViewById(R.id.ll_newsdetail_circle));
        waitFor(() -> rewardTips(detail).stream().filter("获得20极速币"::equals).count() >= 2);
        assertEquals(2, shares(token));
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    /** The list of the given news tab once it holds the given number of rows, else null. */
    private static RecyclerView list(MainActivity main, int tab, int rows) {
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tab);
        RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_main);
        // Returning null keeps the caller waiting until the fragment's view exists and the row
        // count matches.
        return list != null && list.getAdapter().getItemCount() == rows ? list : null;
    }

    private static View tabTitle(ViewPager pager, String name) {
        // The tab strip is the pager's first child. A label that is not found fails the test here.
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TextView && name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static JsonArray news(String type, int page) throws Exception {
        // The page is read directly from the endpoint whose contents the tab is expected to show.
        return api("ap/news/getNewsList", null, "type", type, "page", "" + page).getAsJsonObject("data").getAsJsonArray("list");
    }

    private static String title(JsonArray news, int index) {
        return news.get(index).getAsJsonObject().get("title").getAsString();
    }

    private static int shares(String token) throws Exception {
        // Counts only exact "分享文章 20" records, one per paid share.
        return Collections.frequency(coinRecords(token), "分享文章 20");
    }
}
