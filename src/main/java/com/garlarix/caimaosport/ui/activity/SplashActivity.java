/*
 * Start-up screen that fetches news categories and several config values, then opens MainActivity.
 * Two paths can open it: a one-second timer, posted only when categories are already cached, and
 * the end of GetNewsCategoryTask, which waits until at least SPLASH_TIME has passed since
 * startTime. hasGoMain makes the first of them win. The ADURL and three hide-list tasks store
 * their results in shared data on their own and never hold up navigation. The category merge keeps
 * the user's subscribed categories matched to the server list and saves the rest as the "more"
 * list.
 */
package com.garlarix.caimaosport.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

/**
 * SplashActivity后台加载app所用的资料
 */
public class SplashActivity extends BaseActivity {
    
    private static final String TAG = LogUtils.makeLogTag(SplashActivity.class);

    /**
     * Set in onCreate and read by GetNewsCategoryTask to work out how much of the splash time is
     * left.
     */
    private long startTime;

    // 停留1秒后进入首页
    private static final long SPLASH_TIME = 1000;
    private Handler handler = new Handler();

    private boolean hasGoMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        startTime = System.currentTimeMillis();
        hasGoMain = false;

        // 请求新闻分类数据，拿到后进入首页
        new GetNewsCategoryTask().execute();

        // 如果已经缓存了新闻分类数据，则按时进入首页，但是请求还会进行一次更新
        if (hasNewsCategory()) {
            // Posted only with cached categories, so a first launch waits for the category request
            // (or its failure) instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMainActivity();
                }
            }, SPLASH_TIME);
        }
        
        // ADURL发现图标链接
        new GetDiscoveryUrlTask().execute();

        // 记录3.5.0首次安装时间
        if (ActivityHelper.getLongShareData(this, "install_3.5.0") == 0) {
            // A stored value of 0 means no install time was saved yet, so the first launch saves
            // it and later launches leave it unchanged.
            ActivityHelper.putLongShareData(this, "install_3.5.0", System.currentTimeMillis());
        }

        // 获取需要隐藏的体育号
        new GetHideConfigTask().execute();

        // 获取推荐页隐藏体育号参数
        new GetHideRecommendConfigTask().execute();
        
        // 获取发现标签隐藏的体育号
        new GetSportFxHideTask().execute();
    }

    private void goMainActivity() {
        // The timer above and GetNewsCategoryTask can both call this method, and the flag makes
        // only the first call start MainActivity; once the user has left the splash, none does.
        if (!hasGoMain && !isFinishing()) {
            // 跳转界面
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            // 保存第一次标记
            hasGoMain = true;
        }
    }

    /**
     * 判断是否拉取过新闻分类
     * @return
     */
    private boolean hasNewsCategory() {
        if (TextUtils.isEmpty(ConfigUtil.getMyNewsCategory()))
            return false;

        return true;
    }

    private class GetNewsCategoryTask extends WorkTask<Void,Void,String>{

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().getNewsCategory();
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            // An empty or null result, including the one passed from onFailure, skips the save but
            // still leads to the main screen.
            if (!TextUtils.isEmpty(result)) {
                saveOrUpdateLocalNewsCategory(result);
            }
            // 用时
            long cost = System.currentTimeMillis() - startTime;
            // 如果超过1秒，则拉取到新闻分类数据后直接进入首页
            if (cost > SPLASH_TIME) {
                goMainActivity();
            } else {
                // With a cost of 400 ms the delay is 600 ms, so the main screen opens about one
                // second after onCreate. With a cost of exactly 1000 ms the delay is 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMainActivity();
                    }
                }, SPLASH_TIME - cost);
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // Without the categories the main screen still opens, after the same splash time.
            onSuccess(null);
        }
    }

    private void saveOrUpdateLocalNewsCategory(String json) {

        String myNewsCategory = ConfigUtil.getMyNewsCategory();

        // Only the "items" array of the response is kept; it is both saved and parsed below.
        json = JSON.parseObject(json).getJSONArray("items").toString();// 解析json字符串

        // 本地无数据直接保存到本地
        if (TextUtils.isEmpty(myNewsCategory) && TextUtils.isEmpty(ConfigUtil.getMoreNewsCategory())) {
            // On a first run both stored lists are empty, so the whole server list becomes the
            // subscribed list and no "more" list is written.
            ConfigUtil.saveMyNewsCategory(json);
        } else { // 本地有数据时,更新本地数据
            List<NewsGategoryItem> itemsServer = JSONArray.parseArray(json, NewsGategoryItem.class);// 解析json字符串

            List<NewsGategoryItem> itemsLocal = JSONArray.parseArray(myNewsCategory, NewsGategoryItem.class);
            // 以服务器为准，保证本地的数据都关联上服务器的

            List<NewsGategoryItem> newsGategoryItems = new ArrayList<>();

            // 遍历本地订阅的分类，在服务器列表中匹配
            for (NewsGategoryItem item : itemsLocal) {
                // Matching uses NewsGategoryItem's equals. The server's copy is kept, in local
                // order, and local entries absent from the server are dropped. Local [A,B] with
                // server [B,C,D] gives subscribed [B] and more [C,D].
                int index = itemsServer.indexOf(item);
                if (index != -1) {
                    newsGategoryItems.add(itemsServer.get(index));
                }
            }
           // 把相同的已经添加到了newsGategoryItems，那么在服务器列表中removeAll-去除掉，就是没有被定阅的列表
            itemsServer.removeAll(newsGategoryItems);

            ConfigUtil.saveMoreNewsCategory(itemsServer.toString());
            ConfigUtil.saveMyNewsCategory(newsGategoryItems.toString());
        }

    }

    /**
     * 拉取发现Tab链接地址
     */
    private class GetDiscoveryUrlTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().querySysConfig("ADURL");
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            if (!TextUtils.isEmpty(result)) {
                // Empty results are skipped, so an earlier stored ADURL value survives.
                ActivityHelper.putShareData("ADURL", result);
            }
        }
    }

    /**
     * 拉取需要隐藏的体育号
     */
    private class GetHideConfigTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().querySysConfig(Constants.SPORTS_HIDE);
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            // Unlike ADURL, the result is stored even when empty.
            ActivityHelper.putShareData(Constants.SPORTS_HIDE, result);
        }
    }

    /**
     * 拉取推荐页需要隐藏的体育号
     */
    private class GetHideRecommendConfigTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().querySysConfig(Constants.SPORTS_RECOMMEND_HIDE);
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            // 保存数据
            ActivityHelper.putShareData(Constants.SPORTS_RECOMMEND_HIDE, result);
        }

    }

    /**
     * Follows the same pattern as the other hide tasks for the SPORTS_FX_HIDE key, storing the
     * result even when empty.
     */
    private class GetSportFxHideTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().querySysConfig(Constants.SPORTS_FX_HIDE);
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            // 保存数据
            ActivityHelper.putShareData(Constants.SPORTS_FX_HIDE, result);
        }

    }
}
