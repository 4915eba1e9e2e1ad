package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * A feedback message of the user (lwTime is when it was left) and the reply to it.
 */
public class FeedbackBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private String lwTime;

    private String reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLwTime() {
        return lwTime;
    }

    public void setLwTime(String lwTime) {
        this.lwTime = lwTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
