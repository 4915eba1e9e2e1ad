/*
 * A news list row that also tells the paging adapter which row layout to use, through itemType.
 * The choice depends first on the thumb count and then on showType and tag, so the setters for
 * those three fields change how a row is drawn. getThumbList replaces a null list with an empty
 * one, so itemType can count thumbs without a null check.
 */
package com.garlarix.caimaosport.support.bean;

import com.garlarix.caimaosport.support.constant.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.ui.fragment.adapter.IPagingAdapter;

/**
 * A news item of the news lists. tag: 1000 special topic, 1001 photo set, 1007 ad, 1101
 * promotion. showType 2 asks for the large-image row.
 */
public class NewsBean implements Serializable, IPagingAdapter.ItemTypeData {

    private static final long serialVersionUID = 1L;

    private int id;

    private int tag;

    private String title;

    private String intro;

    private String createTime;

    private int isHot;

    private int onTop;

    private List<String> thumbList = new ArrayList<>();

    private int showType;

    private String toUrl;

    private int postNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getOnTop() {
        return onTop;
    }

    public void setOnTop(int onTop) {
        this.onTop = onTop;
    }

    /**
     * Never null: a null list is replaced by an empty one.
     */
    public List<String> getThumbList() {
        if (thumbList == null) {
            thumbList = new ArrayList<>();
        }
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    /**
     * 1 = three images (needs three thumbs), 2 = one large image, 0 = one or no image.
     */
    @Override
    public int itemType() {
        // Reading through getThumbList keeps a null list from throwing here. Three or more thumbs
        // win over everything else: an item tagged NEWS_TAG_ATLAS or with showType 2 still gets
        // type 1 when it has three thumbs.
        if (getThumbList().size() >= 3) {
            return 1;
        }
        // With fewer than three thumbs, showType 2 or a tag equal to Constants.NEWS_TAG_ATLAS
        // picks type 2. For example, an item with showType 0, an ordinary tag and one thumb gives
        // 0, and so does the same item with no thumbs.
        return showType == 2 || tag == Constants.NEWS_TAG_ATLAS ? 2 : 0;
    }
}
