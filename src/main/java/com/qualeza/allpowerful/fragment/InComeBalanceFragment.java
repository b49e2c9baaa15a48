/*
 * Shows a paged list of records from RequestService.cashQueryRecord in a RecyclerView, with two
 * sources of loading: the SwipeRefreshLayout reloads from page 1, and the PtrClassicFrameLayout's
 * load-more fetches the next page. Both listeners go through request, which shares the page
 * counter and decides from each response whether load-more stays enabled. A refresh replaces the
 * adapter's rows and a load-more appends to them. The first load starts as soon as the views are
 * built in onCreateView.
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
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.InComeIconAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.service.RequestService;

public class InComeBalanceFragment extends Fragment {

    private SwipeRefreshLayout srl_incomebalance;
    private RecyclerView rv_incomebalance;
    private PtrClassicFrameLayout ptr_incomebalance;
    private InComeIconAdapter adapter;

    /**
     * The page number sent with the next request, starting at 1. A refresh sets it back to 1, and
     * it is advanced only after a successful response shows that more pages remain.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_balance,container,false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        rv_incomebalance = v.findViewById(R.id.rv_incomebalance);
        rv_incomebalance.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same adapter class as the gold-record list, but built with the flag set to true.
        adapter = new InComeIconAdapter(getActivity(),true);
        // The adapter is wrapped in the cptr library's RecyclerAdapterWithHF before it is attached
        // to the RecyclerView.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        rv_incomebalance.setAdapter(recyclerAdapterWithHF);

        srl_incomebalance = v.findViewById(R.id.srl_incomebalance);
        srl_incomebalance.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });

        ptr_incomebalance = v.findViewById(R.id.ptr_incomebalance);
        // Load-more stays off until the first response shows there is more than one page.
        ptr_incomebalance.setLoadMoreEnable(false);
        ptr_incomebalance.setAutoLoadMoreEnable(false);
        ptr_incomebalance.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                request(false);
            }
        });
        ptr_incomebalance.setPtrHandler(new PtrHandler() {

            // Always answers false, so this handler never allows the frame's own pull refresh.
            // Pull-to-refresh is handled only by the SwipeRefreshLayout.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        // setRefreshing(true) does not call the refresh listener, so the spinner is turned on here
        // and the first request is made directly.
        srl_incomebalance.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh){
        if(isRefresh){
            page = 1;
        }
        RequestService.cashQueryRecord(page, new BaseObserver<BaseModel<RecordsListModel>>() {
            @Override
            protected void onSuccees(BaseModel<RecordsListModel> data) throws Exception {
                srl_incomebalance.setRefreshing(false);
                // A refresh also ends up here, so the load-more footer is closed only when a
                // load-more is actually in progress.
                if(ptr_incomebalance.isLoadingMore()){
                    ptr_incomebalance.loadMoreComplete(true);
                }
                // For example, with pageNum 3: the refresh asks for page 1, and 1 < 3 sets page to
                // 2. The next load-more asks for 2 and sets page to 3. The load-more after that
                // asks for 3, 3 >= 3 is true, and load-more is turned off.
                if(page>=data.data.pageNum){
                    ptr_incomebalance.setLoadMoreEnable(false);
                    ptr_incomebalance.setAutoLoadMoreEnable(false);
                }else{
                    ptr_incomebalance.setLoadMoreEnable(true);
                    ptr_incomebalance.setAutoLoadMoreEnable(true);
                    page++;
                }
                // A refresh replaces the adapter's rows, while a load-more adds the new page after
                // them.
                if(isRefresh){
                    adapter.refreshData(data.data.records);
                }else{
                    adapter.addData(data.data.records);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // No message is shown here. The spinners are cleared, and page stays as it was, so
                // the next load-more asks for the same page again.
                srl_incomebalance.setRefreshing(false);
                ptr_incomebalance.loadMoreComplete(true);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_incomebalance.setRefreshing(false);
                ptr_incomebalance.loadMoreComplete(true);
            }
        });
    }
}
