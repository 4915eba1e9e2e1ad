/*
 * Stand-in for the Umeng push SDK's PushAgent. Push is a service that is not rebuilt here: no
 * registration or network. Aliases are recorded per type ({@link #getAliases}) and the callback
 * answers success at once. A received message reaches the app through {@link #deliver}, which
 * hands it to the handler the application set with {@link #setMessageHandler};
 * {@code MeizuPushReceiver} delivers the messages it receives, and a test may call deliver
 * itself.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;

    private final Map<String, Set<String>> aliases = new HashMap<>();

    private MessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application (a new application, as in each test, gets a new agent). */
    public static synchronized PushAgent getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PushAgent(application);
        }
        return instance;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        getAliases(type).add(alias);
        callBack.onMessage(true, "alias added: " + alias);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        getAliases(type).remove(alias);
        callBack.onMessage(true, "alias deleted: " + alias);
    }

    /** The aliases now set under the type. */
    public Set<String> getAliases(String type) {
        Set<String> set = aliases.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            aliases.put(type, set);
        }
        return set;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** Hands a received message to the application's handler, if one is set. */
    public void deliver(UMessage message) {
        if (messageHandler != null) {
            messageHandler.handleMessage(context, message);
        }
    }

    /** What the application does with a received push message. */
    public interface MessageHandler {

        void handleMessage(Context context, UMessage message);
    }
}
