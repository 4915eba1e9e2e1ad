/*
 * Exposes app functions to JavaScript running in a WebView: methods marked @JavascriptInterface
 * return session, token, device and channel values, open native screens, preview image lists, and
 * pass share data to the hosting WebViewFragment. Built from an Activity alone, the object can
 * launch screens but holds no webFragment, so the methods that call into the fragment (goToLogin
 * with an event name, goToRecharge, setShareData, goToPhoneBinding) need the fragment constructor.
 * Image lists arrive as JSON arrays whose entries carry "src" and "pixel" fields and are turned
 * into PhotoInfo objects before PicturePreviewActivity opens.
 */
package com.garlarix.caimaosport.ui.fragment.webview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.SpanUtil;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.PicturePreviewActivity;
import com.garlarix.caimaosport.ui.fragment.match.MatchPagerFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.MyCatCoinFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.PersonalCenterFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.PhoneBindingFragment;
import com.garlarix.caimaosport.ui.fragment.tribe.TribePagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面交互接口
 */

public class CaimaoJSInterface {
    Activity activity;
    WebViewFragment webFragment;

    public CaimaoJSInterface(Activity context) {
        this.activity = context;
    }

    public CaimaoJSInterface(WebViewFragment fragment) {
        // The activity is read from the fragment at construction, so it is null unless the
        // fragment is already attached.
        this.activity = fragment.getActivity();
        this.webFragment = fragment;
    }

    /**
     * 获取clientUserSession用户标志,js可调用
     */
    @JavascriptInterface
    public String getClientUserSession() {
        return AppApplication.instance().getClientUserSession();
    }

    /**
     * 获取用户Token,js可调用
     */
    @JavascriptInterface
    public String getUserToken() {
        return AppApplication.instance().getUserToken();
    }

    /**
     * 获取用户唯一标志,js可调用
     */
    @JavascriptInterface
    public String getAccessId() {
        return CMUtil.getImei(activity);
    }

    /**
     * 获取用户App版本当中的source标志,js可获取
     */
    @JavascriptInterface
    public String getSourceName() {
        return CMUtil.getUmengChannel(activity);
    }

    /**
     * 展示新闻详情图片列表
     *
     * @param imgList
     * @param position
     */
    @JavascriptInterface
    public void showNewsImg(String imgList, int position) {
        // A null parse result or an empty array makes the call a no-op; position is passed through
        // unchecked as the starting picture.
        JSONArray jsonArray = JSON.parseArray(imgList);
        if (null != jsonArray && jsonArray.size() > 0) {
            PicturePreviewActivity.launch(activity, getPhotoInfos(jsonArray), position);
        }
    }

    /**
     * 展示微博详情当中的图片列表
     *
     * @param imgList
     * @param position
     */
    @JavascriptInterface
    public void showWeiboImg(String imgList, int position) {
        JSONArray jsonArray = JSON.parseArray(imgList);
        if (null != jsonArray && jsonArray.size() > 0) {
            PicturePreviewActivity.launch(activity, getPhotoInfos(jsonArray), position);
        }
    }

    /**
     * @param userId
     * @Description 跳到微吧对应的用户的首页面
     */
    @JavascriptInterface
    public void goToWeiboUserIndex(int userId) {
        SpanUtil.getGoToUserSpan(userId).open(activity);
    }

    /**
     * 跳到新闻详情页的评论列表模块
     */
    @JavascriptInterface
    public void goCommentList() {
        // Only a NewsDetailActivity host has a comment section to jump to; on other hosts the call
        // does nothing.
        if (activity instanceof NewsDetailActivity) {
            NewsDetailActivity newsDetailActivity = (NewsDetailActivity) activity;
            newsDetailActivity.goToComment(null);
        }
    }

    /**
     * @param userId
     * @Description 跳到微吧对应的用户的首页面
     */
    @JavascriptInterface
    public void goToWeiBoUserIndex(String userId) {
        // The id arrives as text and is parsed first; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        SpanUtil.getGoToUserSpan(Integer.valueOf(userId)).open(activity);
    }

    private ArrayList<PhotoInfo> getPhotoInfos(JSONArray jsonArray) {
        ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
        // Entries keep their array order, so the position sent by the page still points at the
        // same picture.
        for (int i = 0; i < jsonArray.size(); i++) {
            PhotoInfo photoInfo = getPhotoInfo(jsonArray.getJSONObject(i));
            if (null != photoInfo) {
                photoInfos.add(photoInfo);
            }
        }
        return photoInfos;
    }

