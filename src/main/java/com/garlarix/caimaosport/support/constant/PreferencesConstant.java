/*
 * Names the preference keys for the user's chosen and other news channels, the login name and
 * password, and the check-in setting.
 */
package com.garlarix.caimaosport.support.constant;

/**
 * Each key string matches its constant name; editing a string leaves values saved under the old
 * key unread.
 */
public class PreferencesConstant {

    /** 新闻频道 我的频道*/
    public static final String NEWS_CATEGORY_MY = "NEWS_CATEGORY_MY";
    /** 新闻频道 更多的频道*/
    public static final String NEWS_CATEGORY_MORE = "NEWS_CATEGORY_MORE";

    //用户名
    public static final String USER_NAME = "USER_NAME";
    /**密码**/
    public static final String PASS_WORD = "PASS_WORD";

    /** 签到 */
    public static final String SHOW_CHECK_IN = "SHOW_CHECK_IN";
}
