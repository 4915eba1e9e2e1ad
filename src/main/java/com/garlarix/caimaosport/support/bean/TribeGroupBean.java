package com.garlarix.caimaosport.support.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of tribes. A new instance has id 0, which marks the group of followed tribes.
 */
public class TribeGroupBean {

    private int id;

    private String gname;

    private List<TribeBean> children = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    /**
     * Never null: a null list is replaced by an empty one.
     */
    public List<TribeBean> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<TribeBean> children) {
        this.children = children;
    }
}
