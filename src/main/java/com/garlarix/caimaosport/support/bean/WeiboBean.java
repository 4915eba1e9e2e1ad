/*
 * Carries one post as a serializable record: counts, flags, author, text, and two media lists
 * whose entries each hold a pixel string and a src string. It is also row data for a paging
 * adapter through IPagingAdapter.ItemTypeData, where itemType sorts posts into two kinds by
 * whether the square list has entries. Two getters write while reading: getUserIconPath swaps an
 * empty icon path for the default user head, and getSquare swaps a null list for an empty one, so
 * merely reading a bean can change what a later serialization stores.
 */
package com.garlarix.caimaosport.support.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.aisen.android.ui.fragment.adapter.IPagingAdapter;

public class WeiboBean implements Serializable, IPagingAdapter.ItemTypeData {

    /**
     * Fixed version for Java serialization; changing it makes streams written under the old value
     * fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int commentIfread;
    private int commentNum;
    private int farvariteNum;
    private String filterBody;
    private int forwardId;
    private int forwardNum;
    private int groupId;
    private String groupName;
    private int hotCommentRank;
    private int hotForwardRank;
    private int id;
    private int inputContentLength;
    private int isLiked;
    private int isPureForward;
    private int isRecommendForward;
    private int onTop;
    private String postTime;
    private String postType;
    private int reviewFlag;
    private int upNum;
    private String userIconPath;
    private String showTime;
    private int userId;
    private String userName;
    private int userType;
    private String videoPath;
    private String weiboBody;
    private String weiboTitle;

    /**
     * Returned by getMv1024 exactly as stored, so it stays null when never set, unlike square.
     */
    private List<Mv1024Bean> mv1024;

    private int blogId;

    /**
     * The only list that decides itemType; read it through getSquare so that a missing list counts
     * as empty.
     */
    private List<SquareBean> square;

    /**
     * The element type is left open as a wildcard, so callers must cast each item and can add
     * nothing but null.
     */
    private List<?> wbAtUserList;


    public int getBlogId() {
        return blogId;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public int getCommentIfread() {
        return commentIfread;
    }

    public void setCommentIfread(int commentIfread) {
        this.commentIfread = commentIfread;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getFarvariteNum() {
        return farvariteNum;
    }

    public void setFarvariteNum(int farvariteNum) {
        this.farvariteNum = farvariteNum;
    }

    public String getFilterBody() {
        return filterBody;
    }

    public void setFilterBody(String filterBody) {
        this.filterBody = filterBody;
    }

    public int getForwardId() {
        return forwardId;
    }

    public void setForwardId(int forwardId) {
        this.forwardId = forwardId;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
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

    public int getHotCommentRank() {
        return hotCommentRank;
    }

    public void setHotCommentRank(int hotCommentRank) {
        this.hotCommentRank = hotCommentRank;
    }

    public int getHotForwardRank() {
        return hotForwardRank;
    }

    public void setHotForwardRank(int hotForwardRank) {
        this.hotForwardRank = hotForwardRank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInputContentLength() {
        return inputContentLength;
    }

    public void setInputContentLength(int inputContentLength) {
        this.inputContentLength = inputContentLength;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getIsPureForward() {
        return isPureForward;
    }

    public void setIsPureForward(int isPureForward) {
        this.isPureForward = isPureForward;
    }

    public int getIsRecommendForward() {
        return isRecommendForward;
    }

    public void setIsRecommendForward(int isRecommendForward) {
        this.isRecommendForward = isRecommendForward;
    }

    public int getOnTop() {
        return onTop;
    }

    public void setOnTop(int onTop) {
        this.onTop = onTop;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public int getReviewFlag() {
        return reviewFlag;
    }

    public void setReviewFlag(int reviewFlag) {
        this.reviewFlag = reviewFlag;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    /**
     * A null or empty path (TextUtils.isEmpty covers both) is first replaced in the field by
     * ResUtil.getDefaultUserHead(), and that value is returned. The replacement sticks: the field
     * keeps the default until setUserIconPath is called, and setting null or "" again brings the
     * default back on the next read.
     */
    public String getUserIconPath() {

        if (TextUtils.isEmpty(userIconPath))
            userIconPath = ResUtil.getDefaultUserHead();

        return userIconPath;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getWeiboBody() {
        return weiboBody;
    }

    public void setWeiboBody(String weiboBody) {
        this.weiboBody = weiboBody;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public void setWeiboTitle(String weiboTitle) {
        this.weiboTitle = weiboTitle;
    }

    public List<Mv1024Bean> getMv1024() {
        return mv1024;
    }

    public void setMv1024(List<Mv1024Bean> mv1024) {
        this.mv1024 = mv1024;
    }

    /**
     * Does not return null: a null field is replaced by Collections.emptyList() and kept. That
     * list is immutable, so calling add on the result for a bean with no squares throws
     * UnsupportedOperationException; build a new list and pass it to setSquare instead.
     */
    @NonNull
    public List<SquareBean> getSquare() {
        if (square == null)
            square = Collections.emptyList();

        return square;
    }

    public void setSquare(List<SquareBean> square) {
        this.square = square;
    }

    public List<?> getWbAtUserList() {
        return wbAtUserList;
    }

    public void setWbAtUserList(List<?> wbAtUserList) {
        this.wbAtUserList = wbAtUserList;
    }

    /**
     * Returns 1 when getSquare has at least one entry and 2 when it is empty or was null; for
     * example, a post with three square images gives 1, and a post with no square field gives 2.
     * Because it goes through getSquare, the call also turns a null square field into the empty
     * list.
     */
    @Override
    public int itemType() {
        if (getSquare().isEmpty())
            return 2;
        else
            return 1;
    }


    /**
     * Entry type of mv1024; it has the same two string fields as SquareBean but is a separate
     * type, so one list cannot stand in for the other without copying.
     */
    public static class Mv1024Bean implements Serializable {

        /**
         * Each nested class is serialized as its own class and needs its own version number; the
         * outer bean's number does not cover it.
         */
        private static final long serialVersionUID = 1L;

        private String pixel;
        private String src;

        public String getPixel() {
            return pixel;
        }

        public void setPixel(String pixel) {
            this.pixel = pixel;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    /**
     * Entry type of the square list, whose emptiness picks itemType; pixel and src have no
     * defaults and may be null.
     */
    public static class SquareBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String pixel;
        private String src;

        public String getPixel() {
            return pixel;
        }

        public void setPixel(String pixel) {
            this.pixel = pixel;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
