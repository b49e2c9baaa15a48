/*
 * Declares the app's remote endpoints as a Retrofit service interface: Retrofit generates the
 * implementation, and each method sends an HTTP POST whose body is the caller's prebuilt
 * RequestBody, sent as-is. Each call returns an RxJava Observable that yields a BaseModel
 * envelope, typed with a payload model where the response carries data or left raw where only the
 * envelope matters. The request is issued when the Observable is subscribed, so the caller picks
 * the threads and handles errors. Endpoints cover login and binding, task and red-packet rewards,
 * gold and cash exchange and withdrawal, news sharing, students, and goods.
 */
package com.qualeza.allpowerful.service;

import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CheckGCModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.model.CheckVersionModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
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
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIManager {

    /**
     * 注册
     */
    @POST("ap/user/mobLogin")
    Observable<BaseModel<LoginModel>> register(@Body RequestBody body);

    /**
     * 发送验证码
     */
    @POST("ap/register/mobCode")
    Observable<BaseModel> mobCode(@Body RequestBody body);

    /**
     * 检查验证码
     */
    @POST("ap/register/checkMobCode")
    Observable<BaseModel> checkMobCode(@Body RequestBody body);

    /**
     * 登录
     */
    @POST("ap/user/wechatLogin")
    Observable<BaseModel<LoginModel>> wechatLogin(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @POST("ap/user/getUserInf")
    Observable<BaseModel<UserInfoModel>> getUserInf(@Body RequestBody body);

    /**
     * 获取现金流水
     */
    @POST("ap/cash/queryRecord")
    Observable<BaseModel<RecordsListModel>> cashQueryRecord(@Body RequestBody body);

    /**
     * 获取金币流水
     */
    @POST("ap/gold/queryRecord")
    Observable<BaseModel<RecordsListModel>> goldQueryRecord(@Body RequestBody body);

    /**
     * 获取主页数据
     */
    @POST("ap/other/getHomeIcons")
    Observable<BaseModel<MainTopModelList>> getHomeIcons(@Body RequestBody body);

    /**
     * 获取导航APP列表
     */
    @POST("ap/navigation/getNavigationApps")
    Observable<BaseModel<PackageInfListModel>> getNavigationApps(@Body RequestBody body);

    /**
     * 获取菜单配置
     */
    @POST("ap/config/getConfig")
    Observable<BaseModel<MenuConfigModel>> getMenuConfig(@Body RequestBody body);

    /**
     * 获取所有任务
     */
    @POST("ap/task/getAllTask")
    Observable<BaseModel<TaskListModel>> getAllTask(@Body RequestBody body);

    /**
     * 获取任务轮播
     */
    @POST("ap/other/getBanner")
    Observable<BaseModel<TaskBannerListModel>> getBanner(@Body RequestBody body);

    /**
     * 获取五毛任务
     */
    @POST("ap/task/getAdviseTaskInf")
    Observable<BaseModel<OneMoneyModel>> getAdviseTaskInf(@Body RequestBody body);

    /**
     * 做任务
     */
    @POST("ap/task/doTask")
    Observable<BaseModel<DoTaskModel>> doTask(@Body RequestBody body);

    /**
     * 任务打卡翻倍
     */
    @POST("ap/task/taskDouble")
    Observable<BaseModel<TaskDoubleModel>> taskDouble(@Body RequestBody body);

    /**
     * 主页红包 获得
     */
    @POST("ap/red/awardCurrentRed")
    Observable<BaseModel<AwardCurrentRedModel>> awardCurrentRed(@Body RequestBody body);

    /**
     * 主页红包 获得双倍
     */
    @POST("ap/red/awardCurrentRedDouble")
    Observable<BaseModel<AwardCurrentRedModel>> awardCurrentRedDouble(@Body RequestBody body);

    /**
     * 主页红包 下个红包
     */
    @POST("ap/red/nextRedFlow")
    Observable<BaseModel<NextRedModel>> nextRedFlow(@Body RequestBody body);

    /**
     * 绑定微信
     */
    @POST("ap/user/bindingWechat")
    Observable<BaseModel> bindingWechat(@Body RequestBody body);

    /**
     * 绑定手机号
     */
    @POST("ap/user/bindingMobile")
    Observable<BaseModel> bindingMobile(@Body RequestBody body);

    /**
     * 绑定老师
     */
    @POST("ap/user/bindingTeacher")
    Observable<BaseModel> bindingTeacher(@Body RequestBody body);

    /**
     * 初始化激活
     */
    @POST("ap/register/firstActive")
    Observable<BaseModel> firstActive(@Body RequestBody body);

    /**
     * 上报错误日志
     */
    @POST("ap/other/subBug")
    Observable<BaseModel> subBug(@Body RequestBody body);

    /**
     * 查询金币兑换现金
     */
    @POST("ap/cash/checkG2C")
    Observable<BaseModel<CheckGCModel>> checkG2C(@Body RequestBody body);

    /**
     * 金币兑换现金
     */
    @POST("ap/cash/gold2Cash")
    Observable<BaseModel> gold2Cash(@Body RequestBody body);

    /**
     * 查询现金兑换金币
     */
    @POST("ap/gold/checkC2G")
    Observable<BaseModel<CheckGCModel>> checkC2G(@Body RequestBody body);

    /**
     * 现金兑换金币
     */
    @POST("ap/gold/cash2Gold")
    Observable<BaseModel> cash2Gold(@Body RequestBody body);

    /**
     * 检查更新
     */
    @POST("ap/other/checkVersion")
    Observable<BaseModel<CheckVersionModel>> checkVersion(@Body RequestBody body);

    /**
     * 获取配置列表
     */
    @POST("ap/config/getConfig")
    Observable<BaseModel<ConfigModel>> getConfig(@Body RequestBody body);

    /**
     * 检查隐藏
     */
    @POST("ap/other/checkHide")
    Observable<BaseModel<CheckHideModel>> checkHide(@Body RequestBody body);

    /**
     * 获取新闻列表
     */
    @POST("ap/news/getNewsList")
    Observable<BaseModel<NewsListModel>> getNewsList(@Body RequestBody body);

    /**
     * 分享新闻
     */
    @POST("ap/share/shareNews")
    Observable<BaseModel<ShareNewsModel>> shareNews(@Body RequestBody body);

    /**
     * 分享来的学生
     */
    @POST("ap/share/shareComeStudent")
    Observable<BaseModel<ShareComeStudentModel>> shareComeStudent(@Body RequestBody body);

    /**
     * 分享收益
     */
    @POST("ap/share/shareIncome")
    Observable<BaseModel<ShareIncomeModel>> shareIncome(@Body RequestBody body);

    /**
     * 获取新闻详情
     */
    @POST("ap/news/getNewsDetail")
    Observable<BaseModel<NewsDetailModel>> getNewsDetail(@Body RequestBody body);

    /**
     * 获取我的学生
     */
    @POST("ap/user/getStudent")
    Observable<BaseModel<MyStudentListModel>> getStudent(@Body RequestBody body);

    /**
     * 获取提现列表
     */
    @POST("ap/withdraw/getWithdrawButtons")
    Observable<BaseModel<WithdrawListModel>> getWithdrawButtons(@Body RequestBody body);

    /**
     * 提现
     */
    @POST("ap/withdraw/withdraw")
    Observable<BaseModel> withdraw(@Body RequestBody body);

    /**
     * 获取提现记录
     */
    @POST("ap/withdraw/getWithdrawRecord")
    Observable<BaseModel<WithdrawRecordListModel>> getWithdrawRecord(@Body RequestBody body);

    /**
     * 获取红包流水
     */
    @POST("ap/red/getRedsFromFlow")
    Observable<BaseModel<RedsFromFlowListModel>> getRedsFromFlow(@Body RequestBody body);

    /**
     * 获取我的学生页面配置
     */
    @POST("ap/user/getStudentPageParas")
    Observable<BaseModel<StudentPageParasModel>> getStudentPageParas(@Body RequestBody body);

    /**
     * 获取学生贡献排行
     */
    @POST("ap/user/getTributeRanking")
    Observable<BaseModel<TributeRankingListModel>> getTributeRanking(@Body RequestBody body);

    /**
     * 获取商品列表
     */
    @POST("ap/pdd/getGoodsList")
    Observable<BaseModel<GoodListModel>> getGoodsList(@Body RequestBody body);

    /**
     * 获取商品详情
     */
    @POST("ap/pdd/getGoodsDetail")
    Observable<BaseModel<GoodDetailModel>> getGoodsDetail(@Body RequestBody body);

    /**
     * 获取商品链接
     */
    @POST("ap/pdd/getGoodsUrls")
    Observable<BaseModel<GoodsUrlModel>> getGoodsUrls(@Body RequestBody body);

    /**
     * 商品点赞
     */
    @POST("ap/pdd/pddLike")
    Observable<BaseModel> pddLike(@Body RequestBody body);
}
