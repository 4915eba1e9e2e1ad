/*
 * A Serializable record of one coin-account movement. Balance and createTime can only be set
 * through setters and read back through getFormatBalance and getFormatCreateTime; no getter
 * returns the raw balance double.
 */
package com.garlarix.caimaosport.support.bean;

import com.garlarix.caimaosport.support.util.FormatDoubleUtil;

import java.io.Serializable;

/**
 * One entry of the coin account's history: what it was (type), the amount in or out, the
 * balance after it and a detail text.
 */
public class CapitalDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private double in;

    private double out;

    private double balance;

    private String createTime;

    private String detail;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getIn() {
        return in;
    }

    public void setIn(double in) {
        this.in = in;
    }

    public double getOut() {
        return out;
    }

    public void setOut(double out) {
        this.out = out;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Formats the balance through FormatDoubleUtil on every call and does not cache the text.
     */
    public String getFormatBalance() {
        return FormatDoubleUtil.format(balance);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns createTime exactly as it was set; no formatting happens here.
     */
    public String getFormatCreateTime() {
        return createTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
