/*
 * A Serializable offer made of two whole numbers: the price in money and the coins it buys. Both
 * are ints, so neither side can hold a fraction.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * A recharge offer: money (yuan) buys gold (coins).
 */
public class GoldExchangeMoneyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int money;

    private int gold;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
