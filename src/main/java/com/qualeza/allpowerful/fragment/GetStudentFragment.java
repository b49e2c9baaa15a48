/*
 * Shows the user's invite details and a tribute ranking list, and lets the invite button start a
 * sharing task. Each time the view is created, two requests run independently. One fills three
 * text labels, and the other replaces the ranking adapter's rows. Both callbacks write to views
 * looked up in initView, so initView must run before either request is sent.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.GetStudentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.StudentPageParasModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;

public class GetStudentFragment extends Fragment {

    /**
     * Filled only by the page parameters callback; they show nothing until it succeeds.
     */
    private TextView tv_getstudent_code, tv_getstudent_num, tv_getstudent_amount, tv_getstudent_invite;
    private RecyclerView rv_getstudent;
    private GetStudentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_getstudent, container, false);
        initView(view);
        // The two requests are not ordered relative to each other; neither result depends on the
        // other.
        requestParas();
        requestRanking();
        return view;
    }

    private void initView(View v) {
        tv_getstudent_code = v.findViewById(R.id.tv_getstudent_code);
        tv_getstudent_num = v.findViewById(R.id.tv_getstudent_num);
        tv_getstudent_amount = v.findViewById(R.id.tv_getstudent_amount);
        tv_getstudent_invite = v.findViewById(R.id.tv_getstudent_invite);
        rv_getstudent = v.findViewById(R.id.rv_getstudent);
        rv_getstudent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GetStudentAdapter(getActivity());
        rv_getstudent.setAdapter(adapter);
        // Each tap builds a new task with canDo set, so the share runs without checking any
        // earlier state.
        tv_getstudent_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskModel taskModel = new TaskModel();
                taskModel.canDo = true;
                new TaskService(taskModel, getActivity(), Contacts.ShareGetStudent, null).start("");
            }
        });
    }

    private void requestParas() {
        RequestService.getStudentPageParas(new BaseObserver<BaseModel<StudentPageParasModel>>() {
            @Override
            protected void onSuccees(BaseModel<StudentPageParasModel> data) throws Exception {
                // All three labels read fields of data.data, so a response without data throws
                // inside the callback.
                tv_getstudent_code.setText("我的邀请码：" + data.data.inviteCode);
                tv_getstudent_num.setText("好友数：" + data.data.studentNum);
                tv_getstudent_amount.setText("累计进贡：" + MoneyUtils.getMoney(data.data.tributeAmount));
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                // An API error shows the server message; the labels keep whatever text they had
                // before.
                ToastUtils.showShortToastBottom(getContext(), message);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    private void requestRanking() {
        RequestService.getTributeRanking(new BaseObserver<BaseModel<TributeRankingListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TributeRankingListModel> data) throws Exception {
                // Replaces the whole ranking list; there is no paging here.
                adapter.refreshData(data.data.list);
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(), message);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }
}
