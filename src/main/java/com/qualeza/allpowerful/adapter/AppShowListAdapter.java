/*
 * Binds the navigation app list to rows that show an icon, a name and a description, and decides
 * on each tap whether to launch the app or download it. Rows come from refreshData, which copies
 * the given list, so later changes to the caller's list do not reach the rows. When isOpen is
 * true, a launch reports the OpenApp task; on success it shows the reward and posts
 * RefreshTaskModel, so MainActivity reloads its icons and task fragment. A missing app is handed
 * to TaskService with a task model built from its row.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation apps. A tap launches an installed app, which completes the openApp task, or opens the
 * download page of another, whose install completes the downApp task. isOpen false lists the apps
 * without completing tasks.
 */
public class AppShowListAdapter extends RecyclerView.Adapter<AppShowListAdapter.MyViewHolder> {
    /**
     * The adapter owns this list, and only refreshData changes it.
     */
    private List<PackageInfListModel.PackageInf> dataList = new ArrayList<>();
    private Context context;
    /**
     * Set once at construction and never changed; MainActivity passes true for its navigation tab.
     */
    private boolean isOpen;

    public AppShowListAdapter(Context context, boolean isOpen) {
        this.context = context;
        this.isOpen = isOpen;
    }

    public void refreshData(List<PackageInfListModel.PackageInf> dataList) {
        // Clearing first means a reply with fewer apps drops the extra rows. A null list throws at
        // addAll after the old rows have already been cleared.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_appshowlist, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PackageInfListModel.PackageInf packageInf = dataList.get(position);
        // dontAnimate turns off Glide's transition, so a recycled row shows the new icon at once.
        Glide.with(context).load(packageInf.icon).dontAnimate().into(holder.iv_item_appshowlist);
        holder.tv_item_appshowlist_name.setText(packageInf.name);
        holder.tv_item_appshowlist_des.setText(packageInf.des);
        // A new listener is set on each bind, so a recycled row always acts on the app now bound
        // to it.
        holder.ll_item_appshowlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskService.isAvilible(context, packageInf.packageName)) {
                    // The app's own launch intent is used, and the OpenApp report is sent after
                    // the launch is requested.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageInf.packageName));
                    if (isOpen) {
                        doOpenApp();
                    }
                } else {
                    TaskModel taskModel = new TaskModel();
                    taskModel.packageName = packageInf.packageName;
                    taskModel.downLoadUrl = packageInf.downLoadUrl;
                    // canDo takes isOpen, so TaskService sees the same flag this list was made
                    // with.
                    taskModel.canDo = isOpen;
                    // An id containing "app" reaches startApp, which opens the download page and
                    // waits for the install; the receiver then reports the id set afterwards.
                    TaskService taskService = new TaskService(taskModel, context, Contacts.APP, null);
                    taskService.start(null);
                    taskService.taskId = Contacts.DownApp;
                }
            }
        });
    }

    private void doOpenApp() {
        // The reward toast is built from the reply's amount and awardType. An API error or a
        // failure shows nothing.
        RequestService.doTask(Contacts.OpenApp, new BaseObserver<BaseModel<DoTaskModel>>() {
            @Override
            protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                EventBus.getDefault().post(new RefreshTaskModel());
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the four row views once for each inflated row, so binding does not search the view
     * tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_appshowlist;
        ImageView iv_item_appshowlist;
        TextView tv_item_appshowlist_name;
        TextView tv_item_appshowlist_des;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_appshowlist = itemView.findViewById(R.id.ll_item_appshowlist);
            iv_item_appshowlist = itemView.findViewById(R.id.iv_item_appshowlist);
            tv_item_appshowlist_name = itemView.findViewById(R.id.tv_item_appshowlist_name);
            tv_item_appshowlist_des = itemView.findViewById(R.id.tv_item_appshowlist_des);
        }
    }
}
