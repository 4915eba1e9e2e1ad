/*
 * Wraps a list of GoldExchangeMoneyBean items in a ResultBean; the list starts empty, and the
 * setter swaps in the given reference, so passing null makes the getter return null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class GoldExchangeMoneyBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<GoldExchangeMoneyBean> goldExchangeMoneyBean = new ArrayList<>();

    public List<GoldExchangeMoneyBean> getGoldExchangeMoneyBean() {
        return goldExchangeMoneyBean;
    }

    public void setGoldExchangeMoneyBean(List<GoldExchangeMoneyBean> goldExchangeMoneyBean) {
        this.goldExchangeMoneyBean = goldExchangeMoneyBean;
    }

}
