/*
 * A Serializable tribe record with plain getters and setters and no logic of its own. Its counts
 * hold whatever was last set; nothing here updates them.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * A tribe (a group of posts): name, logo, header background, member and post counts.
 */
public class TribeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String gname;

    private String logoPath;

    private String titleBg;

    /**
     * followNum and msgNum change only through their setters. A shown count therefore moves only
     * when a caller sets it again.
     */
    private int followNum;

    private int msgNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getTitleBg() {
        return titleBg;
    }

    public void setTitleBg(String titleBg) {
        this.titleBg = titleBg;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
