package com.garlarix.caimaosport.support.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.ActivityHelper;

/**
 * Handle some operation of weibo`read-information.
 */
public class WeiboReadCache {

    Set<String> idSet = new LinkedHashSet<>();

    private WeiboReadCache() {
        reload();
    }

    private static WeiboReadCache instance;

    /**
     * Created on first call; the constructor loads the stored ids.
     */
    public static WeiboReadCache getInstance() {
        if (instance == null) {
            instance = new WeiboReadCache();
        }
        return instance;
    }

    public void reload() {
        String ids = ActivityHelper.getShareData(GlobalContext.getInstance(), "weiboReadIds");
        // Past 1000 chars, the ids before the first one that starts at char 500 or later are
        // dropped. Ids are saved in insertion order, so this removes the oldest.
        if (ids.length() > 1000)
            ids = ids.substring(ids.indexOf(',', 499) + 1);
        String[] id_array = ids.split(",");
        // Adds to the current set without clearing it.
        idSet.addAll(Arrays.asList(id_array));
    }

    public void save() {
        StringBuffer sb = new StringBuffer();
        for (String id : idSet) {
            if (!TextUtils.isEmpty(sb))
                sb.append(",");
            sb.append(id);
        }
        ActivityHelper.putShareData("weiboReadIds", sb.toString());
    }

    public boolean hasRead(int id) {
        return idSet.contains("" + id);
    }

    public boolean addReadId(int id) {
        // Returns false for an id already present. Changes stay in memory until save().
        if (idSet.contains("" + id))
            return false;
        idSet.add("" + id);
        return true;
    }
}
