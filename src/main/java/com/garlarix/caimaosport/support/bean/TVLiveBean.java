/*
 * Holds one live video entry: a video link and a play link, a link type code, and mid, sports and
 * vid numbers with a source label. It is a plain serializable holder with getters and setters and
 * no logic, so it neither checks the links nor chooses between them.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

public class TVLiveBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoLink;
    private String playLink;
    private int linkType;
    private int mid;
    private int sports;
    private int vid;
    private String source;

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSports() {
        return sports;
    }

    public void setSports(int sports) {
        this.sports = sports;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

}
