/*
 * Shows the home screen's top entries, each an icon loaded with Glide and a name, in a
 * RecyclerView backed by a list the adapter owns. Tapping an entry branches on its type string
 * compared with Contacts constants. Four task kinds copy the entry's url, cando and id into a new
 * TaskModel and hand it to a TaskService. The red-packet kind records an analytics event and then
 * either calls the OnClickTopLisener or opens login. The context is cast to BaseActivity on that
 * path, so it must be one there.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.model.MainTopModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTopAdapter extends RecyclerView.Adapter<MainTopAdapter.MyViewHolder> {

    /**
     * Owned by the adapter: refreshData and addData copy the given elements in, so later changes
     * to the caller's list are not seen until the next call.
     */
    private List<MainTopModel> dataList = new ArrayList<>();
    private Context             context;
    /**
     * May stay null; then a logged-in tap on the red-packet entry only records the analytics
     * event.
     */
    private OnClickTopLisener   onClickTopLisener;

    public MainTopAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickTopLisener(OnClickTopLisener onClickTopLisener) {
        this.onClickTopLisener = onClickTopLisener;
    }

    /**
     * Replaces all entries and redraws every row; an empty list clears the view.
     */
    public void refreshData(List<MainTopModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries with no duplicate check, and redraws all rows rather than
     * only the new ones.
     */
    public void addData(List<MainTopModel> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_maintop, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(context).load(dataList.get(position).icon).dontAnimate().into(holder.iv_item_maintop);
        holder.tv_item_maintop.setText(dataList.get(position).name);
        // A new listener is set on each bind, replacing the one left on a recycled row, and it
        // reads dataList at the position given at bind time.
        holder.ll_item_maintop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isEmpty check keeps a null type from reaching equals, and each branch
                // repeats it; an empty type, or one matching no constant, makes the tap do
                // nothing.
                if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_wechat)) {//微信类任务
                    TaskModel taskModel = new TaskModel();
                    taskModel.WechatApp = dataList.get(position).url;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService taskService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    taskService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_red)) {//现金红包
                    HashMap<String, String> map_activity = new HashMap<>();
                    map_activity.put(Contacts.UM_action, Contacts.UM_action_click);
                    MobclickAgent.onEvent(context, Contacts.UM_countdown, map_activity);
                    // Login is checked on every tap, so a user who logs in later reaches
                    // onClickRed on the next tap without a refresh.
                    if (((BaseActivity) context).hasLogin()) {
                        if (onClickTopLisener != null) {
                            onClickTopLisener.onClickRed();
                        }
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_page, Contacts.UM_page_countdown);
                        MobclickAgent.onEvent(context, Contacts.UM_denglu, map);
                        ((BaseActivity) context).startLoginActivity();
                    }
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_h5)) {//H5任务
                    TaskModel taskModel = new TaskModel();
                    taskModel.h5Url = dataList.get(position).url;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService taskService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    taskService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_app)) {//APP下载任务
                    TaskModel taskModel = new TaskModel();
                    // For app-download entries the entry's url field carries the package name, and
                    // the download address comes from its own field.
                    taskModel.packageName = dataList.get(position).url;
                    taskModel.downLoadUrl = dataList.get(position).downLoadUrl;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService taskService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    taskService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_videoad)) {//视频广告任务
                    TaskModel taskModel = new TaskModel();
                    taskModel.canDo = dataList.get(position).cando;
                    // Video-ad entries carry no url; the id goes into taskid as well as to the
                    // TaskService, and start gets an empty string.
                    taskModel.taskid = dataList.get(position).id;
                    TaskService taskService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    taskService.start("");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding only sets their content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_maintop;
        ImageView   iv_item_maintop;
        TextView    tv_item_maintop;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_maintop = itemView.findViewById(R.id.ll_item_maintop);
            iv_item_maintop = itemView.findViewById(R.id.iv_item_maintop);
            tv_item_maintop = itemView.findViewById(R.id.tv_item_maintop);
        }
    }

    public interface OnClickTopLisener {
        void onClickRed();
    }


}