    /**
     * JSONObject转PhotoInfo
     *
     * @param jsonObject
     */
    private PhotoInfo getPhotoInfo(JSONObject jsonObject) {
        // An entry whose pixel size is missing or malformed keeps its picture, so positions
        // still match the page's list.
        PhotoInfo info = new PhotoInfo();
        try {
            // The path is set before the size is parsed, so a parse failure still leaves src in
            // place; for "640*480" the width becomes 640 and the height 480.
            info.setPhotoId(0);
            info.setPhotoPath(jsonObject.getString("src"));
            jsonObject.getString("pixel");
            String[] widthAndHeight = jsonObject.getString("pixel").split("\\*");
            info.setWidth(Integer.valueOf(widthAndHeight[0]));
            info.setHeight(Integer.valueOf(widthAndHeight[1]));
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * 跳转到指定的网页
     *
     * @param url   路径
     * @param fullScreen
     */
    @JavascriptInterface
    public boolean openUrl(String url, boolean fullScreen) {
        // Reports true to the page once the launch call returns.
        WebViewFragment.launch(activity, url, fullScreen);
        return true;
    }

    /**
     * 跳转到系统浏览器
     *
     * @param url
     */
    @JavascriptInterface
    public boolean openBrowser(String url) {
        Intent intent = new Intent();
        // ACTION_VIEW with the parsed url lets the system choose a handling app; if none exists,
        // startActivity throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public void goToMine() {
        MainActivity.launch(activity, PersonalCenterFragment.class.getName());
    }

    @JavascriptInterface
    public void goToLogin() {
        LoginActivity.launch(activity);
    }

    @JavascriptInterface
    public void goToLogin(String eventName) {
        // The event name is stored on the fragment before the login screen is launched.
        webFragment.setEventName(eventName);
        LoginActivity.launch(activity);
    }

    /**
     * 关闭当前的页面
     */
    @JavascriptInterface
    public void finishPage() {
        // A null activity, as when the fragment constructor ran before attachment, is skipped.
        if (null != activity) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void goToRecharge() {
        MyCatCoinFragment.launch(webFragment);
    }

    @JavascriptInterface
    public void goToMatchDetail(int matchId, String matchSegment) {
        MatchDetailActivity.launch(activity, matchId, matchSegment);
    }

    /**
     * 设置分享的数据
     *
     * @param title   标题
     * @param desc    描述
     * @param url     分享的路径
     * @param iconUrl 图标的链接地址
     */
    @JavascriptInterface
    public void setShareData(String title, String desc, String url, String iconUrl) {
        // Delegates with an empty callback, so both overloads fill the same five keys.
        setShareData(title, desc, url, iconUrl, "");
    }

    /**
     * 设置分享的数据
     *
     * @param title    标题
     * @param desc     描述
     * @param url      分享的路径
     * @param iconUrl  图标的链接地址
     * @param callback js回调方法
     */
    @JavascriptInterface
    public void setShareData(String title, String desc, String url, String iconUrl, String callback) {
        Map<String, String> shareMap = new HashMap<>();
        shareMap.put("title", title);
        shareMap.put("desc", desc);
        shareMap.put("url", url);
        shareMap.put("iconUrl", iconUrl);
        shareMap.put("callback", callback);
        webFragment.setShareMap(shareMap);
        // Makes the activity rebuild its options menu after the share map has changed.
        activity.invalidateOptionsMenu();
    }


    /**
     * 绑定手机号
     */
    @JavascriptInterface
    public void goToPhoneBinding() {
        PhoneBindingFragment.launch(webFragment);
        // The reload flag is set on the fragment right after the binding screen is launched.
        webFragment.setReload(true);
    }

    @JavascriptInterface
    public void goToMatch() {
        MainActivity.launch(activity, MatchPagerFragment.class.getName());

    }

    @JavascriptInterface
    public void goToFollowTribe() {//关注微吧
        MainActivity.launch(activity, TribePagerFragment.class.getName());
    }

    @JavascriptInterface
    public void goToPublish() {
        MainActivity.launch(activity, TribePagerFragment.class.getName());

    }


    @JavascriptInterface
    public int getRequestType() {
        // Hands SDK.CLIENT_TYPE to the page as the request type.
        return SDK.CLIENT_TYPE;
    }

    @JavascriptInterface
    public void signInSuccess() {
        // Finds the dialog by the tag "check_in_dialog_fragment" in the support fragment manager;
        // the cast requires a FragmentActivity host, and nothing happens when no such dialog is
        // found.
        android.support.v4.app.DialogFragment dialogFragment = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("check_in_dialog_fragment");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @JavascriptInterface
    public String getAppName() {
        // Both name and version are fixed strings in code, so they change only when this class is
        // edited.
        return "sports";
    }

    @JavascriptInterface
    public String getVersion() {
        return "3.5.0";
    }
}
