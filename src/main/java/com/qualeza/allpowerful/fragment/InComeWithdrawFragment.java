/*
 * Loads the full withdrawal record list from RequestService.getWithdrawRecord in one request, with
 * no paging. The first load starts when the view is built, and every swipe refresh repeats it.
 * Each success replaces the adapter's rows, and an API error shows the server's message as a
 * toast.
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

import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.InComeWithdrawAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;
import com.qualeza.allpowerful.service.RequestService;

public class InComeWithdrawFragment extends Fragment {

    private SwipeRefreshLayout srl_incomewithdraw;
    private RecyclerView rv_incomewithdraw;
    private InComeWithdrawAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_withdraw,container,false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        rv_incomewithdraw = v.findViewById(R.id.rv_incomewithdraw);
        rv_incomewithdraw.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InComeWithdrawAdapter(getActivity());
        // The adapter is attached directly, without the header/footer wrapper, because this list
        // has no load-more.
        rv_incomewithdraw.setAdapter(adapter);

        srl_incomewithdraw = v.findViewById(R.id.srl_incomewithdraw);
        srl_incomewithdraw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                request(true);
            }
        });

        // setRefreshing(true) does not trigger the listener, so the first request is made
        // explicitly.
        srl_incomewithdraw.setRefreshing(true);
        request(true);
    }

    private void request(final boolean isRefresh){
        RequestService.getWithdrawRecord(new BaseObserver<BaseModel<WithdrawRecordListModel>>() {
            @Override
            protected void onSuccees(BaseModel<WithdrawRecordListModel> data) throws Exception {
                srl_incomewithdraw.setRefreshing(false);
                // Every successful response replaces the whole list with the returned entries.
                adapter.refreshData(data.data.list);
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // On an API error the old rows stay on screen, and only the message and the
                // stopped spinner show the failure.
                ToastUtils.showShortToastBottom(getContext(),message);
                srl_incomewithdraw.setRefreshing(false);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_incomewithdraw.setRefreshing(false);
            }
        });
    }
}
