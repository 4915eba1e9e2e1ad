/*
 * Carries one user's profile as a serializable record of counts, flags and text. Two members do
 * more than store: getIconPath substitutes the default user head for an empty icon path and keeps
 * it, and hasFollowed turns the three-way nexusStatus code into a yes or no answer.
 */
package com.garlarix.caimaosport.support.bean;

import android.text.TextUtils;

import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;

/**
 * 微博用户bean
 */
public class WeiboUserBean implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes streams written under the old value
     * fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int contentNum;
    private String createTime;
    private int fansNum;
    private int favNum;
    private int followUserNum;
    private int groupNum;
    private String iconPath;
    private int isAuthuser;
    private int isSendMsg;
    private int isSysUser;
    private int lastLogin;
    private int msgNum;
    private String nameUsedBefore;
    private int nexusStatus;                // 1-非关注，2-单向关注，3-双向关注
    private String personDomain;
    private int promotionNum;
    private String searchTag;
    private int templateId;
    private int userId;
    private String userInfo;
    private int userLevel;
    private String userName;
    private int userOperateType;

    public int getContentNum() {
        return contentNum;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getFollowUserNum() {
        return followUserNum;
    }

    public void setFollowUserNum(int followUserNum) {
        this.followUserNum = followUserNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * Follows the same rule as WeiboBean.getUserIconPath: a null or empty path becomes
     * ResUtil.getDefaultUserHead() and is stored in the field, so this read changes the bean and
     * what it serializes afterwards, until setIconPath is called again.
     */
    public String getIconPath() {
        if (TextUtils.isEmpty(iconPath))
            iconPath = ResUtil.getDefaultUserHead();

        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getIsAuthuser() {
        return isAuthuser;
    }

    public void setIsAuthuser(int isAuthuser) {
        this.isAuthuser = isAuthuser;
    }

    public int getIsSendMsg() {
        return isSendMsg;
    }

    public void setIsSendMsg(int isSendMsg) {
        this.isSendMsg = isSendMsg;
    }

    public int getIsSysUser() {
        return isSysUser;
    }

    public void setIsSysUser(int isSysUser) {
        this.isSysUser = isSysUser;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(int lastLogin) {
        this.lastLogin = lastLogin;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getNameUsedBefore() {
        return nameUsedBefore;
    }

    public void setNameUsedBefore(String nameUsedBefore) {
        this.nameUsedBefore = nameUsedBefore;
    }

    public int getNexusStatus() {
        return nexusStatus;
    }

    /**
     * True for codes 2 and 3, false for 1. An int field that was never set holds 0, and 0 or any
     * code outside 1 to 3 also gives false; for example, a bean whose nexusStatus was never filled
     * in reports not followed, just like code 1.
     */
    public boolean hasFollowed() {
        return nexusStatus == 3 || nexusStatus == 2;
    }

    public void setNexusStatus(int nexusStatus) {
        this.nexusStatus = nexusStatus;
    }

    public String getPersonDomain() {
        return personDomain;
    }

    public void setPersonDomain(String personDomain) {
        this.personDomain = personDomain;
    }

    public int getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(int promotionNum) {
        this.promotionNum = promotionNum;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserOperateType() {
        return userOperateType;
    }

    public void setUserOperateType(int userOperateType) {
        this.userOperateType = userOperateType;
    }
}
