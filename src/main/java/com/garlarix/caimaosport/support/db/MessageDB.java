package com.garlarix.caimaosport.support.db;

import android.content.ContentValues;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.StringUtils;
import org.aisen.android.component.orm.extra.Extra;

public class MessageDB {

    public static void insertOrReplaceMessage(MessageBean message) {
        AppDB.getDB().insertOrReplace(getExtra(), message);
    }

    public static List<MessageBean> getMessageList() {
        return AppDB.getDB().select(getExtra(), MessageBean.class);
    }

    public static void readMessage(MessageBean message) {
        message.setRead(true);
        AppDB.getDB().update(getExtra(), message);
    }

    public static void readMessageById(int msgId) {
        // This update takes a raw where clause instead of an Extra, so the owner column is matched
        // by name.
        String whereClause = "com_m_common_owner = ? AND logId = ?";
        String[] whereArgs = new String[] {getExtra().getOwner(), String.valueOf(msgId)};

        ContentValues updateValues = new ContentValues();
        updateValues.put("isRead", true);

        AppDB.getDB().update(MessageBean.class, updateValues, whereClause, whereArgs);
    }


    /**
     * Scopes rows to the logged-in username as owner. getLoginUser() must return a user before any
     * method here is called.
     */
    private static Extra getExtra() {
        String username = AppApplication.instance().getLoginUser().getUsername();

        return new Extra(username, null);
    }

    public static List<MessageBean> getLatestMessages(String sinceId, String maxId, int limit) {
        List<String> whereWrags = new ArrayList<String>();
        whereWrags.add(getExtra().getOwner());

        String where = null;
        // Reads as skip 0, take limit; a limit of 20 gives "0, 20".
        String offset = "0, " + String.valueOf(limit);

        // sinceId alone fetches newer rows and maxId alone older rows. Neither gives the newest
        // rows, and both set gives an empty list.
        if (StringUtils.isEmpty(sinceId) && !StringUtils.isEmpty(maxId)) {
            where = "com_m_common_owner = ?" + " AND logId < ?";
            whereWrags.add(maxId);
        } else if (StringUtils.isEmpty(sinceId) && StringUtils.isEmpty(maxId)) {
            where = "com_m_common_owner = ?";
        } else if (!StringUtils.isEmpty(sinceId) && StringUtils.isEmpty(maxId)) {
            where = "com_m_common_owner = ?" + " And logId > ?";
            whereWrags.add(sinceId);
        } else {
            return new ArrayList<MessageBean>();
        }

        String[] whereArgs = whereWrags.toArray(new String[whereWrags.size()]);

        // Newest first by logId, so the first row is the latest message.
        return AppDB.getDB().select(MessageBean.class, where, whereArgs, null, null, "logId DESC", offset);
    }

}
