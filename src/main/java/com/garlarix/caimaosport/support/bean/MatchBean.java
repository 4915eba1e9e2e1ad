/*
 * Carries one match's data: team ids, names and logos, goals and scores, league and status fields,
 * video flags and timing strings. Most members are plain accessors. The ones with logic fill in a
 * default on read and write it back into the field: team logos fall back to a default image and a
 * null matchTime becomes the empty string. isNotBegin and getMatchClock each choose between two
 * sources, preferring matchStatus over status and matchTimeStr over matchTime.
 */
package com.garlarix.caimaosport.support.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;

import org.aisen.android.common.utils.DateUtils;

public class MatchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String issueNo;
    private String matchDate;
    private int guestGoal;
    private int guestId;
    private String guestLogo;
    private String guestName;
    private int hostGoal;
    private int hostId;
    private String hostLogo;
    private String hostName;
    private int id;
    private int lid;
    private String lname;
    private String matchIndex;
    private String matchTime;
    /**
     * When non-empty, getMatchClock parses this as a long and formats it instead of reading
     * matchTime.
     */
    private String matchTimeStr;
    private int mid;
    private String midBifen;
    private int sid;
    private String sname;
    private int sports;
    private int status;
    private String statusName;
    private String tab;
    private String tvlist;
    private String updateTime;
    private int videoFlag;
    private int videoLive;
    /**
     * -1 means matchStatus was never set, which makes isNotBegin fall back to status.
     */
    private int matchStatus = -1;
    /**
     * hostScore and guestScore default to -1 when never set, unlike hostGoal and guestGoal, which
     * default to 0.
     */
    private int hostScore = -1;
    private int guestScore = -1;
    private String statusStr;
    private int hasQuiz;

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public int getGuestGoal() {
        return guestGoal;
    }

    public void setGuestGoal(int guestGoal) {
        this.guestGoal = guestGoal;
    }

    public int getGuestId() {
        return guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    /**
     * A null or empty logo is replaced by the default team image, which is written back, so the
     * field keeps the default afterward.
     */
    public String getGuestLogo() {
        if (TextUtils.isEmpty(guestLogo)) {
            guestLogo = ResUtil.getDefaultTeamHead();
        }
        return guestLogo;
    }

    public void setGuestLogo(String guestLogo) {
        this.guestLogo = guestLogo;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public int getHostGoal() {
        return hostGoal;
    }

    public void setHostGoal(int hostGoal) {
        this.hostGoal = hostGoal;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    /**
     * Uses the same fallback as getGuestLogo, replacing a null or empty value with the default
     * team image and storing it.
     */
    @NonNull
    public String getHostLogo() {
        if (TextUtils.isEmpty(hostLogo)) {
            hostLogo = ResUtil.getDefaultTeamHead();
        }
        return hostLogo;
    }

    public void setHostLogo(String hostLogo) {
        this.hostLogo = hostLogo;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getMatchIndex() {
        return matchIndex;
    }

    public void setMatchIndex(String matchIndex) {
        this.matchIndex = matchIndex;
    }

    /**
     * Turns null into the empty string and stores it, which lets getMatchClock split the value
     * without a null check.
     */
    @NonNull
    public String getMatchTime() {
        if (matchTime == null) {
            matchTime = "";
        }
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getMatchTimeStr() {
        return matchTimeStr;
    }

    public void setMatchTimeStr(String matchTimeStr) {
        this.matchTimeStr = matchTimeStr;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMidBifen() {
        return midBifen;
    }

    public void setMidBifen(String midBifen) {
        this.midBifen = midBifen;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getSports() {
        return sports;
    }

    public void setSports(int sports) {
        this.sports = sports;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTvlist() {
        return tvlist;
    }

    public void setTvlist(String tvlist) {
        this.tvlist = tvlist;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public int getVideoLive() {
        return videoLive;
    }

    public void setVideoLive(int videoLive) {
        this.videoLive = videoLive;
    }

    /**
     * Uses matchStatus once it has been set to a non-negative value, and status otherwise; the
     * match counts as not started when the chosen value is 17 or 0. Example: matchStatus -1 with
     * status 17 gives true, while matchStatus 3 with status 0 gives false.
     */
    public boolean isNotBegin() {
        int matchStatus = this.matchStatus < 0 ? this.status : this.matchStatus;
        return matchStatus == 17 || matchStatus == 0;
    }

    public int getHostScore() {
        return hostScore;
    }

    public void setHostScore(int hostScore) {
        this.hostScore = hostScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public void setGuestScore(int guestScore) {
        this.guestScore = guestScore;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * Stored as an int; hasQuiz treats only the value 1 as true, so any other value, such as 2,
     * counts as false.
     */
    public void setHasQuiz(int hasQuiz) {
        this.hasQuiz = hasQuiz;
    }

    public boolean hasQuiz() {
        return hasQuiz == 1;
    }

    /**
     * Returns the hour and minute for display. A non-empty matchTimeStr is parsed as a long and
     * formatted as HH:mm; otherwise the time of day is cut out of matchTime.
     */
    public String getMatchClock() {
        if (TextUtils.isEmpty(matchTimeStr)) {
            // getMatchTime turns a missing matchTime into "".
            String[] matchTimeList = getMatchTime().split(" ");
            // Only a value with exactly one space splits into two parts, and the second part is
            // taken as the time of day.
            if (matchTimeList.length == 2) {
                String hourMinute = matchTimeList[1];
                // An 8-character time such as 19:30:00 keeps its first five characters, giving
                // 19:30; a time of any other length, such as 19:30, comes back unchanged.
                if (hourMinute.length() == 8) {
                    return hourMinute.substring(0, 5);
                }
                return hourMinute;
            }
            // With no single space, the stored value is returned whole, which is the empty string
            // when matchTime was null.
            return matchTime;
        }
        // Long.valueOf throws NumberFormatException when matchTimeStr is not a whole number.
        return DateUtils.formatDate(Long.valueOf(matchTimeStr), "HH:mm");
    }

}
