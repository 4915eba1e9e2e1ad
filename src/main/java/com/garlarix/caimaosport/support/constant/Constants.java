/*
 * Gathers fixed values used across the app: response keys and the success flag value, keys for
 * passed URLs, game-type and news-tag codes, login platform flags, a WeChat app id, an icon URL,
 * and activity request codes. The number groups overlap: 1000 is GAME_TYPE_HOT, NEWS_TAG_TOPICS
 * and REQUEST_CODE_CAMERA, and 1001 is GAME_TYPE_DOTA2, NEWS_TAG_ATLAS and REQUEST_CODE_GALLERY. A
 * code therefore only has meaning together with the group it came from, so compare it against that
 * group's constant rather than a bare number.
 */
package com.garlarix.caimaosport.support.constant;

/**
 * 接口传参固定key
 */
public class Constants {

    /** 接口请求成功flag标记*/
    public static final int SUCCESS_FLAG = 1;

    /** 接口返回数据中错误flag标记*/
    public static final String FLAG = "flag";

    /** 接口返回数据中错误消息message*/
    public static final String ERROR_MESSAGE = "errorMessage";

    /** 跳转广告页URL*/
    public static final String ADURL = "ADURL";
    /** 资讯推荐接口数据*/
    public static final String RECOMMENDURL = "RECOMMENDURL";

    /** 游戏类型 热门*/
    public static final int GAME_TYPE_HOT = 1000;
    /** 游戏类型 DOTA2*/
    public static final int GAME_TYPE_DOTA2 = 1001;
    /** 游戏类型  LOL */
    public static final int GAME_TYPE_LOL = 1002;

    /** 推广tag*/
    public static final int NEWS_TAG_POPULARIZE = 1101;
    /** 广告tag*/
    public static final int NEWS_TAG_AD = 1007;
    /** 精彩推荐 专题*/
    public static final int NEWS_TAG_TOPICS = 1000;
    /** 精彩推荐 图集*/
    public static final int NEWS_TAG_ATLAS = 1001;


    public static final String WX_APPID = "YOUR_WX_APPID";

    /** 游戏列表页面显示分享热门或者非热门赛事分类*/
    public static String SPORTS_HIDE = "SPORTS_HIDE";

    /** 游戏列表页面显示分享热门或者非热门赛事分类*/
    public static String SPORTS_FX_HIDE = "SPORTS_FX_HIDE";

    /** 游戏列表页面显示分享热门或者非热门赛事分类*/
    public static String SPORTS_RECOMMEND_HIDE = "SPORTS_RECOMMEND_HIDE";

    /**
     * 第三方登录标志
     */
    public static final String USER_OPEN_PLATFORM_QQ = "OPEN_PLATFORM_QQ";
    public static final String USER_OPEN_PLATFORM_WEIBO = "OPEN_PLATFORM_WEIBO";
    public static final String USER_OPEN_PLATFORM_WEIXIN = "OPEN_PLATFORM_WEIXIN";

    public static final String PLATFORM_CAIMAO = "PLATFORM_CAIMAO";

    /**
     * 第三方登录第一次
     */
    public static final String THIRD_PARTY_LOGIN_FIRST_TIME = "THIRD_PARTY_LOGIN_FIRST_TIME";

    /**
     * 应用图标url
     */
    public static final String ICON_URL = "http://download.sports-app.example/icons/sportsicon.png";

    /**
     * 拍照选择图片请求码
     */
    public static final int REQUEST_CODE_CAMERA = 1000;
    /**
     * Must differ from REQUEST_CODE_CAMERA, since onActivityResult tells a gallery pick from a
     * camera shot only by this code.
     */
    public static final int REQUEST_CODE_GALLERY = 1001;
    /** 新闻评论返回码*/
    public static final int REQUEST_CODE_NEWS_DETAIL = 2000;
}
