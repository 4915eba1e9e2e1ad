package com.garlarix.caimaosport.support.constant;

/**
 * EventBus keys
 */
public class EventConstants {

    // 登录成功
    public final static String LOGIN_SUCCESS = "loginSuccess";
    // 登出成功
    public final static String LOGOUT_SUCCESS = "logoutSuccess";

    // 切换tab的页码
    public final static String SET_TAB_INDEX = "setTabIndex";
    //切换频道成功
    public final static String CATEGORIES_EDIT_SUCCESS = "CATEGROIES_EDIT_SUCCESS";
    //选择频道
    public final static String CATEGORIES_CHOOSE = "CATEGROIES_CHOOSE";

    //新闻或微博评论成功
    public final static String NEWS_OR_WEIBO_COMMENT_SUCCESS = "NEWS_OR_WEIBO_COMMENT_SUCCESS";

    //新闻评论回复成功
    public final static String NEWS_REPLY_COMMENT_SUCCESS = "NEWS_REPLY_COMMENT_SUCCESS";

    //新闻详情页WEBVIEW加载完成
    public final static String DETAIL_WEBVIEW_PAGE_FINISHED = "DETAIL_WEBVIEW_PAGE_FINISHED";

    //关注或取消关注部落
    public final static String FOLLOW_OR_CANCEL_FOLLOW_TRIBE = "FOLLOW_OR_CANCEL_FOLLOW_TRIBE";

    //关注或取消关注同游玩
    public final static String CANCEL_FOLLOW_USER = "CANCEL_FOLLOW_USER";

    //发微博成功
    public final static String SEND_WEIBO_SUCCESS = "SEND_WEIBO_SUCCESS";

    //全屏
    public final static String FULL_SCREEN = "FULL_SCREEN";
    //退出全屏
    public final static String EXIT_FULL_SCREEN = "EXIT_FULL_SCREEN";
    //手机号绑定成功
    public final static String PHONE_BIND_SUCCESS = "PHONE_BIND_SUCCESS";
    //第三方登录
    public final static String REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS = "REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS";
    // 充值成功
    public final static String RECHARGE_SUCCESS = "RECHARGE_SUCCESS";
    // 充值取消
    public final static String RECHARGE_CANCEL = "RECHARGE_CANCEL";

    //显示签到弹窗
    public final static String SHOW_CHECK_IN_DIALOG = "SHOW_CHECK_IN_DIALOG";

    //点赞评论成功
    public final static String LIKE_COMMENT = "LIKE_COMMENT";
}
