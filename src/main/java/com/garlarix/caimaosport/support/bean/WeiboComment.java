/*
 * A comment on a post. To the shared comment fields it adds the ids of the post and its group, the
 * group's name, and a nested WeiboEntry holding the post's title. WeiboEntry must be Serializable
 * itself, because serializing a comment also writes its weibo field; it keeps its own fixed
 * version id.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * A comment on a weibo (post); weibo is the post it belongs to, with its title.
 */
public class WeiboComment extends AbsComment {

    private static final long serialVersionUID = 1L;

    private int weiboId;

    private int groupId;

    private String groupName;

    /**
     * Stays null until setWeibo is called, so reading the title through getWeibo needs a null
     * check first.
     */
    private WeiboEntry weibo;

    public int getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(int weiboId) {
        this.weiboId = weiboId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public WeiboEntry getWeibo() {
        return weibo;
    }

    public void setWeibo(WeiboEntry weibo) {
        this.weibo = weibo;
    }

    public static class WeiboEntry implements Serializable {

        private static final long serialVersionUID = 1L;

        private String weiboTitle;

        public String getWeiboTitle() {
            return weiboTitle;
        }

        public void setWeiboTitle(String weiboTitle) {
            this.weiboTitle = weiboTitle;
        }
    }
}
