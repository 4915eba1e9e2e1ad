/*
 * Stand-in for the Umeng push SDK's UMessage: one push message parsed from its JSON,
 * {"msg_id", "body": {"title", "text", "custom"}}; msg_id and body are required.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String custom;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.getString("msg_id");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }

    /** The message's JSON, e.g. to pass it on as MainActivity's "pushMessage" extra. */
    public JSONObject getRaw() {
        return raw;
    }
}
