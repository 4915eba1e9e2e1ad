/*
 * Reads and writes small settings in shared data through ActivityHelper: news category id strings,
 * the last login name, per-user check-in prompt times, and the flags that hide the sports,
 * recommend and FX sections. Check-in times live in one JSON object keyed by the user id as text,
 * so saving reads the whole object, updates one entry and writes it back.
 */
package com.garlarix.caimaosport.support.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.constant.PreferencesConstant;

import java.util.Calendar;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.common.utils.StringUtils;

/**
 * 平常使用的配置数据工具类
 */
public class ConfigUtil {

    public static String getMyNewsCategory() {
        return ActivityHelper.getShareData(PreferencesConstant.NEWS_CATEGORY_MY);
    }

    public static void saveMyNewsCategory(String ids) {
        ActivityHelper.putShareData(PreferencesConstant.NEWS_CATEGORY_MY, ids);
    }

    public static String getMoreNewsCategory() {
        return ActivityHelper.getShareData(PreferencesConstant.NEWS_CATEGORY_MORE);
    }

    public static void saveMoreNewsCategory(String ids) {
        ActivityHelper.putShareData(PreferencesConstant.NEWS_CATEGORY_MORE, ids);
    }

    /**
     * 保存登录用户名
     *
     * @param userName
     */
    public static void saveLastLoginUserName(String userName) {
        ActivityHelper.putShareData(PreferencesConstant.USER_NAME, userName);
    }

    /**
     * 获取上一次登录的账号
     *
     * @return
     */
    public static String getLastLoginUserName() {
        return ActivityHelper.getShareData(PreferencesConstant.USER_NAME);
    }

    /**
     * 获取是否是第一次弹出签到
     * @param caimaoId  美债id
     * @return
     */
    public static long getShowCheckInDate(int caimaoId){
        // Missing data, or an id not in the object, gives 0, which callers can treat as never
        // shown.
        String date = ActivityHelper.getShareData(PreferencesConstant.SHOW_CHECK_IN);
        if(StringUtils.isEmpty(date)){
            return  0;
        }
        JSONObject dateJson = JSON.parseObject(date);
        String caimaoIdString = String.valueOf(caimaoId);
        if(dateJson.containsKey(caimaoIdString)){
            return dateJson.getLongValue(caimaoIdString);
        }else {
            return 0;
        }

    }

    /**
     * 保存是否第一次弹出签到
     * @param caimaoId  美债id
     */
    public static void saveShowCheckInDate(int caimaoId){
        JSONObject dateJson;
        String date = ActivityHelper.getShareData(PreferencesConstant.SHOW_CHECK_IN);
        if(StringUtils.isEmpty(date)){
            dateJson = new JSONObject();
        }else {
            dateJson = JSON.parseObject(date);
        }
        String caimaoIdString = String.valueOf(caimaoId);

        // Stores the current time in milliseconds. For example, saving ids 5 and 7 gives
        // {"5":t1,"7":t2}, and saving 5 again overwrites only its own entry.
        dateJson.put(caimaoIdString,Calendar.getInstance().getTimeInMillis());
        ActivityHelper.putShareData(PreferencesConstant.SHOW_CHECK_IN, dateJson.toJSONString());
    }

    /**
     * 是否隐藏sportstab
     * @return
     */
    public static boolean hideSports() {
        String isHide = ActivityHelper.getShareData(Constants.SPORTS_HIDE);
        // Hidden by default: an unset value or "1" hides the tab, and any other value shows it.
        if (TextUtils.isEmpty(isHide) || isHide.equals("1")) {
            return true;
        }
        return false;
    }


    /**
     * 是否隐藏首页推荐界面
     * @return
     */
    public static boolean hideRecommend() {
        String isHide = ActivityHelper.getShareData(Constants.SPORTS_RECOMMEND_HIDE);
        // Unlike hideSports, an unset value shows the section here; only "1" hides it.
        if (!TextUtils.isEmpty(isHide) && isHide.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 是否隐藏FX界面
     * @return
     */

    public static boolean hideFx() {
        String isHideFxChannel = ActivityHelper.getShareData(Constants.SPORTS_FX_HIDE);
        if (TextUtils.isEmpty(isHideFxChannel)) {
            return false;
        } else {
            // A substring test of the stored text against the channel from CMUtil.getUmengChannel.
            // For example, a stored "a,b" hides FX for channel "b".
            return isHideFxChannel.contains(CMUtil.getUmengChannel());
        }
    }


}
