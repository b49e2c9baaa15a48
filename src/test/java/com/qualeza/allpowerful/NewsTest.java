package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 8: the news tabs of the home tab and the news detail with its rewards. */
public class NewsTest extends AppTestBase {

    private static final String AD = "ad YOUR_FEED_AD_CODE_ID #";
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void frameByFrame() {
        // Animations advance with the clock instead of running to their end at once, so the reading ring takes real time.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : shown) {
            controller.destroy();
        }
    }

    @Test
    public void tabsShowNewsWithAdsAndLoadTheNextPage() throws Exception {
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        RecyclerView recommend = waitFor(() -> list(main, 0, 15));
        JsonArray page1 = news("recommend", 1);
        assertEquals(title(page1, 0), row(recommend, 1).get(0));
        assertEquals(AD + 1, row(recommend, 2).get(0));
        assertEquals(title(page1, 1), row(recommend, 3).get(0));
        assertEquals(title(page1, 3), row(recommend, 5).get(0));
        assertEquals(AD + 2, row(recommend, 6).get(0));
        assertEquals(title(page1, 9), row(recommend, 13).get(0));
        assertEquals(AD + 4, row(recommend, 14).get(0));

        // Reaching the end of the list loads the next page: 20 news and 7 ads, then all 25 and 9.
        waitFor(() -> recommend.getAdapter().getItemCount() == 28);
        assertEquals(title(news("recommend", 2), 0), row(recommend, 15).get(0));
        assertEquals(title(news("recommend", 2), 9), row(recommend, 27).get(0));
        waitFor(() -> recommend.getAdapter().getItemCount() == 35);
        assertEquals(title(news("recommend", 3), 4), row(recommend, 33).get(0));
        assertEquals(AD + 1, row(recommend, 34).get(0));
        pass(500);
        assertEquals(35, recommend.getAdapter().getItemCount());

        ViewPager pager = main.findViewById(R.id.vp_main);
        click(tabTitle(pager, "热点"));
        assertEquals(1, pager.getCurrentItem());
        RecyclerView hot = waitFor(() -> list(main, 1, 15));
        assertEquals(title(news("hot", 1), 0), row(hot, 1).get(0));
        assertEquals(AD + 1, row(hot, 2).get(0));
    }

    @Test
    public void detailShowsTheArticleAndPaysReadingAndSharing() throws Exception {
        String token = login();
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        RecyclerView recommend = waitFor(() -> list(main, 0, 15));
        String title = row(recommend, 3).get(0);
        click(recommend.findViewHolderForAdapterPosition(3).itemView);
        Activity detail = openNext(main);
        assertTrue(detail instanceof NewsDetailActivity);

        WebView article = detail.findViewById(R.id.wv_newsdetail);
        assertTrue(waitFor(() -> shadowOf(article).getLastLoadDataWithBaseURL()).data.contains("<h2>" + title + "</h2>"));
        View ring = detail.findViewById(R.id.pr_newsdetail);
        waitFor(() -> ring.isShown() && "1/3".equals(text(ring, R.id.tv_count)));
        waitFor(() -> "阅读奖励剩余：2".equals(text(main.getWindow().getDecorView(), R.id.tv_main_count)));
        assertEquals("[获得10极速币]", tips(detail).toString());
        waitFor(() -> "2/3".equals(text(ring, R.id.tv_count)));

        click(detail.findViewById(R.id.ll_newsdetail_wx));
        waitFor(() -> tips(detail).contains("获得20极速币"));
        assertEquals(1, shares(token));
        click(detail.findViewById(R.id.ll_newsdetail_circle));
        waitFor(() -> tips(detail).stream().filter("获得20极速币"::equals).count() >= 2);
        assertEquals(2, shares(token));
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    private Activity openNext(Activity from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The list of the given news tab once it holds the given number of rows, else null. */
    private static RecyclerView list(MainActivity main, int tab, int rows) {
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tab);
        RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_main);
        return list != null && list.getAdapter().getItemCount() == rows ? list : null;
    }

    /** The texts of a row once the list, scrolled to it, shows it. */
    private static List<String> row(RecyclerView list, int position) throws Exception {
        return waitFor(() -> {
            list.scrollToPosition(position);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : texts(holder.itemView);
        });
    }

    private static View tabTitle(ViewPager pager, String name) {
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TextView && name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static JsonArray news(String type, int page) throws Exception {
        return api("ap/news/getNewsList", null, "type", type, "page", "" + page).getAsJsonObject("data").getAsJsonArray("list");
    }

    private static String title(JsonArray news, int index) {
        return news.get(index).getAsJsonObject().get("title").getAsString();
    }

    /** The reward tips (ToastAmount) the given screen showed, in order. */
    private static List<String> tips(Activity screen) {
        List<String> tips = new ArrayList<>();
        for (Toast toast : shadowOf(screen.getApplication()).getShownToasts()) {
            if (toast.getView() != null && toast.getView().getContext() == screen) {
                tips.add(text(toast.getView(), R.id.tv_amount_tips_price));
            }
        }
        return tips;
    }

    private static int shares(String token) throws Exception {
        int count = 0;
        for (JsonElement record : api("ap/gold/queryRecord", token, "page", "1").getAsJsonObject("data").getAsJsonArray("records")) {
            if (record.getAsJsonObject().get("des").getAsString().equals("分享文章")
                    && record.getAsJsonObject().get("amount").getAsInt() == 20) {
                count++;
            }
        }
        return count;
    }
}
