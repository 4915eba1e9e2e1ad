/*
 * Stand-in for the Umeng push SDK's Meizu channel receiver. Push is not rebuilt: a broadcast
 * that carries a push message as JSON in the "message" extra is handed to
 * {@link PushAgent#deliver}; anything else is ignored.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null) {
            try {
                PushAgent.getInstance(context).deliver(new UMessage(new JSONObject(message)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
