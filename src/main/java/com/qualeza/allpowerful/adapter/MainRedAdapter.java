/*
 * Drives a ten-cell grid of red-packet slots and one shared popup overlay that is passed in from
 * outside. Cells 0–8 each read a MainRedModel from dataList. A positive serverCountDown shows a
 * ticking countdown whose Timer is stored on that model; otherwise the cell shows a tappable
 * packet. Tapping a packet claims it from the server for flow "countDownFlow" plus the 1-based
 * cell number, fills the popup with the amount and offers a reward video that doubles it; closing
 * that award popup asks the server for the slot's next countdown and rebinds. Tapping a countdown
 * opens the same popup in a time view, which the running timer keeps updated.
 */
package com.qualeza.allpowerful.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ly.tools.DensityUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.MainRedModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.red.RedAnimator;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.AwardVideoManger;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.InteractionAdView;
import com.qualeza.allpowerful.view.LingView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainRedAdapter extends RecyclerView.Adapter<MainRedAdapter.MyViewHolder> {
    /**
     * Used for inflation, resources, toasts and analytics; startTimer casts it to Activity to
     * reach the UI thread, so it has to be an Activity.
     */
    private Context context;


    /**
     * Runs the popup's doubling animations; the award path's close buttons cancel them before
     * hiding the popup.
     */
    private RedAnimator redAnimator;


    /**
     * Shared popup overlay. Every cell writes into these same child views, so whichever path
     * opened it last decides which rows show and which click listeners are attached.
     */
    private RelativeLayout layout_globalred_topred;

    private RelativeLayout rl_globalred_amount_group;
    private LinearLayout ll_globalred_amount;
    private LinearLayout ll_globalred_amount_double;
    private LinearLayout ll_globalred_time;
    private TextView tv_globalred_amount;
    private TextView tv_globalred_amount_des;
    private TextView tv_globalred_amount_double;
    private TextView tv_globalred_amount_double_des;
    private TextView tv_globalred_time_des;
    private TextView tv_globalred_time;

    /**
     * Double button: launches the reward video in the award view, and is hidden in the countdown
     * view and after doubling succeeds.
     */
    private TextView ll_globalred_double;
    /**
     * Shown in place of the double button in the countdown view and after doubling. Its listener
     * is replaced by whichever path last opened the popup.
     */
    private TextView tv_globalred_define;
    private TextView tv_globalred_double;
    private ImageView iv_globalred_double;
    private ImageView iv_globalred_icon_coin;
    private ImageView iv_globalred_icon_red;
    private ImageView tv_globalred_ok;


    private RecyclerView rv_globalred_red;

    private InteractionAdView iav_globalred;

    /**
     * Per-slot state indexed by cell position. Only positions 0–8 are read, so a list passed to
     * refreshDatas needs at least nine entries or binding throws IndexOutOfBoundsException.
     */
    private List<MainRedModel> dataList = new ArrayList<>();
    /**
     * Fixed item count, independent of dataList.size(): nine data-backed cells plus the final cell
     * at position 9.
     */
    private int count = 10;

    /**
     * Cell whose countdown last opened the popup, or -1 before any has. Only that cell's timer
     * writes into tv_globalred_time.
     */
    private int currentClickPosition=-1;

    private LingView ling;

    /**
     * Cleared by the first popup opening on either path, so only that first opening shows the
     * interaction ad at once; later openings show it only when the popup is closed.
     */
    private boolean interactionAdFirst=true;

    public MainRedAdapter(Context context, RelativeLayout layout_globalred_topred, LingView ling) {
        this.context = context;
        this.redAnimator = new RedAnimator(context);
        this.ling=ling;

        this.layout_globalred_topred = layout_globalred_topred;
        this.rl_globalred_amount_group = layout_globalred_topred.findViewById(R.id.rl_globalred_amount_group);
        this.ll_globalred_amount = layout_globalred_topred.findViewById(R.id.ll_globalred_amount);
        this.ll_globalred_amount_double = layout_globalred_topred.findViewById(R.id.ll_globalred_amount_double);
        this.ll_globalred_time = layout_globalred_topred.findViewById(R.id.ll_globalred_time);
        this.tv_globalred_amount = layout_globalred_topred.findViewById(R.id.tv_globalred_amount);
        this.tv_globalred_amount_des = layout_globalred_topred.findViewById(R.id.tv_globalred_amount_des);
        this.tv_globalred_amount_double = layout_globalred_topred.findViewById(R.id.tv_globalred_amount_double);
        this.tv_globalred_amount_double_des = layout_globalred_topred.findViewById(R.id.tv_globalred_amount_double_des);
        this.tv_globalred_time_des = layout_globalred_topred.findViewById(R.id.tv_globalred_time_des);
        this.tv_globalred_time = layout_globalred_topred.findViewById(R.id.tv_globalred_time);
        this.ll_globalred_double = layout_globalred_topred.findViewById(R.id.ll_globalred_double);
        this.tv_globalred_define = layout_globalred_topred.findViewById(R.id.tv_globalred_define);
        this.tv_globalred_double = layout_globalred_topred.findViewById(R.id.tv_globalred_double);
        this.iv_globalred_double = layout_globalred_topred.findViewById(R.id.iv_globalred_double);
        this.iv_globalred_icon_coin = layout_globalred_topred.findViewById(R.id.iv_globalred_icon_coin);
        this.iv_globalred_icon_red = layout_globalred_topred.findViewById(R.id.iv_globalred_icon_red);
        this.tv_globalred_ok = layout_globalred_topred.findViewById(R.id.tv_globalred_ok);

        this.rv_globalred_red = layout_globalred_topred.findViewById(R.id.rv_globalred_red);

        this.iav_globalred = layout_globalred_topred.findViewById(R.id.iav_globalred);

        this.rv_globalred_red.setVisibility(View.GONE);
        // An empty listener still makes the overlay clickable, so taps on its background are
        // consumed instead of reaching the views underneath.
        this.layout_globalred_topred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Nine placeholder models keep positions 0–8 bindable before refreshDatas supplies real
        // data.
        for (int i = 0; i < 9; i++) {
            this.dataList.add(new MainRedModel());
        }

    }


    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen. The item count stays 10 whatever the size.
     */
    public void refreshDatas(List<MainRedModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.item_mainred, parent, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The last cell always shows the alternate image, never starts a countdown and claims
        // nothing.
        if (position == 9) {
            holder.rl_item_mainred_time.setVisibility(View.GONE);
            holder.iv_item_mainred_red.setVisibility(View.VISIBLE);
            holder.iv_item_mainred_red.setImageDrawable(context.getResources().getDrawable(R.mipmap.red2));
            // A reused holder must not keep another cell's claim.
            holder.iv_item_mainred_red.setOnClickListener(null);
        } else {
            holder.iv_item_mainred_red.setImageDrawable(context.getResources().getDrawable(R.mipmap.red1));

            // A positive remaining time shows the countdown group instead of the packet image.
            if (dataList.get(position).serverCountDown > 0) {
                holder.rl_item_mainred_time.setVisibility(View.VISIBLE);
                holder.iv_item_mainred_red.setVisibility(View.GONE);

                // Cancels any timer already on this model before starting one bound to this
                // holder's views. startTimer does nothing while a timer exists, so without this a
                // rebound cell would keep ticking into the views of its previous holder.
                this.stopTimer(dataList.get(position));
                this.startTimer(dataList.get(position), holder.tv_item_mainred_time, holder.rl_item_mainred_time, holder.iv_item_mainred_red, position);
            } else {
                holder.rl_item_mainred_time.setVisibility(View.GONE);
                holder.iv_item_mainred_red.setVisibility(View.VISIBLE);
            }
            // Claim tap: analytics gets the 1-based cell number, so position 0 reports "1". A
            // claim is sent only while sequenceNow is at most sequenceTotal; 3 of 3 still claims,
            // but 4 of 3 shows the no-more-packets toast.
            holder.iv_item_mainred_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String,String> map=new HashMap<>();
                    map.put(Contacts.UM_action,""+(position+1));
                    MobclickAgent.onEvent(context, Contacts.UM_countdown,map);


                    if (dataList.get(position).sequenceNow <= dataList.get(position).sequenceTotal) {

                        requestAward(position);

                        return;
                    }
                    ToastUtils.showShortToastBottom(context, "目前没有下一个红包了");

                }
            });
            // A countdown tap opens the popup in its time view: amount rows and double controls
            // are hidden, and the define button and red icon are shown.
            holder.rl_item_mainred_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,String> map=new HashMap<>();
                    map.put(Contacts.UM_action,Contacts.UM_action_showtime);
                    MobclickAgent.onEvent(context, Contacts.UM_icon_card,map);
                    layout_globalred_topred.setVisibility(View.VISIBLE);
                    ll_globalred_amount.setVisibility(View.GONE);
                    ll_globalred_amount_double.setVisibility(View.GONE);
                    rl_globalred_amount_group.setVisibility(View.GONE);
                    ll_globalred_time.setVisibility(View.VISIBLE);
                    // Blanked so no earlier value shows; the next tick of this cell's timer fills
                    // it once currentClickPosition points here.
                    tv_globalred_time.setText("");
                    currentClickPosition=position;

                    ll_globalred_double.setVisibility(View.GONE);
                    tv_globalred_define.setVisibility(View.VISIBLE);
                    iv_globalred_double.setVisibility(View.GONE);
                    tv_globalred_double.setVisibility(View.GONE);

                    iv_globalred_icon_coin.setVisibility(View.GONE);
                    iv_globalred_icon_red.setVisibility(View.VISIBLE);

                    if(interactionAdFirst) {
                        iav_globalred.getAndShowAd(true, InteractionAdView.FROM_ICON);
                        interactionAdFirst=false;
                    }

                    // These replace any listeners left by the award path. Closing from the time
                    // view therefore only hides the popup, shows an ad and calls ling.show(),
                    // without requesting a next packet.
                    tv_globalred_define.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_globalred_topred.setVisibility(View.GONE);
                            iav_globalred.getAndShowAd(true, InteractionAdView.FROM_ICON);
                            ling.show();
                        }
                    });

                    tv_globalred_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_globalred_topred.setVisibility(View.GONE);
                            iav_globalred.getAndShowAd(true, InteractionAdView.FROM_ICON);
                            ling.show();
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }




    /**
     * Claims the current packet of this cell's flow; position 2, for example, sends
     * "countDownFlow3". On success it switches the shared popup into its award view and wires the
     * double, define and ok buttons for this position. Network failures are ignored and API errors
     * are toasted.
     */
    private void requestAward(int position) {
        RequestService.awardCurrentRed("countDownFlow" + (position + 1), new BaseObserver<BaseModel<AwardCurrentRedModel>>() {


            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> t) throws Exception {


                // The multiplier label is fetched separately and set whenever the response
                // arrives. If that request fails, the label keeps whatever text it had before.
                RequestService.getConfig("multiple.countdown", new BaseObserver<BaseModel<ConfigModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<ConfigModel> t) throws Exception {
                        tv_globalred_double.setText("x" + t.data.configValue);
                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                    }

                    @Override
                    protected void onApiError(String code, String msg) throws Exception {

                    }
                });


                HashMap<String,String> map=new HashMap<>();
                map.put(Contacts.UM_action,Contacts.UM_action_show);
                MobclickAgent.onEvent(context, Contacts.UM_icon_card,map);

                layout_globalred_topred.setVisibility(View.VISIBLE);
                ll_globalred_double.setVisibility(View.VISIBLE);
                tv_globalred_define.setVisibility(View.GONE);
                iv_globalred_double.setVisibility(View.VISIBLE);
                tv_globalred_double.setVisibility(View.VISIBLE);
                ll_globalred_time.setVisibility(View.GONE);
                rl_globalred_amount_group.setVisibility(View.VISIBLE);

                iv_globalred_icon_coin.setVisibility(View.VISIBLE);
                iv_globalred_icon_red.setVisibility(View.GONE);

                ll_globalred_amount.setVisibility(View.VISIBLE);
                ll_globalred_amount_double.setVisibility(View.VISIBLE);
                // Starts the doubled row 50 dp below its laid-out place, converted to pixels for
                // the screen density.
                ll_globalred_amount_double.setTranslationY(DensityUtils.dip2px(context, 50));

                tv_globalred_amount.setText("+" + t.data.amount);
                // awardType 1 selects the coin label; any other value selects the cash label.
                tv_globalred_amount_des.setText(t.data.awardType == 1 ? "极速币" : "现金");

                if(interactionAdFirst) {
                    iav_globalred.getAndShowAd(true, InteractionAdView.FROM_ICON);
                    interactionAdFirst=false;
                }


                // Posted so the animation runs after layout, when getWidth and getHeight report
                // real sizes instead of 0 for a view that was just made visible.
                iv_globalred_double.post(new Runnable() {
                    @Override
                    public void run() {
                        redAnimator.doubleImageViewAnimator(iv_globalred_double, iv_globalred_double.getWidth(), iv_globalred_double.getHeight());
                    }
                });
                tv_globalred_double.post(new Runnable() {
                    @Override
                    public void run() {
                        redAnimator.doubleTextViewAnimator(tv_globalred_double);
                    }
                });

                // Doubling runs through a rewarded video. The double claim is sent from onAdClose,
                // when the video is closed; the other callbacks do nothing.
                ll_globalred_double.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String,String> map=new HashMap<>();
                        map.put(Contacts.UM_action,Contacts.UM_action_clickdouble);
                        MobclickAgent.onEvent(context, Contacts.UM_icon_card, map);

                        new AwardVideoManger(context, new TTRewardVideoAd.RewardAdInteractionListener() {



                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdVideoBarClick() {

                            }

                            @Override
                            public void onAdClose() {
                                awardCurrentRedDoubleRequest(position);
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onVideoError() {

                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                            }

                            @Override
                            public void onSkippedVideo() {

                            }
                        }).loadAd();

                    }
                });

                // Both close buttons stop the doubling animations and hide the popup with an ad.
                // They also ask for this slot's next packet, so its cell rebinds with the new
                // countdown.
                tv_globalred_define.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        layout_globalred_topred.setVisibility(View.GONE);
                        iav_globalred.getAndShowAd(true,InteractionAdView.FROM_ICON);

                        redAnimator.cancelRedTextAnimator();
                        redAnimator.cancelDoubleAnimator();

                        requestNext(position);

                        ling.show();

                    }
                });

                // Reports the close to analytics, then does the same as the define button.
                tv_globalred_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String,String> map=new HashMap<>();
                        map.put(Contacts.UM_action,Contacts.UM_action_clickx);
                        MobclickAgent.onEvent(context, Contacts.UM_icon_card, map);

                        layout_globalred_topred.setVisibility(View.GONE);
                        iav_globalred.getAndShowAd(true,InteractionAdView.FROM_ICON);

                        redAnimator.cancelRedTextAnimator();
                        redAnimator.cancelDoubleAnimator();

                        requestNext(position);

                        ling.show();

                    }
                });

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // The server's message is shown as is, while onFail above passes over network
                // errors silently.
                ToastUtils.showShortToastBottom(context, msg);
            }
        });
    }

    /**
     * Copies the next packet's countdown and sequence counters into this slot's model.
     * notifyDataSetChanged then rebinds every cell, and onBindViewHolder restarts the timer when
     * the new countdown is positive.
     */
    private void requestNext(int position) {
        RequestService.nextRedFlow("countDownFlow" + (position + 1), new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> t) throws Exception {
                dataList.get(position).serverCountDown = t.data.serverCountDown;
                dataList.get(position).sequenceTotal = t.data.sequenceTotal;
                dataList.get(position).sequenceNow = t.data.sequenceNow;
                notifyDataSetChanged();
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(context, msg);
            }
        });
    }

    /**
     * Caches the cell's countdown group, packet image and countdown text so that binding needs no
     * view lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_mainred_time;
        ImageView iv_item_mainred_red;
        TextView tv_item_mainred_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rl_item_mainred_time =itemView.findViewById(R.id.rl_item_mainred_time);
            this.iv_item_mainred_red=itemView.findViewById(R.id.iv_item_mainred_red);
            this.tv_item_mainred_time=itemView.findViewById(R.id.tv_item_mainred_time);
        }
    }


    /**
     * Starts a once-per-second countdown for one model, only when it has no timer yet and time
     * remains. The first tick comes after one second. Each tick runs on the UI thread, decrements
     * serverCountDown and redraws tv; 61 shows second2MMSS(61), then 60 a second later. At zero
     * the timer stops and the cell swaps back to the packet image.
     */
    public void startTimer(MainRedModel mainRedModel, TextView tv,RelativeLayout rl_item_mainred_time,ImageView iv_item_mainred_red, int position) {
        if (mainRedModel.mTimer == null && mainRedModel.mTask == null) {
            if (mainRedModel.serverCountDown > 0) {
                mainRedModel.mTimer = new Timer();
                tv.setText(RedUtils.second2MMSS(mainRedModel.serverCountDown));
                mainRedModel.mTask = new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainRedModel.serverCountDown--;
                                tv.setText(RedUtils.second2MMSS(mainRedModel.serverCountDown));
                                // Mirrors the time into the shared popup only for the cell whose
                                // countdown opened it.
                                if(position==currentClickPosition){
                                    tv_globalred_time.setText(RedUtils.getShowTime(mainRedModel.serverCountDown,false));
                                }
                                // While the app is stopped the timer is cancelled but the
                                // remaining count is kept, so the next bind restarts from there.
                                if(MainActivity.appIsStop){
                                    stopTimer(mainRedModel);
                                }else if (mainRedModel.serverCountDown <= 0) {
                                    stopTimer(mainRedModel);
                                    rl_item_mainred_time.setVisibility(View.GONE);
                                    iv_item_mainred_red.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                };
                mainRedModel.mTimer.schedule(mainRedModel.mTask, 1000, 1000);
            }
        }
    }

    /**
     * Cancels and clears both fields so startTimer can create a fresh pair. Does nothing unless
     * both fields are set.
     */
    public void stopTimer(MainRedModel model) {
        if (model.mTimer != null && model.mTask != null) {
            model.mTimer.cancel();
            model.mTask.cancel();
            model.mTimer = null;
            model.mTask = null;
        }
    }

    /**
     * Sends the double claim for this cell's flow and adds the returned amount to the one shown.
     * For example, if tv_globalred_amount reads "+50" and the response amount is 50, the doubled
     * row reads "+100".
     */
    public void awardCurrentRedDoubleRequest(int position) {
        RequestService.awardCurrentRedDouble("countDownFlow" + (position + 1), new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> t) {

                AwardCurrentRedModel model=t.data;
                // Reads back the amount that requestAward displayed rather than a stored value, so
                // it depends on that "+"-prefixed text.
                String amount=tv_globalred_amount.getText().toString().trim();
                // Throws NumberFormatException if the text is not "+" followed by a number.
                amount=amount.substring(1,amount.length());
                BigDecimal amountI=new BigDecimal(amount);

                // toPlainString keeps the printed sum out of exponent notation.
                tv_globalred_amount_double.setText("+"+amountI.add(new BigDecimal(model.amount)).toPlainString());
                tv_globalred_amount_double_des.setText(model.awardType==1?"极速币":"现金");


                redAnimator.doubleRedTextAnimator(ll_globalred_amount);
                redAnimator.doubleRedTextAnimatorDouble(ll_globalred_amount_double);

                // After doubling, the double controls go away and the define button takes their
                // place.
                ll_globalred_double.setVisibility(View.GONE);
                iv_globalred_double.setVisibility(View.GONE);
                tv_globalred_double.setVisibility(View.GONE);
                tv_globalred_define.setVisibility(View.VISIBLE);


            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) {

            }

            @Override
            protected void onApiError(String code, String msg) {
                ToastUtils.showShortToastBottom(context, msg);
            }
        });
    }


}
