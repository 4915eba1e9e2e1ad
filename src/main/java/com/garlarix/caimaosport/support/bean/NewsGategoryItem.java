package com.garlarix.caimaosport.support.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A news category (a tab of the news pager). Equal by id; toString gives the JSON object, so a
 * list's toString is a JSON array that can be stored and parsed back.
 */
public class NewsGategoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String sortName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NewsGategoryItem && ((NewsGategoryItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
