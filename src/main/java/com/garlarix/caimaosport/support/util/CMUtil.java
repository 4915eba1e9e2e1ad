package com.garlarix.caimaosport.support.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.aisen.android.common.context.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class CMUtil {

    /**
     * The key=value pairs of text, split at '?' and '&' (so the part before '?' counts too when it
     * holds a '='); each pair is split at its first '='. Values are not decoded.
     */
    public static Map<String, String> analysis(String text) {
        Map<String, String> map = new HashMap<>();
        for (String part : text.split("[?&]")) {
            int index = part.indexOf('=');
            if (index >= 0) {
                map.put(part.substring(0, index), part.substring(index + 1));
            }
        }
        return map;
    }

    public static String getUmengChannel() {
        return getUmengChannel(GlobalContext.getInstance());
    }

    /**
     * The manifest's UMENG_CHANNEL meta-data, "" when absent.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: no channel
        }
        return "";
    }

    public static String getImei() {
        return getImei(GlobalContext.getInstance());
    }

    /**
     * The device id, "" when it may not be read.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
