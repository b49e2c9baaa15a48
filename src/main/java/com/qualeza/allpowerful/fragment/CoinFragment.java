/*
 * Shows a paged list of goods fetched by type. For logged-in users it also runs a timed progress
 * ring that pays out one reward step after another. The host configures the fragment through the
 * setters before its view is built. initView then wires a SwipeRefreshLayout for reloads and a
 * PtrClassicFrameLayout used only for load-more, and both feed request. The first list success or
 * resume that has a header and a login starts requestNextRed, which chains itself through the
 * ring's finish callback until the last step. Lifecycle and hidden-state callbacks stop and
 * restart the ring, sharing the isFirst, isShow and isPRInit flags.
 */
package com.qualeza.allpowerful.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.adapter.FireGoodAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;
import com.qualeza.allpowerful.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CoinFragment extends Fragment {
    private RecyclerView rv_coin;
    private SwipeRefreshLayout srl_coin;
    private PtrClassicFrameLayout ptr_coin;
    /**
     * Reset to 1 on refresh and raised after each full page; the requests themselves are keyed by
     * lastGoodsId.
     */
    private int page;
    private FireGoodAdapter adapter;
    private String lastGoodsId;
    private RelativeLayout rl_icon_top;
    private TextView tv_icon_topcount;
    private ProgressRed pr_coin;
    private LinearLayout ll_icon_topcount;
    /**
     * Cleared by the first onResume or onHiddenChanged, so that first call never restarts a ring
     * that has not been stopped yet.
     */
    private boolean isFirst=true;
    /**
     * Set true by initView and by onHiddenChanged when shown; onResume restarts the ring only
     * while this holds.
     */
    private boolean isShow=false;
    /**
     * Once true, requestNextRed is not started again from a list success or from onResume; it is
     * set only when needHeader holds and the user is logged in.
     */
    private boolean isListRequestFirstSuccess=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icon, container, false);
        initView(view);
        return view;
    }

    /**
     * Goods category passed to getGoodsList and used to pick the analytics event on refresh.
     */
    private int type;
    private boolean needTitle;
    private String title;
    private boolean needHeader;
    private boolean needTop;
    private TopView tv_icon;

    /**
     * initView reads needTitle, needTop and needHeader once, so these setters must be called
     * before the view is created; later calls change nothing on screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setNeedTitle(boolean needTitle, String title) {
        this.needTitle = needTitle;
        this.title = title;
    }

    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
    }

    public void setNeedTop(boolean needTop) {
        this.needTop = needTop;
    }

    /**
     * Writes the bare number, unlike requestRedCount, which prefixes it with X; does nothing
     * before the view exists.
     */
    public void setTopCount(int count) {
        if (tv_icon_topcount != null) tv_icon_topcount.setText(count + "");
    }

    /**
     * Builds the views from the configured flags, wires refresh and load-more, then starts the
     * first load with the spinner already showing.
     */
    private void initView(View view) {
        isShow=true;
        tv_icon = view.findViewById(R.id.tv_icon);
        if (needTitle) {
            tv_icon.setVisibility(View.VISIBLE);
            tv_icon.setTitle(title);
        } else {
            tv_icon.setVisibility(View.GONE);
        }
        rl_icon_top = view.findViewById(R.id.rl_icon_top);
        if (needTop) {
            rl_icon_top.setVisibility(View.VISIBLE);
        } else {
            rl_icon_top.setVisibility(View.GONE);
        }
        tv_icon_topcount = view.findViewById(R.id.tv_icon_topcount);
        pr_coin = view.findViewById(R.id.pr_coin);
        ll_icon_topcount = view.findViewById(R.id.ll_icon_topcount);

        rv_coin = view.findViewById(R.id.rv_coin);
        rv_coin.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FireGoodAdapter(getActivity());
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);

        // Only fragments configured with needHeader get the header_pdd row; the same flag also
        // decides whether the reward ring is started.
        if (needHeader) {
            ViewGroup header = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_pdd, rv_coin, false);
            adapter.setHeaderView(header);
        }

        rv_coin.setAdapter(adapterWithHF);
        srl_coin = view.findViewById(R.id.srl_coin);
        srl_coin.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
                // Each known category reports its own refresh action under the shop event; any
                // other type reports a generic pull-down under the shop-refresh event.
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
        // Load-more stays off until a response returns a full page, so an empty or short first
        // page never triggers it.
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

        // setRefreshing does not call onRefresh, so the spinner is turned on by hand and the first
        // load is requested directly.
        srl_coin.setRefreshing(true);
        request(true);
        // The host must be a BaseActivity, or the cast throws. The reward count in the top bar is
        // fetched only for logged-in users.
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestRedCount();
        }
    }

    /**
     * lastGoodsId is taken from each non-empty response and passed with every load-more; a
     * refresh starts again from the first goods.
     */
    private void request(final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
            lastGoodsId = null;
        }
        RequestService.getGoodsList(type, lastGoodsId, new BaseObserver<BaseModel<GoodListModel>>() {

            @Override
            protected void onSuccees(BaseModel<GoodListModel> t) throws Exception {
                // The first successful load on a header list starts the reward ring. If the user
                // is not logged in the flag stays false, so a later success or resume can try
                // again.
                if (!isListRequestFirstSuccess){
                    if (needHeader){
                        BaseActivity activity= (BaseActivity) getActivity();
                        if (activity.hasLogin()){
                            requestNextRed();
                            isListRequestFirstSuccess=true;
                        }
                    }
                }
                srl_coin.setRefreshing(false);
                // loadMoreComplete is called here only while a load-more is running, so a refresh
                // leaves the footer state alone.
                if (ptr_coin.isLoadingMore()) {
                    ptr_coin.loadMoreComplete(true);
                }
                // A page shorter than pageSize marks the end. With pageSize 20, a page of 20 goods
                // keeps load-more on and raises page, while a page of 12 switches it off.
                if (t.data.goodsList.size() < t.data.pageSize) {
                    ptr_coin.setLoadMoreEnable(false);
                    ptr_coin.setAutoLoadMoreEnable(false);
                } else {
                    ptr_coin.setLoadMoreEnable(true);
                    ptr_coin.setAutoLoadMoreEnable(true);
                    page++;
                }
                // An empty page leaves lastGoodsId as it was, so the cursor is kept.
                if (t.data.goodsList.size() > 0) {
                    lastGoodsId = t.data.goodsList.get(t.data.goodsList.size() - 1).goods_id;
                }
                // A refresh replaces the adapter's rows; a load-more appends them.
                if (isRefresh) {
                    adapter.refreshData(t.data.goodsList);
                } else {
                    adapter.addData(t.data.goodsList);
                }
                // Each successful page, whether refresh or load-more, logs one goods show event.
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
    /**
     * Asks for the current step of the goods-list reward flow and runs the ring for that step's
     * time limit. When the ring finishes it claims the award, and each claim leads to the next
     * step until sequenceNow reaches sequenceTotal.
     */
    private void requestNextRed(){
        RequestService.nextRedFlow(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(final BaseModel<NextRedModel> response) throws Exception {
                // The listener is set before start, so the finish callback is in place when the
                // ring completes; only progressFinish acts, and the other two hooks do nothing.
                pr_coin.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void howTiChangeProgressColor(Paint progressPaint, float animatedValue, float currentTimes, float totalTimes) {

                    }

                    @Override
                    public String howToChangeText(float animatedValue, float currentTimes, float totalTimes) {
                        return null;
                    }

                    @Override
                    public void progressFinish() {
                        RequestService.awardCurrentRed(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> t) throws Exception {
                                ToastAmount.showTips(getContext(),"获得"+ RedUtils.getAwardRedMessage(t.data.amount, t.data.awardType));
                                // The check uses the step data captured when this ring started. At
                                // 3/5 the next step is requested; at 5/5 the ring is hidden and
                                // isPRInit is cleared, so the lifecycle callbacks stop touching
                                // it.
                                if (response.data.sequenceNow < response.data.sequenceTotal) {
                                    requestNextRed();
                                } else {
                                    pr_coin.setVisibility(View.GONE);
                                    isPRInit=false;
                                }
                            }

                            @Override
                            protected void onApiError(String code, String msg) throws Exception {
                                // An API error on the claim ends the chain: no further step is
                                // requested.
                                ToastUtils.showShortToastBottom(getActivity(), msg);
                            }

                            // The step was not paid, so it is asked for again and the ring runs
                            // once more.
                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                                requestNextRed();
                            }
                        });
                    }
                });
                pr_coin.setVisibility(View.VISIBLE);
                // The label shows the step as now/total, for example 2/5. timeLimit is in seconds,
                // so a limit of 15 runs the ring for 15000 ms toward 100.
                pr_coin.start("已逛", response.data.sequenceNow+"/"+response.data.sequenceTotal,100f,response.data.timeLimit*1000);

                // Set only after start, so stop and restart in the lifecycle callbacks never reach
                // a ring that was not started.
                isPRInit=true;
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(),msg);
            }

            // A failure here leaves isPRInit unchanged. onResume does not retry, because the guard
            // flag was already set when this request was sent.
            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }
    /**
     * True from the moment a ring starts until its last step is paid.
     */
    private boolean isPRInit=false;

    /**
     * Hiding stops a started ring; showing again restarts it, except on the very first call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden&&isPRInit){
            isShow=false;
            pr_coin.stop();
        }else {
            isShow=true;
            if (!isFirst){
                if (isShow&&isPRInit){
                    pr_coin.restart();
                }
            }
        }
        isFirst=false;
    }

    /**
     * Pausing stops the ring only when a ring has started and the user is logged in.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPRInit&&(((BaseActivity)getActivity()).hasLogin())){
            pr_coin.stop();
        }
    }

    /**
     * After the first resume, a visible fragment with a started ring restarts it. The reward ring
     * may then be started here if the list load has not already done so, and the top-bar count is
     * refreshed on every resume for logged-in users.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst){
            if (isShow&&isPRInit){
                if ((((BaseActivity)getActivity()).hasLogin())){
                    pr_coin.restart();
                }
            }
        }
        isFirst=false;
        if (!isListRequestFirstSuccess){
            if (needHeader){
                BaseActivity activity= (BaseActivity) getActivity();
                if (activity.hasLogin()){
                    requestNextRed();
                    isListRequestFirstSuccess=true;
                }
            }
        }
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestRedCount();
        }
    }

    /**
     * Reads the goods-detail flow only for its sequenceTotal, shown as X plus the number, for
     * example X5. Success also makes the count bar visible, and failures leave it as it is.
     */
    private void requestRedCount() {
        RequestService.nextRedFlow(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> t) throws Exception {
                ll_icon_topcount.setVisibility(View.VISIBLE);
                tv_icon_topcount.setText("X" + t.data.sequenceTotal);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(), msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

}
