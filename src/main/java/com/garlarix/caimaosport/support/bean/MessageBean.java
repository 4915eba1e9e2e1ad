/*
 * Holds one message: title, content, kind and group codes, a timestamp, a read flag and a push
 * action string, keyed by logId through the ORM annotation. It reports one fixed item type, so the
 * paging adapter sees every message as the same type.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

import org.aisen.android.component.orm.annotation.PrimaryKey;
import org.aisen.android.ui.fragment.adapter.IPagingAdapter;

public class MessageBean implements Serializable, IPagingAdapter.ItemTypeData {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT_CONTENT = 1;

    private String content;
    private int egroup;
    private int kind;
    @PrimaryKey(column = "logId")
    private int logId;
    private String title;
    private long timestamp;
    /**
     * Kept as an int, where setRead writes 1 for read and 0 for unread; isRead treats any value
     * other than 1 as unread.
     */
    private int isRead = 0;
    private String pushAction;

    public String getPushAction() {
        return pushAction;
    }

    public void setPushAction(String pushAction) {
        this.pushAction = pushAction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEgroup() {
        return egroup;
    }

    public void setEgroup(int egroup) {
        this.egroup = egroup;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRead() {
        return isRead == 1;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }

    /**
     * Returns TYPE_TEXT_CONTENT no matter what kind or egroup hold.
     */
    @Override
    public int itemType() {
        return TYPE_TEXT_CONTENT;
    }

}
