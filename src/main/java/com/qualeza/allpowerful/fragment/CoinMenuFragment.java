/*
 * Shows a paged goods list whose category comes from the fragment arguments as a numeric string,
 * reloading on swipe and appending on load-more. initView reads the arguments, picks a header,
 * wires a SwipeRefreshLayout for reloads and a PtrClassicFrameLayout used only for load-more, then
 * starts the first load. request keeps the lastGoodsId cursor between pages. setType only chooses
 * which analytics event a refresh reports, while the request itself uses the argument value.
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

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.FireGoodAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CoinMenuFragment extends Fragment {
    private RecyclerView rv_coin;
    private SwipeRefreshLayout srl_coin;
    private PtrClassicFrameLayout ptr_coin;
    /**
     * Reset to 1 on refresh and raised after each full page; the requests themselves are keyed by
     * lastGoodsId.
     */
    private int page;
    private FireGoodAdapter adapter;
    /**
     * Id of the last goods received. It is sent with load-more requests and cleared on refresh, so
     * a refresh starts from the first goods.
     */
    private String lastGoodsId;
    /**
     * Category as a string from the arguments. request falls back to "1" when it is missing or
     * empty, then parses it as an int.
     */
    private String goodsType;

    /**
     * Logs a goods-bar show event each time the fragment resumes, not only the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put(Contacts.UM_action, Contacts.UM_action_show);
        MobclickAgent.onEvent(getContext(), Contacts.UM_goodsbar, map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_menu, container, false);
        initView(view);
        return view;
    }

    private int type;

    /**
     * Used only to pick the refresh analytics event; it does not change which goods are requested.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void initView(View view) {
        // Arguments must have been set by the host; without them getArguments returns null and
        // this line throws.
        goodsType = getArguments().getString("type");
        rv_coin = view.findViewById(R.id.rv_coin);
        rv_coin.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FireGoodAdapter(getActivity());
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);
        // The header is always inflated, but only category "1" shows it. Any other value,
        // including a missing one, gets the empty header, even though request then loads category
        // 1.
        ViewGroup header = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_pdd, rv_coin, false);
        if (goodsType != null && goodsType.equals("1")) {
        adapter.setHeaderView(header);
        } else {
        adapter.setEmptyHeaderView();
        }
        rv_coin.setAdapter(adapterWithHF);
        srl_coin = view.findViewById(R.id.srl_coin);
        srl_coin.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
                // A known category reports its own refresh action under the shop event; any other
                // type reports a generic pull-down under the shop-refresh event.
                if (type == Contacts.news) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_shangxinrefresh);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_shop, map);
                } else if (type == Contacts.nine) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_9kuai9refresh);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_shop, map);
                } else if (type == Contacts.boutique) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_jingxuanrefresh);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_shop, map);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_pulldown);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_shoprefresh, map);
                }
            }
        });
        ptr_coin = view.findViewById(R.id.ptr_coin);
        // Load-more stays off until a response returns a full page.
        ptr_coin.setLoadMoreEnable(false);
        ptr_coin.setAutoLoadMoreEnable(false);
        ptr_coin.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                request(false);
            }
        });
        // Pull-to-refresh is handled by the SwipeRefreshLayout; this layout only loads more
        ptr_coin.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        // setRefreshing does not fire onRefresh, so the first load is requested directly.
        srl_coin.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
            lastGoodsId = null;
        }
        // The default is stored back into goodsType, so later requests reuse it.
        if (goodsType == null || goodsType.length() == 0) {
            goodsType = "1";
        }
        // A non-numeric type makes parseInt throw NumberFormatException before any request is
        // sent.
        RequestService.getGoodsList(Integer.parseInt(goodsType), lastGoodsId, new BaseObserver<BaseModel<GoodListModel>>() {

            @Override
            protected void onSuccees(BaseModel<GoodListModel> t) throws Exception {
                srl_coin.setRefreshing(false);
                // Only a running load-more is completed, so a refresh leaves the footer alone.
                if (ptr_coin.isLoadingMore()) {
                    ptr_coin.loadMoreComplete(true);
                }
                // With pageSize 20, a page of 20 keeps load-more on and raises page, while 15 or 0
                // turns it off as the end of the list.
                if (t.data.goodsList.size() < t.data.pageSize) {
                    ptr_coin.setLoadMoreEnable(false);
                    ptr_coin.setAutoLoadMoreEnable(false);
                } else {
                    ptr_coin.setLoadMoreEnable(true);
                    ptr_coin.setAutoLoadMoreEnable(true);
                    page++;
                }
                // An empty page keeps the previous cursor.
                if (t.data.goodsList.size() > 0) {
                    lastGoodsId = t.data.goodsList.get(t.data.goodsList.size() - 1).goods_id;
                }
                // A refresh replaces the rows; a load-more appends them.
                if (isRefresh) {
                    adapter.refreshData(t.data.goodsList);
                } else {
                    adapter.addData(t.data.goodsList);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_goods, map);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(), msg);
                // Both spinners are stopped, whichever kind of request failed.
                srl_coin.setRefreshing(false);
                ptr_coin.loadMoreComplete(true);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_coin.setRefreshing(false);
                ptr_coin.loadMoreComplete(true);
            }
        });

    }
}
