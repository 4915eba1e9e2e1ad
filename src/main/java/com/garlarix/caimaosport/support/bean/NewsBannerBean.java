package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * A news item of the banner above a news list; thumbs holds image URLs separated by commas.
 */
public class NewsBannerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private int tag;

    private String title;

    private String thumbs;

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

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }
}
