/*
 * Holds shared string and int constants: content-type tags, share and flow identifiers, preference
 * file names, Umeng event ids, page names, action values and top-entry codes. Every field is
 * public static and none is final. Any code can reassign a field at run time, and every later
 * reader then sees the new value. AwardVideoManger logs through this table, pairing event
 * UM_ad_jilishipin with key UM_action and the value UM_action_show or UM_action_click.
 */
package com.qualeza.allpowerful.tool;

public class Contacts {

    /**
     * These tags are Strings and can be reassigned, so compare them with equals rather than ==.
     */
    public static String H5 = "h5";
    public static String APP = "app";
    public static String VIDEOAD = "videoAD";
    public static String TUIA_AD_URL_BY_SERVER = "https://tuiaAd";

    public static String Mobile = "mobile";
    public static String Wechat = "wechat";
    /**
     * Unlike its neighbours this is an int. It is mutable shared state that starts at 0, and any
     * writer changes it for every reader.
     */
    public static int where_wx = 0;
    public static String DownApp = "downApp";
    public static String OpenApp = "openApp";

    public static String WECHATAPP = "wechatapp";

    /**
     * Each value is the field name with a lowercase first letter, e.g. ShareIncome holds
     * "shareIncome".
     */
    public static String ShareArticle = "shareArticle";
    public static String GetStudent = "getStudent";
    public static String FirstGetStudent = "firstGetStudent";
    public static String ShareIncome = "shareIncome";
    public static String ShareGetStudent = "shareGetStudent";

    public static String MainRead = "mainRead";
    public static String SubBug = "subBug";
    /**
     * Unlike MainRead and SubBug above, these flow ids keep the field name's exact capitalization,
     * so NewsDetailFlow holds "NewsDetailFlow".
     */
    public static String NewsDetailFlow = "NewsDetailFlow";
    public static String PddGoodsDetailFlow = "PddGoodsDetailFlow";
    public static String PddLikeNotLike = "PddLikeNotLike";
    public static String PddGoodsListFlow = "PddGoodsListFlow";
    public static String GlobalRedFlow = "GlobalRedFlow";

    /**
     * Each value is the field name without the SP_FILENAME_ prefix, e.g. SP_FILENAME_LoginInfo
     * holds "LoginInfo".
     */
    public static String SP_FILENAME_FirstGetFeedModel = "FirstGetFeedModel";
    public static String SP_FILENAME_NextRedModel = "NextRedModel";
    public static String SP_FILENAME_CancelCheckVersionModel = "CancelCheckVersionModel";
    public static String SP_FILENAME_LoginInfo = "LoginInfo";
    public static String SP_FILENAME_TabChangeModel = "TabChangeModel";
    public static String SP_FILENAME_DeveloperModel = "DeveloperModel";

    /**
     * The fields are declared out of numeric order: fire is 1, nine 2, news 3, boutique 4. All
     * four values are distinct.
     */
    public static int  nine = 2;
    public static int  news = 3;
    public static int  fire = 1;
    public static int  boutique = 4;
    //友盟统计事件
    public static String UM_page = "page";
    public static String UM_page_home = "home";
    public static String UM_page_banner = "banner";
    public static String UM_page_out = "out";
    public static String UM_page_xieyi = "xieyi";
    public static String UM_page_ziliao = "ziliao";
    public static String UM_page_tixian = "tixian";
    public static String UM_page_countdown = "countdown";
    public static String UM_page_my = "my";
    public static String UM_page_shop = "shop";
    public static String UM_page_task = "task";
    public static String UM_page_hezuo = "hezuo";
    public static String UM_page_yuer = "yuer";
    public static String UM_page_guanyu = "guanyu";
    public static String UM_page_shoutubanner = "shoutubanner";
    public static String UM_page_shouzhi = "shouzhi";
    public static String UM_page_navigation = "navigation";
    public static String UM_page_fankui = "fankui";
    public static String UM_page_konglin = "konglin";
    public static String UM_page_qiandao = "qiandao";
    public static String UM_page_zhanghu = "zhanghu";
    public static String UM_page_overall_money = "overall_money";

