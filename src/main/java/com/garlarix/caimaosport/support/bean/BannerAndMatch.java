/*
 * Collects the banner list and the match list, which are delivered separately, and records whether
 * each has arrived. Each setter marks its own list as delivered, so isAllDataFinishRequest turns
 * true only after both setters have run, even if they were given null or empty lists. The getters
 * replace a null list with a new empty one and keep it, so hasMatch and hasBanner never see null.
 */
package com.garlarix.caimaosport.support.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerAndMatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewsBannerBean> newsBannerBeanList;
    private List<MatchBean> matchInNewsBeanList;

    /**
     * Each flag is set only by its matching setter and is never cleared again.
     */
    private boolean bannerDataRequestBack;
    private boolean matchDataRequestBack;

    @NonNull
    public List<NewsBannerBean> getNewsBannerBeanList() {
        if (newsBannerBeanList == null) {
            newsBannerBeanList = new ArrayList<>();
        }
        return newsBannerBeanList;
    }

    public void setNewsBannerBeanList(List<NewsBannerBean> newsBannerBeanList) {
        this.newsBannerBeanList = newsBannerBeanList;
        bannerDataRequestBack = true;
    }

    @NonNull
    public List<MatchBean> getMatchInNewsBeanList() {
        if (matchInNewsBeanList == null) {
            matchInNewsBeanList = new ArrayList<>();
        }
        return matchInNewsBeanList;
    }

    public void setMatchInNewsBeanList(List<MatchBean> matchInNewsBeanList) {
        this.matchInNewsBeanList = matchInNewsBeanList;
        matchDataRequestBack = true;
    }

    public boolean isAllDataFinishRequest() {
        return matchDataRequestBack && bannerDataRequestBack;
    }

    public boolean hasMatch() {
        return !getMatchInNewsBeanList().isEmpty();
    }

    public boolean hasBanner() {
        return !getNewsBannerBeanList().isEmpty();
    }

}
