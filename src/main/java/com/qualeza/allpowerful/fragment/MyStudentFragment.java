/*
 * Lists the user's friends page by page, with swipe-to-refresh for page 1 and load-more at the end
 * for later pages. page holds the next page to fetch. It is reset on refresh and advanced only
 * after a successful response. The response's page count switches load-more on or off. The list is
 * then replaced or extended depending on which gesture started the request.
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
import com.qualeza.allpowerful.adapter.MyStudentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MyStudentListModel;
import com.qualeza.allpowerful.service.RequestService;

public class MyStudentFragment extends Fragment {

    private SwipeRefreshLayout srl_mystudent;
    private RecyclerView rv_mystudent;
    private PtrClassicFrameLayout ptr_mystudent;
    private MyStudentAdapter adapter;
    /**
     * Moves forward only after a successful response, so a failed load-more retries the same page.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mystudent, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        rv_mystudent = v.findViewById(R.id.rv_mystudent);
        rv_mystudent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyStudentAdapter(getActivity());
        // The view gets the wrapper, but rows are added through adapter itself.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        rv_mystudent.setAdapter(recyclerAdapterWithHF);

        srl_mystudent = v.findViewById(R.id.srl_mystudent);
        srl_mystudent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });

        ptr_mystudent = v.findViewById(R.id.ptr_mystudent);
        // Load-more starts off and is enabled only when a response shows more pages.
        ptr_mystudent.setLoadMoreEnable(false);
        ptr_mystudent.setAutoLoadMoreEnable(false);
        ptr_mystudent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                request(false);
            }
        });
        ptr_mystudent.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Turning off the frame's own pull-down leaves refreshing to the
                // SwipeRefreshLayout, so the frame only provides load-more.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        // Setting the spinner in code does not call onRefresh, so the first page is requested
        // directly.
        srl_mystudent.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        RequestService.getStudent(page, new BaseObserver<BaseModel<MyStudentListModel>>() {
            @Override
            protected void onSuccees(BaseModel<MyStudentListModel> data) throws Exception {
                srl_mystudent.setRefreshing(false);
                // The footer is reset only when a load-more was in progress.
                if (ptr_mystudent.isLoadingMore()) {
                    ptr_mystudent.loadMoreComplete(true);
                }
                // With pageNum 2, loading page 1 enables load-more and sets page to 2. Loading
                // page 2 then turns load-more off and leaves page at 2.
                if (page >= data.data.pageNum) {
                    ptr_mystudent.setLoadMoreEnable(false);
                    ptr_mystudent.setAutoLoadMoreEnable(false);
                } else {
                    ptr_mystudent.setLoadMoreEnable(true);
                    ptr_mystudent.setAutoLoadMoreEnable(true);
                    page++;
                }
                // The isRefresh value captured when the request started decides between replacing
                // and appending.
                if (isRefresh) {
                    adapter.refreshData(data.data.list);
                } else {
                    adapter.addData(data.data.list);
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // Both spinners are stopped so the user can retry by either gesture.
                ToastUtils.showShortToastBottom(getContext(), message);
                srl_mystudent.setRefreshing(false);
                ptr_mystudent.loadMoreComplete(true);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_mystudent.setRefreshing(false);
                ptr_mystudent.loadMoreComplete(true);
            }
        });
    }
}