    /**
     * UM_countdown holds the same value as UM_page_countdown, and UM_shop the same as
     * UM_page_shop.
     */
    public static String UM_countdown = "countdown";
    public static String UM_appicon = "appicon";//购物应用加载失败
    public static String UM_realshow = "realshow";//应用实际加载广告
    public static String UM_newsbar = "newsbar";//视讯应用点击
    public static String UM_goods = "goods";//购物应用点击
    public static String UM_goodsbar = "goodsbar";//商品应用点击
    public static String UM_newsshare = "newsshare";//新闻分享
    public static String UM_homerefresh = "homerefresh";//精选应用刷新
    public static String UM_shoprefresh = "shoprefresh";//商城应用刷新
    public static String UM_newsfeed = "newsfeed";//最热
    public static String UM_shop = "shop";//商城
    public static String UM_task = "task";//任务按钮点击

    /**
     * UM_overall_money and UM_my share their values with UM_page_overall_money and UM_page_my.
     */
    public static String UM_tab_show = "tab_show";
    public static String UM_overall_money = "overall_money";
    public static String UM_overall_card = "overall_card";
    public static String UM_icon_card = "icon_card";
    public static String UM_wallet = "wallet";
    public static String UM_my = "my";

    /**
     * One event id per ad format; AwardVideoManger passes UM_ad_jilishipin as the event id to
     * MobclickAgent.onEvent.
     */
    public static String UM_ad_banner = "ad_banner";
    public static String UM_ad_kaiping = "ad_kaiping";
    public static String UM_ad_feed = "ad_feed";
    public static String UM_ad_chaping = "ad_chaping";
    public static String UM_ad_jilishipin = "ad_jilishipin";

    /**
     * Key of the parameter map; the UM_action_ constants that follow are the values stored under
     * it.
     */
    public static String UM_action = "action";
    public static String UM_action_click = "click";
    public static String UM_action_show = "show";
    public static String UM_action_download = "download";
    public static String UM_action_jingxuan = "jingxuan";
    public static String UM_action_shangxin = "shangxin";
    public static String UM_action_jingxuanrefresh = "jingxuanrefresh";
    public static String UM_action_shangxinrefresh = "shangxinrefresh";
    public static String UM_action_9kuai9 = "9kuai9";
    public static String UM_action_9kuai9refresh = "9kuai9refresh";
    public static String UM_action_home = "home";
    public static String UM_action_pulldown = "pulldown";
    public static String UM_action_zhankai = "zhankai";
    public static String UM_action_shop = "shop";

    public static String UM_action_quwancheng = "quwancheng";
    public static String UM_action_tixian = "tixian";
    public static String UM_action_shaishouru = "shaishouru";
    public static String UM_action_clickx = "clickx";// 倒计时x
    public static String UM_action_clickdouble = "clickdouble";// 倒计时两倍
    public static String UM_action_clickaward = "clickaward";// 倒计时领取
    public static String UM_action_detachable = "detachable";// 倒计时脱离
    public static String UM_action_clicknormal = "clicknormal";// 开屏点击
    public static String UM_action_clickchaping = "clickchaping";// 插屏关闭
    public static String UM_action_friend = "friend";// 好友点击
    public static String UM_action_weixin = "weixin";// 微信点击
    public static String UM_action_moment = "moment";// 朋友圈点击
    public static String UM_action_huanbi = "huanbi";// 换币
    public static String UM_action_huanqian = "huanqian";// 换钱
    public static String UM_action_showtime = "showtime";// 展示时长
    public static String UM_dotask = "dotask";
    public static String UM_denglu = "denglu";
    public static String UM_qiandao_card = "qiandao_card";

    /**
     * These codes are Strings "1" to "5" rather than ints, so match them with equals against
     * string input.
     */
    public static String mainTop_red = "1";
    public static String mainTop_h5 = "2";
    public static String mainTop_wechat = "3";
    public static String mainTop_app = "4";
    public static String mainTop_videoad = "5";
}
