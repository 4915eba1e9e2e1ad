/*
 * Keeps one process-wide static list of followed match ids shared by every caller. The getter
 * hands out the live list, so a change made through it is seen everywhere.
 */
package com.garlarix.caimaosport.support.bean;

import java.util.ArrayList;

/**
 * 程序运行时内存中的静态数据.
 */
public class StaticData {

    /**
     * 关注的比赛mid
     */
    public static ArrayList<Integer> attentionMatchIds = new ArrayList<>();

    public static ArrayList<Integer> getAttentionMatchIds() {
        return attentionMatchIds;
    }

    public static void setAttentionMatchIds(
            ArrayList<Integer> attentionMatchIds) {
        StaticData.attentionMatchIds = attentionMatchIds;
    }

}
