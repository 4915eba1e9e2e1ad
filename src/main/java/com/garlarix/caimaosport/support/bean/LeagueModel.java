/*
 * A league bean that, unlike most beans here, is not Serializable. It carries both the league's
 * own ids and names and those of its country. copyHot builds a field-by-field duplicate, so the
 * hot-league list holds its own object, apart from the one in the country list. enName has a
 * setter but no getter, so its value travels only through copyHot.
 */
package com.garlarix.caimaosport.support.bean;

/**
 * A league of the football data screen, with its country (cid, cname, cLogo) and area (aid).
 * id -1 marks the "more" entry of a country, 0 a blank filler.
 */
public class LeagueModel {

    private int aid;

    private int cid;

    private String cname;

    private String cLogo;

    private int id;

    private String sname;

    private String icon;

    private String enName;

    private String name;

    private boolean ishot;

    private int orderVal;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getcLogo() {
        return cLogo;
    }

    public void setcLogo(String cLogo) {
        this.cLogo = cLogo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean ishot() {
        return ishot;
    }

    public void setIshot(boolean ishot) {
        this.ishot = ishot;
    }

    public int getOrderVal() {
        return orderVal;
    }

    public void setOrderVal(int orderVal) {
        this.orderVal = orderVal;
    }

    /**
     * A copy for the list of hot leagues.
     */
    public LeagueModel copyHot() {
        // Every field is copied, so the copy matches the source in content. Changing a field on
        // the copy, such as orderVal in the hot list, leaves the source unchanged. The String
        // fields are shared, which is harmless because Strings are immutable.
        LeagueModel copy = new LeagueModel();
        copy.aid = aid;
        copy.cid = cid;
        copy.cname = cname;
        copy.cLogo = cLogo;
        copy.id = id;
        copy.sname = sname;
        copy.icon = icon;
        copy.enName = enName;
        copy.name = name;
        copy.ishot = ishot;
        copy.orderVal = orderVal;
        return copy;
    }
}
