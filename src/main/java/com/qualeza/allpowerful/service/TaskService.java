/*
 * Turns a task id into the action that completes it, such as opening a screen, launching a WeChat
 * mini program, another app or a web page, sharing, sending a bug report or binding a WeChat
 * account. It then claims the task's reward through RequestService.doTask. A successful claim
 * usually shows the awarded amount and posts a RefreshTaskModel event on the EventBus. WeChat
 * binding takes two calls in order: requestAppSecret stores the fetched secret in a static field
 * and starts WeChat authorization, and bindWx later exchanges the returned code using that secret.
 * Several branches cast the context to MainActivity, so they need the service to be built with
 * that activity.
 */
package com.qualeza.allpowerful.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.ShareComeStudentModel;
import com.qualeza.allpowerful.model.ShareIncomeModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.tool.AwardVideoManger;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.tool.ShareHelper;
import com.qualeza.allpowerful.view.ToastAmount;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskService {
    private Context context;
    private TaskModel taskModel;
    /**
     * Public task id; start matches it against the Contacts ids, and the launch and install paths
     * send it unchanged to doTask.
     */
    public String taskId;
    private OnDoTaskLisener onDoTaskLisener;
    /**
     * Static, so the secret saved by one instance's requestAppSecret can be read by a different
     * instance's bindWx; it stays null until a config request succeeds.
     */
    private static String appScret;

    /**
     * Leaves taskModel, taskId and the listener null, so it suits only calls that read none of
     * them, such as bindWx, hasLogin and shareIncome, which takes its own model.
     */
    public TaskService(Context context) {
        this.context = context;
    }

    public TaskService(TaskModel taskModel, Context context, String taskId, OnDoTaskLisener onDoTaskLisener) {
        this.context = context;
        this.taskId = taskId;
        this.onDoTaskLisener = onDoTaskLisener;
        this.taskModel = taskModel;
    }

    /**
     * Exact id matches are tested first, then substring matches for H5, WECHATAPP and APP in that
     * order, so an id containing more than one of these goes to the earliest. MainRead and
     * ShareArticle act only when MainActivity.mainHasShow is set; otherwise they fall through to
     * the substring tests. taskId must not be null once those tests are reached, since contains is
     * called on it. bugTxt is used only by the SubBug branch.
     */
    public void start(String bugTxt) {
        if (Contacts.ShareIncome.equals(taskId)) {

            showShare();

        } else if (Contacts.SubBug.equals(taskId)) {
            subBug(bugTxt);
        } else if (Contacts.Wechat.equals(taskId)) {
            requestAppSecret();
        } else if (Contacts.OpenApp.equals(taskId)) {

            ((MainActivity) context).selectNavigation();
        } else if (Contacts.DownApp.equals(taskId)) {

            ((MainActivity) context).selectNavigation();
        } else if (Contacts.ShareGetStudent.equals(taskId)) {
            requestShareComeStudent();
        } else if (Contacts.MainRead.equals(taskId) && MainActivity.mainHasShow) {
            ((MainActivity) context).selectMain();
        } else if (Contacts.ShareArticle.equals(taskId) && MainActivity.mainHasShow) {
            ((MainActivity) context).selectMain();
        } else if (Contacts.Mobile.equals(taskId)) {
            BindPhoneActivity.startToMe(context);
        } else if (taskId.contains(Contacts.H5)) {
            startH5();
        } else if (taskId.contains(Contacts.WECHATAPP)) {
            startWechatApp();
        } else if (taskId.contains(Contacts.APP)) {
            startApp();
        } else if (Contacts.GetStudent.equals(taskId)) {
            StudentActivity.startToMe(context);
        } else if (Contacts.FirstGetStudent.equals(taskId)) {
            StudentActivity.startToMe(context);
        } else if (Contacts.VIDEOAD.equals(taskId)) {
            AwardVideoManger awardVideoManger = new AwardVideoManger(context);
            // The video branch passes the model's own taskid and canDo to AwardVideoManger instead
            // of calling doTask here.
            awardVideoManger.loadAd(taskModel.taskid, taskModel.canDo);
        }
    }

    private void startWechatApp() {
        String MINI_APP_ID = ApApplication.WXID;
        IWXAPI api = WXAPIFactory.createWXAPI(context, MINI_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        String orignID = "";
        String path = "";

        // Splits the mini program reference at '?': "abc?id=1" gives the user name "abc" and the
        // path "?id=1". Only the text between the first and second '?' is kept as the path.
        if (taskModel.WechatApp.contains("?")) {
            orignID = taskModel.WechatApp.split("\\?")[0];
            path = "?" + taskModel.WechatApp.split("\\?")[1];
        } else {
            orignID = taskModel.WechatApp;
        }
        req.userName = orignID; // 填小程序原始id
        if (!TextUtils.isEmpty(path))
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The launch request does not wait for the mini program to open, so the reward below is
        // claimed at once after sending it.
        api.sendReq(req);

        // The reward is claimed only when the model allows it; the WechatApp fields were already
        // read above, so taskModel must be non-null by this point.
        if (taskModel != null && taskModel.canDo)
            RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                @Override
                protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                    ToastAmount.showTips(context, "获得" +
                            RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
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

    private void startApp() {
        // When the app is installed, it is launched and the reward is claimed straight away.
        // Otherwise the reward waits for mInstallAppBroadcastReceiver to see the install.
        if (isAvilible(context, taskModel.packageName)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(taskModel.packageName);
            context.startActivity(launchIntentForPackage);

            if (taskModel != null && taskModel.canDo)
                RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                        ToastAmount.showTips(context, "获得" +
                                RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                        EventBus.getDefault().post(new RefreshTaskModel());
                    }

                    @Override
                    protected void onApiError(String code, String errorMess) throws Exception {

                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
        } else {
            // The receiver is registered before the download page opens, so an install finished
            // from that page is caught.
            registerInstallAppBroadcastReceiver();
            if (taskModel != null && !TextUtils.isEmpty(taskModel.downLoadUrl)) {
                WebViewActivity.startToMe(taskModel.downLoadUrl, context);
            }
        }
    }

    /**
     * Listens for package add, replace and remove broadcasts; the "package" data scheme is needed
     * because these broadcasts carry a package: URI and would not match the filter without it.
     */
    private void registerInstallAppBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(mInstallAppBroadcastReceiver, intentFilter);
    }

    /**
     * Lists every installed package with no extra flags, copies the names into a list and checks
     * whether the list contains the name; a null package list counts as empty and gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Acts only on ACTION_PACKAGE_ADDED whose package matches the task's package; replace and
     * remove broadcasts reach it but do nothing.
     */
    private BroadcastReceiver mInstallAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {//监听安装程序
                if (intent.getData() != null &&
                        intent.getData().getSchemeSpecificPart().equals(taskModel.packageName)) {
                    // Uses the outer context because the onReceive parameter hides the field, and
                    // registration was done on the field's context. Unregistering before the claim
                    // means one registration yields at most one doTask call.
                    TaskService.this.context.unregisterReceiver(this);
                    if (taskModel != null && taskModel.canDo)
                        RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                                ToastAmount.showTips(context, "获得" +
                                        RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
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
            }
        }
    };

    private void startH5() {

        // The page opens and the reward is claimed right away, without waiting for the user to
        // read the page; h5Url is read before the null check on taskModel.
        WebViewActivity.startToMe(taskModel.h5Url, context);
        if (taskModel != null && taskModel.canDo)
            RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                @Override
                protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                    ToastAmount.showTips(context, "获得" +
                            RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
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

    //请求分享带人数据
    public void requestShareComeStudent() {
        // Two steps: it fetches the share link from the server, then hands it to ShareHelper. The
        // reward is claimed only after ShareHelper reports a successful share.
        RequestService.shareComeStudent(new BaseObserver<BaseModel<ShareComeStudentModel>>() {
            @Override
            protected void onSuccees(BaseModel<ShareComeStudentModel> t) throws Exception {
                new ShareHelper(context, new ShareHelper.ShareResult() {
                    @Override
                    public void shareSuccess() {
                        // Reads the field taskModel, so this method needs the four-argument
                        // constructor even though it is public.
                        if (!taskModel.canDo)
                            return;

                        // Claims under the fixed ShareGetStudent id rather than taskId, and on
                        // success it shows the amount but posts no RefreshTaskModel event.
                        RequestService.doTask(Contacts.ShareGetStudent, new BaseObserver<BaseModel<DoTaskModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                                ToastAmount.showTips(context, "获得" +
                                        RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                            }

                            @Override
                            protected void onApiError(String code, String errorMess) throws Exception {

                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                            }
                        });
                    }
                }).shareComeStudent(t.data.url);
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
                ToastUtils.showShortToastBottom(context, errorMess);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    private void requestAppSecret() {

        // The app secret comes from server config under the key "wechat.appSecret"; WeChat
        // authorization starts only after that request succeeds.
        RequestService.getConfig("wechat.appSecret", new BaseObserver<BaseModel<ConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<ConfigModel> t) throws Exception {
                appScret = t.data.configValue;
                // Registers the app id with WeChat before sending the request; the user-info scope
                // asks WeChat for an authorization code, which bindWx later exchanges.
                IWXAPI api = WXAPIFactory.createWXAPI(context, ApApplication.WXID, true);
                api.registerApp(ApApplication.WXID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                api.sendReq(req);
                // Set only on the success path, after the auth request has been sent.
                Contacts.where_wx = 2;
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
                ToastUtils.showShortToastBottom(context, errorMess);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }


    /**
     * Exchanges the authorization code for WeChat user info using the static appScret, binds the
     * returned openid on the server, saves it to the stored login info and then claims the Wechat
     * task reward. That claim does not check canDo.
     */
    public void bindWx(final WXCodeModel wxCodeModel) {
        RequestService.access_token(wxCodeModel.code, appScret, new WxObserver<WxInfoModel>() {
            @Override
            protected void onSuccees(final WxInfoModel wxInfoModel) throws Exception {
                // An empty openid counts as a failed WeChat call, and the same message appears for
                // API and network errors.
                if (wxCodeModel != null &&
                        !TextUtils.isEmpty(wxInfoModel.openid)) {
                    RequestService.bindingWechat(wxInfoModel.openid,
                            new BaseObserver<BaseModel>() {
                                @Override
                                protected void onSuccees(BaseModel t) throws Exception {
                                    // Assumes a login record is already saved, since its openId
                                    // field is written without a null check.
                                    LoginInfoModel user = SharedPreferencesUtils.get(context,
                                            Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
                                    user.openId = wxInfoModel.openid;
                                    // Writes the whole login model back, so later reads of the
                                    // saved login info see the new openId.
                                    SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_LoginInfo, user);
                                    ToastUtils.showShortToastBottom(context, "微信绑定成功");

                                    RequestService.doTask(Contacts.Wechat, new BaseObserver<BaseModel<DoTaskModel>>() {
                                        @Override
                                        protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                                            ToastAmount.showTips(context, "获得" +
                                                    RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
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
                                protected void onApiError(String code, String errorMess) throws Exception {
                                    ToastUtils.showShortToastBottom(context, errorMess);
                                }

                                @Override
                                protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                                }
                            });
                } else {
                    ToastUtils.showShortToastBottom(context, "微信调用失败");
                }
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
                ToastUtils.showShortToastBottom(context, "微信调用失败");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                ToastUtils.showShortToastBottom(context, "微信调用失败");
            }
        });
    }

    /**
     * Logged in means a saved login record with a non-empty token; a missing record or an empty
     * token gives false.
     */
    public boolean hasLogin() {
        LoginInfoModel loginInfoModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        if (loginInfoModel != null && !TextUtils.isEmpty(loginInfoModel.token))
            return true;
        return false;
    }

    /**
     * Submits the bug text first. Only when that succeeds and the user is logged in is the SubBug
     * reward claimed; a guest's successful submission reports success with no reward.
     */
    private void subBug(String bugTxt) {
        RequestService.subBug(bugTxt, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel t) throws Exception {
                if (hasLogin())
                    RequestService.doTask(Contacts.SubBug, new BaseObserver<BaseModel<DoTaskModel>>() {
                        @Override
                        protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                            // Both branches report success; the amount and the refresh event are
                            // shown only for a positive reward, so a zero amount completes
                            // quietly.
                            if (t.data.amount > 0) {
                                onDoTaskLisener.success();
                                ToastAmount.showTips(context, "获得" +
                                        RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                                EventBus.getDefault().post(new RefreshTaskModel());
                            } else {
                                onDoTaskLisener.success();
                            }
                        }

                        @Override
                        protected void onApiError(String code, String errorMess) throws Exception {
                            // Passes the server's message to the listener; a network failure
                            // passes an empty string instead.
                            onDoTaskLisener.fail(errorMess);
                        }

                        @Override
                        protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                            onDoTaskLisener.fail("");
                        }
                    });
                else
                    onDoTaskLisener.success();
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
                // A rejected submission only shows the server's message as a toast.
                ToastUtils.showShortToastBottom(context, errorMess);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                onDoTaskLisener.fail("");
            }
        });
    }

    /**
     * Outcome callback for subBug; fail receives the server error text, or an empty string when
     * the failure had no message.
     */
    public interface OnDoTaskLisener {
        void success();

        void fail(String errroMessage);
    }

    /**
     * Hands the task model to MainActivity, so this path needs the context to be that activity.
     */
    private void showShare() {
        ((MainActivity) context).showShare(taskModel);
    }

    /**
     * Uses its own taskModel parameter rather than the field; shareType is passed on to
     * ShareHelper with the link and text the server returns.
     */
    public void shareIncome(final TaskModel taskModel, final int shareType) {
        RequestService.shareIncome(new BaseObserver<BaseModel<ShareIncomeModel>>() {
            @Override
            protected void onSuccees(BaseModel<ShareIncomeModel> t) throws Exception {
                new ShareHelper(context, new ShareHelper.ShareResult() {
                    @Override
                    public void shareSuccess() {
                        // A null model still claims the reward, while a non-null model claims it
                        // only when canDo is set.
                        if (taskModel == null || (taskModel != null && taskModel.canDo))
                            RequestService.doTask(Contacts.ShareIncome, new BaseObserver<BaseModel<DoTaskModel>>() {
                                @Override
                                protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                                    // Reports only a positive amount; a zero reward shows no toast
                                    // and posts no refresh event.
                                    if (t.data.amount > 0) {
                                        ToastAmount.showTips(context, "获得" +
                                                RedUtils.getAwardRedMessage("" + t.data.amount, t.data.awardType));
                                        EventBus.getDefault().post(new RefreshTaskModel());
                                    }
                                }

                                @Override
                                protected void onApiError(String code, String errorMess) throws Exception {

                                }

                                @Override
                                protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                                }
                            });
                    }
                }).shareIncome(shareType, t.data.url, t.data.info);
            }

            @Override
            protected void onApiError(String code, String errorMess) throws Exception {
                ToastUtils.showShortToastBottom(context, errorMess);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }
}
