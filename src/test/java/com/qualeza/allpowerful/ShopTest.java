/*
 * Drives the shop tab's goods lists and the goods detail screen against the test server, comparing
 * what the UI shows with what the same list and detail endpoints return when called directly. The
 * before-hook pauses the choreographer, so the reward rings move only as the test clock moves.
 * Helpers find the list of the visible fragment of a type, pull it to refresh through the layout's
 * own listener, fetch a goods page by type and last goods id, and turn cent prices into yuan text.
 * The network test points the base URL at a loopback socket that drops the award request, then
 * switches back with pointAtServer.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.PDDDetailActivity;
import com.qualeza.allpowerful.activity.PddOtherActivity;
import com.qualeza.allpowerful.activity.PddWebViewActivity;
import com.qualeza.allpowerful.fragment.CoinFragment;
import com.qualeza.allpowerful.fragment.CoinMenuFragment;
import com.qualeza.allpowerful.service.HttpConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/** Jobs 9 and 10: the goods lists of the shop tab and the goods detail with its like and buy link. */
public class ShopTest extends AppTestBase {

    /**
     * Runs before each test, so every test here sees timed ring animations rather than ones that
     * end at once.
     */
    @Before
    public void frameByFrame() {
        // Animations advance with the clock instead of running to their end at once, so the reward rings take real time.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The fire list has a header row before its goods, so 21 items means one header plus a page of
     * 20, row 1 is goods index 0 and row 20 is index 19; the nine list has no header, so its row i
     * is goods index i.
     */
    @Test
    public void shopTabsListGoodsPageByPageAndHeaderOpensOtherTypes() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_shop));
        RecyclerView fire = list(main, CoinFragment.class);
        waitFor(() -> fire.getAdapter().getItemCount() == 21);
        JsonArray fire1 = goods("1", "");
        // Row 0 is the header, whose texts are its three link labels in order.
        assertEquals(Arrays.asList("9块9", "上新", "精选"), rowTexts(fire, 0));
        assertEquals(name(fire1, 0), rowTexts(fire, 1).get(0));
        // The price is the group price in cents as yuan, e.g. 990 becomes "￥9.90".
        assertEquals("￥" + yuan(fire1.get(0).getAsJsonObject().get("group_price").getAsInt()), rowTexts(fire, 1).get(1));
        assertEquals(name(fire1, 19), rowTexts(fire, 20).get(0));
        // 27 items are 21 plus the six goods of the page fetched with lastGoodsId "1020", so row
        // 26 is index 5 of that page.
        waitFor(() -> fire.getAdapter().getItemCount() == 27);
        assertEquals(name(goods("1", "1020"), 5), rowTexts(fire, 26).get(0));
        // A pull after paging shows the first goods again.
        refresh(fire);
        assertEquals(name(fire1, 0), rowTexts(fire, 1).get(0));

        click(main.findViewById(R.id.tv_main_shop_nine));
        RecyclerView nine = list(main, CoinMenuFragment.class);
        // isShown is needed because the nine fragment must be switched in first; 22 items later
        // means the page after "2020" adds two, so row 21 is its index 1.
        waitFor(() -> nine.isShown() && nine.getAdapter().getItemCount() == 20);
        assertEquals(name(goods("2", ""), 0), rowTexts(nine, 0).get(0));
        assertEquals(name(goods("2", ""), 19), rowTexts(nine, 19).get(0));
        waitFor(() -> nine.getAdapter().getItemCount() == 22);
        assertEquals(name(goods("2", "2020"), 1), rowTexts(nine, 21).get(0));
        refresh(nine);
        assertEquals(name(goods("2", ""), 0), rowTexts(nine, 0).get(0));

        click(main.findViewById(R.id.tv_main_shop_fire));
        rowTexts(fire, 0);
        // The header's news link opens PddOtherActivity, whose list holds type "3" goods.
        click(fire.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_header_pdd_news));
        Activity other = openNext(main);
        assertTrue(other instanceof PddOtherActivity);
        assertTrue(texts(other.getWindow().getDecorView()).contains("上新"));
        RecyclerView news = other.findViewById(R.id.rv_coin);
        waitFor(() -> news.getAdapter().getItemCount() == 20);
        assertEquals(name(goods("3", ""), 0), rowTexts(news, 0).get(0));
    }

    /**
     * Row 2 of the fire list is goods index 1, one past the header row, which is why the detail's
     * price is taken from get(1).
     */
    @Test
    public void goodsDetailLikeTakesTheListRewardAndBuyOpensTheGoodsLink() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_shop));
        RecyclerView fire = list(main, CoinFragment.class);
        waitFor(() -> fire.getAdapter().getItemCount() == 21);
        // The shop's ring pays the list flow step by step; on its last step the user opens a goods row.
        View ring = main.findViewById(R.id.pr_coin);
        // The ring must reach its last step before the row is opened.
        waitFor(() -> "3/3".equals(text(ring, R.id.tv_count)));
        String name = rowTexts(fire, 2).get(0);
        click(fire.findViewHolderForAdapterPosition(2).itemView);
        // As on a device, the main screen pauses under the detail, which stops the shop's ring.
        controller(main).pause();
        Activity detail = openNext(main);
        assertTrue(detail instanceof PDDDetailActivity);
        waitFor(() -> name.equals(text(detail, R.id.tv_pdddetail_name)));
        JsonObject good = goods("1", "").get(1).getAsJsonObject();
        String id = good.get("goods_id").getAsString();
        assertEquals("￥" + yuan(good.get("group_price").getAsInt()), text(detail, R.id.tv_pdddetail_groupprice));

        // Once the list flow's step is due, the like claims it.
        pass(2000);
        click(detail.findViewById(R.id.ll_pdddetail_like));
        waitFor(() -> rewardTips(detail).contains("获得20极速币"));
        // After the like the server answers the next-flow query for PddGoodsListFlow with retcode
        // 2000, and the goods detail reports pddIsLike as 1.
        assertEquals("2000", api("ap/red/nextRedFlow", token, "flowName", "PddGoodsListFlow").get("retcode").getAsString());
        assertEquals(1, api("ap/pdd/getGoodsDetail", token, "goodsId", id).getAsJsonObject("data").get("pddIsLike").getAsInt());

        click(detail.findViewById(R.id.ll_pdddetail_buy));
        Activity web = openNext(detail);
        assertTrue(web instanceof PddWebViewActivity);
        // The web page must load exactly the short_url the server gives for this goods id.
        String link = api("ap/pdd/getGoodsUrls", null, "goodsId", id).getAsJsonObject("data").get("short_url").getAsString();
        WebView page = web.findViewById(R.id.wv_wv);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // A payment link whose app is not installed leaves the page as it is.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000067"));
        assertFalse(web.isFinishing());
    }

    /**
     * The detail ring starts at 1/3; its award request is sent to a socket that accepts and then
     * closes, and the 10-coin reward must still arrive once the app tries again.
     */
    @Test
    public void goodsDetailRingRunsItsStepAgainWhenItsAwardFailsOnTheNetwork() throws Exception {
        login();
        String id = goods("1", "").get(0).getAsJsonObject().get("goods_id").getAsString();
        Activity detail = open(PDDDetailActivity.class, new Intent(context(), PDDDetailActivity.class).putExtra("id", id));
        View ring = detail.findViewById(R.id.pr_pdddetail);
        waitFor(() -> "1/3".equals(text(ring, R.id.tv_count)));
        // The award the finished ring asks for goes to a server that drops the connection.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            HttpConfig.BASE_URL = "http://127.0.0.1:" + dropping.getLocalPort() + "/";
            // With a 50 ms accept timeout each poll returns null quickly instead of blocking, so
            // waitFor keeps asking until the app connects.
            dropping.setSoTimeout(50);
            Socket award = waitFor(() -> {
                try {
                    return dropping.accept();
                } catch (SocketTimeoutException e) {
                    return null;
                }
            });
            // The base URL is switched back before the accepted socket is closed, so the request
            // made after the drop reaches the real server.
            pointAtServer();
            award.close();
        }
        waitFor(() -> rewardTips(detail).contains("获得10极速币"));
    }

    /** Pulls the list down as a user does and waits until the refresh has come back. */
    private static void refresh(RecyclerView list) throws Exception {
        // Climbs the parents until a SwipeRefreshLayout is met; a list without one ends in an
        // exception rather than a silent pass.
        View parent = list;
        while (!(parent instanceof SwipeRefreshLayout)) {
            parent = (View) parent.getParent();
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) parent;
        // setRefreshing(true) shows the spinner but does not call the refresh listener, so the
        // private listener is read by reflection and called as a user pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Done once the app's listener has turned the spinner off.
        waitFor(() -> !layout.isRefreshing());
    }

    /**
     * Fragments of the same type may sit hidden in the manager; only a visible one counts, and
     * none shown is an assertion failure.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.rv_coin);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * An empty lastGoodsId asks for the first page; each page is at most 20 goods, read from
     * data.goodsList.
     */
    private static JsonArray goods(String type, String lastGoodsId) throws Exception {
        return api("ap/pdd/getGoodsList", null, "goodsType", type, "lastGoodsId", lastGoodsId, "pageSize", "20")
                .getAsJsonObject("data").getAsJsonArray("goodsList");
    }

    private static String name(JsonArray goods, int index) {
        return goods.get(index).getAsJsonObject().get("goods_name").getAsString();
    }

    private static String yuan(int cents) {
        // Whole yuan then two-digit cents, e.g. 1999 gives "19.99" and 5 gives "0.05".
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
