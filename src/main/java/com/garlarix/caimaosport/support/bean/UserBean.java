package com.garlarix.caimaosport.support.bean;

import com.garlarix.caimaosport.support.util.FormatDoubleUtil;
import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;

import org.aisen.android.component.orm.annotation.PrimaryKey;

/**
 * The logged-in account as the login answer gives it (stored in UserDB by userId), with its
 * weibo profile.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey(column = "userId")
    private int userId;

    private String username;

    private String clientUserSession;

    private String userToken;

    private double balance;

    private double gold;

    private double present;

    private double score;

    private WeiboUserBean weiboUserBean;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClientUserSession() {
        return clientUserSession;
    }

    public void setClientUserSession(String clientUserSession) {
        this.clientUserSession = clientUserSession;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public String getFormatGold() {
        return FormatDoubleUtil.format(gold);
    }

    public void setPresent(double present) {
        this.present = present;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public WeiboUserBean getWeiboUserBean() {
        return weiboUserBean;
    }

    public void setWeiboUserBean(WeiboUserBean weiboUserBean) {
        this.weiboUserBean = weiboUserBean;
    }

    /**
     * The head icon of the weibo profile, or the default head before the profile is known.
     */
    public String getIconPath() {
        return weiboUserBean != null ? weiboUserBean.getIconPath() : ResUtil.getDefaultUserHead();
    }

    /**
     * What screens and fragments that know the current user offer.
     */
    public interface GetUser {

        UserBean getLoginUser();

        boolean hasLogged();
    }
}
