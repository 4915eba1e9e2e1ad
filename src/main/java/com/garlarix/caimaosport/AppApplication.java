package com.garlarix.caimaosport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.db.AppDB;
import com.garlarix.caimaosport.support.db.MessageDB;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.imageloder.FrescoImageLoader;
import com.garlarix.caimaosport.support.util.GoAction;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.aisen.android.common.context.GlobalContext;

public class AppApplication extends GlobalContext {

    /**
     * Key appended to the request values before SDK signs them; the server checks the sign with
     * the same key.
     */
    public static String secretKey = "sportsapp-local-key";

    /**
     * The logged-in user as last read from UserDB, null when nobody is logged in.
     */
    private UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader();
        AppDB.initDB();
        loadUser();
        PushAgent.getInstance(this).setMessageHandler(AppApplication::receivePush);
    }

    /**
     * A received push message is the logged-in user's: its custom part (the MessageBean) joins
     * the user's messages, and its notification opens MainActivity with the message as
     * "pushMessage".
     */
    private static void receivePush(Context context, UMessage message) {
        if (!hasLogged())
            return;
        MessageDB.insertOrReplaceMessage(JSON.parseObject(message.custom, MessageBean.class));

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pushMessage", message.getRaw().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = message.msg_id.hashCode();
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new NotificationCompat.Builder(context, "push")
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    /**
     * Fresco, which FrescoImageLoader initialises, must be ready before any view shows an image;
     * the same loader shows GalleryFinal's pictures. A host without the native libraries
     * (Robolectric) gets SoLoader's test mode and a pipeline with Fresco's native code off.
     */
    private void initImageLoader() {
        boolean nativeLibraries = getApplicationInfo().nativeLibraryDir != null;
        if (!nativeLibraries) {
            SoLoader.setInTestMode();
        }
        FrescoImageLoader imageLoader = new FrescoImageLoader(this);
        if (!nativeLibraries) {
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true)
                    .build());
        }
        GalleryFinal.init(new CoreConfig.Builder(this, imageLoader).build());
    }

    public static AppApplication instance() {
        return (AppApplication) GlobalContext.getInstance();
    }

    public static AppApplication getInstance() {
        return instance();
    }

    public static boolean hasLogged() {
        return instance().user != null;
    }

    /**
     * Re-reads the stored user; call it after every change to UserDB.
     */
    public void loadUser() {
        user = UserDB.getUser();
    }

    public UserBean getCurrentUser() {
        return user;
    }

    /** null when nobody is logged in. */
    public String getClientUserSession() {
        return user == null ? null : user.getClientUserSession();
    }

    /** null when nobody is logged in. */
    public String getUserToken() {
        return user == null ? null : user.getUserToken();
    }

    /**
     * Opens a push message the user tapped; its custom part is the MessageBean: one with an
     * action follows it (GoAction), any other shows its content.
     */
    public static void dealPush(Context context, UMessage message) {
        MessageBean bean = JSON.parseObject(message.custom, MessageBean.class);
        if (!TextUtils.isEmpty(bean.getPushAction()))
            GoAction.goAction(context, bean.getPushAction());
        else
            WebViewFragment.launchInNewTask(context, bean);
    }
}
