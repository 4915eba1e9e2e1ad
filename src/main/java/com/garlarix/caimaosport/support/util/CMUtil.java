package com.garlarix.caimaosport.support.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.aisen.android.common.context.GlobalContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CMUtil {

    /**
     * The key=value pairs of text, split at its first '?' and at '&' (so the part before '?'
     * counts too when it holds a '=', and a later '?' stays in its value); each pair is split at
     * its first '='. Values are not decoded.
     */
    public static Map<String, String> analysis(String text) {
        Map<String, String> map = new HashMap<>();
        for (String part : text.replaceFirst("\\?", "&").split("&")) {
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

    /**
     * Whether the recommend content is hidden (config SPORTS_RECOMMEND_HIDE).
     */
    public static boolean hideRecommend() {
        return ConfigUtil.hideRecommend();
    }

    /**
     * Whether the quiz (竞彩) parts are hidden (config SPORTS_HIDE).
     */
    public static boolean hideQuiz() {
        return ConfigUtil.hideSports();
    }

    /**
     * Whether the odds and guess (竞彩) tabs show.
     */
    public static boolean showJc(Context context) {
        return !hideQuiz();
    }

    private static final Pattern PIC = Pattern.compile("(?i).+\\.(png|jpg|jpeg|gif|webp|bmp)$");

    /**
     * Whether the url names a picture, by its file extension.
     */
    public static boolean isPic(String url) {
        return !TextUtils.isEmpty(url) && PIC.matcher(url).matches();
    }

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean containChineseText(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    private static final int UPLOAD_MAX_SIZE = 1024;

    /**
     * The picture made ready for upload: scaled down to at most UPLOAD_MAX_SIZE pixels a side and
     * stored as a JPEG of its own in the cache dir; the source itself when it can not be decoded.
     */
    public static File getUploadFile(Context context, File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > UPLOAD_MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        File file = new File(context.getCacheDir(), "upload_" + source.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
        }
    }
}
