/*
 * Shows a paged list of records from RequestService.goldQueryRecord and works the same way as the
 * balance list. The SwipeRefreshLayout refresh resets the shared page counter to 1 and replaces
 * the rows. The load-more from the PtrClassicFrameLayout requests the current page and appends it.
 * Each successful response turns load-more on or off by comparing page with the response's
 * pageNum. An API error is also reported to the user as a toast.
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
import com.qualeza.allpowerful.adapter.InComeIconAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.service.RequestService;

public class InComeIconFragment extends Fragment {

    private SwipeRefreshLayout srl_incomeicon;
    private RecyclerView rv_incomeicon;
    private PtrClassicFrameLayout ptr_incomeicon;
    private InComeIconAdapter adapter;

    /**
     * The page to fetch next, starting at 1. It goes back to 1 on refresh and moves up only when a
     * response shows further pages.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_icon,container,false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        rv_incomeicon = v.findViewById(R.id.rv_incomeicon);
        rv_incomeicon.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built with the flag false, while the balance list passes true to the same
        // adapter class.
        adapter = new InComeIconAdapter(getActivity(),false);
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        rv_incomeicon.setAdapter(recyclerAdapterWithHF);

        srl_incomeicon = v.findViewById(R.id.srl_incomeicon);
        srl_incomeicon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });

        ptr_incomeicon = v.findViewById(R.id.ptr_incomeicon);
        // Load-more is switched off until a response enables it.
        ptr_incomeicon.setLoadMoreEnable(false);
        ptr_incomeicon.setAutoLoadMoreEnable(false);
        ptr_incomeicon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                request(false);
            }
        });
        ptr_incomeicon.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always answers false, so the frame never starts a pull refresh of its own.
                // Refresh comes only from the SwipeRefreshLayout.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        // Turning the spinner on from code does not fire onRefresh, so the first request is called
        // here by hand.
        srl_incomeicon.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh){
        if(isRefresh){
            page = 1;
        }
        RequestService.goldQueryRecord(page, new BaseObserver<BaseModel<RecordsListModel>>() {
            @Override
            protected void onSuccees(BaseModel<RecordsListModel> data) throws Exception {
                srl_incomeicon.setRefreshing(false);
                // This callback also handles refreshes, so loadMoreComplete is called only while a
                // load-more is pending.
                if(ptr_incomeicon.isLoadingMore()){
                    ptr_incomeicon.loadMoreComplete(true);
                }
                // For example, with pageNum 2: the refresh fetches page 1 and sets page to 2 with
                // load-more enabled. The load-more then fetches page 2, and 2 >= 2 turns load-more
                // off, leaving page at 2.
                if(page>=data.data.pageNum){
                    ptr_incomeicon.setLoadMoreEnable(false);
                    ptr_incomeicon.setAutoLoadMoreEnable(false);
                }else{
                    ptr_incomeicon.setLoadMoreEnable(true);
                    ptr_incomeicon.setAutoLoadMoreEnable(true);
                    page++;
                }
                // Page 1 from a refresh replaces the rows, and later pages are appended.
                if(isRefresh){
                    adapter.refreshData(data.data.records);
                }else{
                    adapter.addData(data.data.records);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // Shows the server's message, then stops both loading indicators. Page is left
                // unchanged, so a retry asks for the same page.
                ToastUtils.showShortToastBottom(getContext(),message);
                srl_incomeicon.setRefreshing(false);
                ptr_incomeicon.loadMoreComplete(true);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                // A transport failure stops the indicators without any message.
                srl_incomeicon.setRefreshing(false);
                ptr_incomeicon.loadMoreComplete(true);
            }
        });
    }
}
