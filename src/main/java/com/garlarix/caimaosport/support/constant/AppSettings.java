/*
 * Holds list page sizes and reads the setting for where images are saved.
 */
package com.garlarix.caimaosport.support.constant;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.ActivityHelper;

/**
 * App全局设置
 */
public class AppSettings {

    /** 新闻列表分页大小*/
    public static final int NEWS_PAGE_COUNT = 20;
    /** 精彩推荐列表各个部分默认加载数目*/
    public static final int WONDERFUL_COUNT = 5;

    /**
     * 获得图片保存的路径
     */
    public static String getImageSavePath() {
        // Looks up key "a_cmImages" in the shared-data store named
        // "com.garlarix.caimaosports.Images" using the global application context; the result for
        // an unset key depends on ActivityHelper.getShareData.
        return ActivityHelper.getShareData(GlobalContext.getInstance(), "com.garlarix.caimaosports.Images", "a_cmImages");
    }
}
