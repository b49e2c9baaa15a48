/*
 * Loads news of one type page by page and mixes feed ads into the list. A swipe refresh, or the
 * first load, fetches page 1. Scrolling to the end fetches the next page through the
 * pull-to-refresh frame's load-more feature. Each successful page triggers an ad request. Whether
 * the ad request succeeds or fails, showData then refreshes or appends the news, passing the ads
 * only when there are enough to fill every ad slot. page and adList carry state between calls.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.MainListAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.service.RequestService;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news of one menu type, with feed ads in the adapter's ad slots.
 */
public class MainFragment extends Fragment {

    private SwipeRefreshLayout srl_main;
    private RecyclerView rv_main;
    private PtrClassicFrameLayout ptr_main;
    private MainListAdapter adapter;
    /**
     * Read from the fragment arguments and sent with every news request.
     */
    private String type;
    /**
     * The next page to fetch; it moves forward only after a successful response.
     */
    private int page = 1;
    /**
     * Ads gathered since the last refresh, matching the news loaded since then.
     */
    private List<TTFeedAd> adList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The fragment must be created with an arguments bundle, otherwise getArguments() is null
        // and this throws.
        type = getArguments().getString("type");
        rv_main = v.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MainListAdapter(getActivity());
        adapter.setHeaderView(new View(getActivity()));
        // The RecyclerView gets the wrapping adapter, while data updates still go to adapter
        // directly.
        rv_main.setAdapter(new RecyclerAdapterWithHF(adapter));

        srl_main = v.findViewById(R.id.srl_main);
        srl_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });

        ptr_main = v.findViewById(R.id.ptr_main);
        // Load-more stays off until a response shows that another page exists.
        ptr_main.setLoadMoreEnable(false);
        ptr_main.setAutoLoadMoreEnable(false);
        ptr_main.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                request(false);
            }
        });
        ptr_main.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false stops the frame's own pull-down, so refresh comes only from the
                // SwipeRefreshLayout.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        // Setting the spinner in code does not fire onRefresh, so the first request is made
        // directly.
        srl_main.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from page 1 while a load-more keeps the stored page.
            page = 1;
        }
        RequestService.getNewsList(type, page, new BaseObserver<BaseModel<NewsListModel>>() {
            @Override
            protected void onSuccees(BaseModel<NewsListModel> data) throws Exception {
                srl_main.setRefreshing(false);
                // Ends the footer's loading state only if a load-more was running.
                if (ptr_main.isLoadingMore()) {
                    ptr_main.loadMoreComplete(true);
                }
                // pageNum is treated as the last page. With pageNum 3, page 1 enables load-more
                // and moves page to 2. Once page 3 arrives, load-more is turned off.
                if (page >= data.data.pageNum) {
                    ptr_main.setLoadMoreEnable(false);
                    ptr_main.setAutoLoadMoreEnable(false);
                } else {
                    ptr_main.setLoadMoreEnable(true);
                    ptr_main.setAutoLoadMoreEnable(true);
                    page++;
                }
                requestAd(isRefresh, data.data.list);
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(), message);
                srl_main.setRefreshing(false);
                // On failure page is unchanged, so the next load-more retries the same page.
                ptr_main.loadMoreComplete(true);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_main.setRefreshing(false);
                ptr_main.loadMoreComplete(true);
            }
        });
    }

    /**
     * Asks for one ad per three news of the page plus one, which covers every ad slot the page
     * adds (rows 2, 6, 10 ..., one after every three news).
     */
    private void requestAd(final boolean isRefresh, final List<NewsListModel.NewsItem> list) {
        // A refresh starts the ads over; a load-more adds to the ads already held.
        if (isRefresh) {
            adList.clear();
        }
        // Both callbacks end in showData, so news still appear when the ad request fails. In that
        // case adList gains nothing.
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadFeedAd(new AdSlot.Builder()
                .setCodeId("YOUR_FEED_AD_CODE_ID")
                .setAdCount(list.size() / 3 + 1)
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                showData(isRefresh, list);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                adList.addAll(ads);
                showData(isRefresh, list);
            }
        });
    }

    private void showData(boolean isRefresh, List<NewsListModel.NewsItem> list) {
        // Counts all news the adapter will hold. For example, 20 shown plus 10 new gives 30, which
        // makes (30-1)/3 + 1 = 10 slots. Ads are then passed only if adList has at least 10.
        int newsCount = (isRefresh ? 0 : adapter.getDatas().size()) + list.size();
        // n news fill (n - 1) / 3 + 1 ad slots; ads are passed only when every slot has one.
        List<TTFeedAd> ads = adList.size() > (newsCount - 1) / 3 ? adList : new ArrayList<TTFeedAd>();
        if (isRefresh) {
            adapter.refreshData(list, ads);
        } else {
            adapter.addData(list, ads);
        }
    }
}
