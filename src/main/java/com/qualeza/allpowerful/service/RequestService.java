/*
 * Sends the requests listed here through Retrofit and RxJava. Each public wrapper uses body() to
 * pack its arguments into a JSON object that also carries the stored login token. It passes that
 * body to the matching APIManager method built against Setting.getBaseUrl(), then hands the
 * Observable to call(), which runs it on an IO thread and delivers the result on the main thread.
 * Two local interfaces reach other hosts instead: a token exchange and an ad endpoint, both using
 * query parameters rather than a JSON body. getIMEI supplies a device identifier separately.
 */
package com.qualeza.allpowerful.service;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.model.MainTopModelList;
import com.qualeza.allpowerful.model.MenuConfigModel;
import com.qualeza.allpowerful.model.MyStudentListModel;
import com.qualeza.allpowerful.model.NewsDetailModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.OneMoneyModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;
import com.qualeza.allpowerful.model.ShareComeStudentModel;
import com.qualeza.allpowerful.model.ShareIncomeModel;
import com.qualeza.allpowerful.model.ShareNewsModel;
import com.qualeza.allpowerful.model.StudentPageParasModel;
import com.qualeza.allpowerful.model.TaskBannerListModel;
import com.qualeza.allpowerful.model.TaskDoubleModel;
import com.qualeza.allpowerful.model.TaskListModel;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.model.TuiaAdDataModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;
import com.qualeza.allpowerful.tool.TuiaBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RequestService {

    /**
     * Token-exchange endpoint on Setting.baseUrlWx; the reply decodes straight into WxInfoModel,
     * not into a BaseModel.
     */
    interface WxAPI {
        @GET("sns/oauth2/access_token")
        Observable<WxInfoModel> access_token(@Query("appid") String appid, @Query("secret") String secret,
                                             @Query("code") String code, @Query("grant_type") String grantType);
    }

    /**
     * Ad endpoint on Setting.baseUrlTuia; every value travels as a query parameter, and the reply
     * decodes straight into TuiaAdDataModel.
     */
    interface TuiaAPI {
        @GET("index/serving")
        Observable<TuiaAdDataModel> getTuiaAd(@Query("appKey") String appKey, @Query("adslotId") String adslotId,
                                              @Query("md") String md, @Query("timestamp") long timestamp,
                                              @Query("nonce") String nonce, @Query("signature") String signature,
                                              @Query("device_id") String deviceId);
    }

    /**
     * Builds a proxy for any interface against any base URL; Retrofit rejects a base URL that does
     * not end in a slash, because relative paths such as "index/serving" are resolved against it.
     */
    private static <T> T create(String baseUrl, Class<T> service) {
        // Connect, read and write timeouts all use the same HttpConfig.HTTP_TIME, counted in
        // seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .build();
        // The Gson converter fills public fields whose names match the JSON keys, and the RxJava2
        // adapter lets the interface methods return Observable.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * A new client and proxy are built for every request, so the base URL is read each time and a
     * change to it applies from the next call.
     */
    private static APIManager api() {
        return create(Setting.getBaseUrl(), APIManager.class);
    }

    /**
     * Body {"token": stored token or "", then the pairs key, value, ...}.
     */
    private static RequestBody body(Object... params) {
        Map<String, Object> map = new HashMap<>();
        // The login info is read from shared preferences on every request, so a token saved after
        // login is sent by the very next call.
        LoginInfoModel loginInfo = SharedPreferencesUtils.get(ApApplication.appContext, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        map.put("token", loginInfo == null || loginInfo.token == null ? "" : loginInfo.token);
        // Walks the varargs two at a time as key and value. An odd count drops the last value, a
        // non-String key throws ClassCastException, and a "token" key would replace the stored
        // token. For body("page", 2) the JSON is {"token": ..., "page": 2}, with numbers staying
        // numbers.
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        // Sent as a UTF-8 JSON request body; the key order follows HashMap iteration, not the
        // order of the arguments.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    /**
     * The Retrofit Observable is cold, so nothing is sent until subscribe. The request runs on the
     * IO scheduler, and observeOn moves the observer's callbacks to the main thread, where views
     * may be touched.
     */
    private static <T> void call(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Body {token, mobile}; the observer is typed with a raw BaseModel, so no payload type is
     * declared.
     */
    public static void mobCode(String mobile, BaseObserver<BaseModel> observer) {
        call(api().mobCode(body("mobile", mobile)), observer);
    }

    /**
     * Sends the same two values as bindingMobile, but answers with LoginModel data carrying the
     * token, mobile, openId, inviteCode and nickName.
     */
    public static void register(String mobile, String code, BaseObserver<BaseModel<LoginModel>> observer) {
        call(api().register(body("mobile", mobile, "code", code)), observer);
    }

    public static void bindingMobile(String mobile, String code, BaseObserver<BaseModel> observer) {
        call(api().bindingMobile(body("mobile", mobile, "code", code)), observer);
    }

    public static void pddLike(String likeFlag, String goodsId, BaseObserver<BaseModel> observer) {
        call(api().pddLike(body("likeFlag", likeFlag, "goodsId", goodsId)), observer);
    }

    public static void getGoodsUrls(String goodsId, BaseObserver<BaseModel<GoodsUrlModel>> observer) {
        call(api().getGoodsUrls(body("goodsId", goodsId)), observer);
    }

    public static void getGoodsDetail(String goodsId, BaseObserver<BaseModel<GoodDetailModel>> observer) {
        call(api().getGoodsDetail(body("goodsId", goodsId)), observer);
    }

    /**
     * Pages by a last goods id rather than by a page number and always asks for 20 items;
     * goodsType and pageSize travel as JSON numbers.
     */
    public static void getGoodsList(int goodsType, String lastGoodsId, BaseObserver<BaseModel<GoodListModel>> observer) {
        call(api().getGoodsList(body("goodsType", goodsType, "lastGoodsId", lastGoodsId, "pageSize", 20)), observer);
    }

    public static void nextRedFlow(String flowName, BaseObserver<BaseModel<NextRedModel>> observer) {
        call(api().nextRedFlow(body("flowName", flowName)), observer);
    }

    /**
     * awardCurrentRed and awardCurrentRedDouble send the same {token, flowName} body and differ
     * only in the APIManager method they call.
     */
    public static void awardCurrentRed(String flowName, BaseObserver<BaseModel<AwardCurrentRedModel>> observer) {
        call(api().awardCurrentRed(body("flowName", flowName)), observer);
    }

    public static void awardCurrentRedDouble(String flowName, BaseObserver<BaseModel<AwardCurrentRedModel>> observer) {
        call(api().awardCurrentRedDouble(body("flowName", flowName)), observer);
    }

    public static void getRedsFromFlow(String flowName, BaseObserver<BaseModel<RedsFromFlowListModel>> observer) {
        call(api().getRedsFromFlow(body("flowName", flowName)), observer);
    }

    /**
     * Body {token, versionName, channelName}; the isHide flag in the reply comes back inside
     * CheckHideModel.
     */
    public static void checkHide(String versionName, String channelName, BaseObserver<BaseModel<CheckHideModel>> observer) {
        call(api().checkHide(body("versionName", versionName, "channelName", channelName)), observer);
    }

    public static void bindingTeacher(String teacherId, BaseObserver<BaseModel> observer) {
        call(api().bindingTeacher(body("teacherId", teacherId)), observer);
    }

    public static void withdraw(String withdrawId, BaseObserver<BaseModel> observer) {
        call(api().withdraw(body("withdrawId", withdrawId)), observer);
    }

    /**
     * Wrappers with no arguments, like this one, call body() with nothing, so the JSON holds only
     * the token.
     */
    public static void getUserInf(BaseObserver<BaseModel<UserInfoModel>> observer) {
        call(api().getUserInf(body()), observer);
    }

    public static void getWithdrawButtons(BaseObserver<BaseModel<WithdrawListModel>> observer) {
        call(api().getWithdrawButtons(body()), observer);
    }

    public static void getWithdrawRecord(BaseObserver<BaseModel<WithdrawRecordListModel>> observer) {
        call(api().getWithdrawRecord(body()), observer);
    }

    /**
     * getConfig and getMenuConfig both send {token, key} and differ only in the endpoint and the
     * payload type.
     */
    public static void getConfig(String key, BaseObserver<BaseModel<ConfigModel>> observer) {
        call(api().getConfig(body("key", key)), observer);
    }

    public static void getMenuConfig(String key, BaseObserver<BaseModel<MenuConfigModel>> observer) {
        call(api().getMenuConfig(body("key", key)), observer);
    }

    public static void bindingWechat(String openid, BaseObserver<BaseModel> observer) {
        call(api().bindingWechat(body("openid", openid)), observer);
    }

    public static void doTask(String taskId, BaseObserver<BaseModel<DoTaskModel>> observer) {
        call(api().doTask(body("taskId", taskId)), observer);
    }

    /**
     * Sends the same {token, taskId} body as doTask, but its reply decodes into TaskDoubleModel.
     */
    public static void taskDouble(String taskId, BaseObserver<BaseModel<TaskDoubleModel>> observer) {
        call(api().taskDouble(body("taskId", taskId)), observer);
    }

    public static void getAllTask(BaseObserver<BaseModel<TaskListModel>> observer) {
        call(api().getAllTask(body()), observer);
    }

    public static void getAdviseTaskInf(BaseObserver<BaseModel<OneMoneyModel>> observer) {
        call(api().getAdviseTaskInf(body()), observer);
    }

    public static void getBanner(String type, BaseObserver<BaseModel<TaskBannerListModel>> observer) {
        call(api().getBanner(body("type", type)), observer);
    }

    public static void subBug(String bugTxt, BaseObserver<BaseModel> observer) {
        call(api().subBug(body("bugTxt", bugTxt)), observer);
    }

    public static void shareNews(String newsId, BaseObserver<BaseModel<ShareNewsModel>> observer) {
        call(api().shareNews(body("newsId", newsId)), observer);
    }

    public static void getNewsDetail(String newsId, BaseObserver<BaseModel<NewsDetailModel>> observer) {
        call(api().getNewsDetail(body("newsId", newsId)), observer);
    }

    /**
     * Body {token, type, page}, with page sent as a JSON number.
     */
    public static void getNewsList(String type, int page, BaseObserver<BaseModel<NewsListModel>> observer) {
        call(api().getNewsList(body("type", type, "page", page)), observer);
    }

    public static void shareComeStudent(BaseObserver<BaseModel<ShareComeStudentModel>> observer) {
        call(api().shareComeStudent(body()), observer);
    }

    public static void shareIncome(BaseObserver<BaseModel<ShareIncomeModel>> observer) {
        call(api().shareIncome(body()), observer);
    }

    public static void cashQueryRecord(int page, BaseObserver<BaseModel<RecordsListModel>> observer) {
        call(api().cashQueryRecord(body("page", page)), observer);
    }

    /**
     * cashQueryRecord and goldQueryRecord share RecordsListModel and the {token, page} body, but
     * reach different endpoints.
     */
    public static void goldQueryRecord(int page, BaseObserver<BaseModel<RecordsListModel>> observer) {
        call(api().goldQueryRecord(body("page", page)), observer);
    }

    public static void getHomeIcons(BaseObserver<BaseModel<MainTopModelList>> observer) {
        call(api().getHomeIcons(body()), observer);
    }

    public static void getNavigationApps(BaseObserver<BaseModel<PackageInfListModel>> observer) {
        call(api().getNavigationApps(body()), observer);
    }

    public static void getStudent(int page, BaseObserver<BaseModel<MyStudentListModel>> observer) {
        call(api().getStudent(body("page", page)), observer);
    }

    public static void getStudentPageParas(BaseObserver<BaseModel<StudentPageParasModel>> observer) {
        call(api().getStudentPageParas(body()), observer);
    }

    public static void getTributeRanking(BaseObserver<BaseModel<TributeRankingListModel>> observer) {
        call(api().getTributeRanking(body()), observer);
    }

    /**
     * Exchanges an authorization code for an access token. The app id comes from
     * ApApplication.WXID and the secret from the caller, and grant_type is always
     * "authorization_code". No login token is added, because body() is not used here.
     */
    public static void access_token(String code, String appSecret, WxObserver<WxInfoModel> observer) {
        call(create(Setting.baseUrlWx, WxAPI.class)
                .access_token(ApApplication.WXID, appSecret, code, "authorization_code"), observer);
    }

    /**
     * Copies the builder's seven fields into query parameters one for one; the observer is a plain
     * Observer because the reply has no BaseModel wrapper.
     */
    public static void getTuiaAd(TuiaBuilder builder, Observer<TuiaAdDataModel> observer) {
        call(create(Setting.baseUrlTuia, TuiaAPI.class).getTuiaAd(builder.appKey, builder.adslotId, builder.md,
                builder.timestamp, builder.nonce, builder.signature, builder.device_id), observer);
    }

    /**
     * Returns the ANDROID_ID secure setting; when that is null or empty, it returns a fixed string
     * of fifteen zeros instead.
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "000000000000000" : id;
    }
}
