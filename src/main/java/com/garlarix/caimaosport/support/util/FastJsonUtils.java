package com.garlarix.caimaosport.support.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson helpers. The list forms never return null: a missing or empty array gives an empty
 * list.
 */
public class FastJsonUtils {

    public static String parseJsonAndGetString(String json, String key) {
        return JSON.parseObject(json).getString(key);
    }

    /**
     * jsonArray is a JSON array text.
     */
    public static <T> List<T> getBeanList(String jsonArray, Class<T> cls) {
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<T>();
        }
        return JSON.parseArray(jsonArray, cls);
    }

    public static <T> List<T> getBeanList(String json, String key, Class<T> cls) {
        return getBeanList(JSON.parseObject(json), key, cls);
    }

    public static <T> List<T> getBeanList(JSONObject json, String key, Class<T> cls) {
        JSONArray array = json.getJSONArray(key);
        return array == null ? new ArrayList<T>() : array.toJavaList(cls);
    }

    /**
     * Throws when json has no object under key.
     */
    public static <T> T getSingleBean(JSONObject json, String key, Class<T> cls) {
        JSONObject object = json.getJSONObject(key);
        if (object == null) {
            throw new IllegalArgumentException("no " + key);
        }
        return object.toJavaObject(cls);
    }
}
