package com.garlarix.caimaosport.support.bean;

/**
 * A way to pay for a recharge; action holds its "type=...&payType=...&requestUrl=..." pairs.
 */
public class RechargeTypeBean {

    private String name;

    private String icon;

    private String action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
