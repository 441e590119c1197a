/*
 * Holds one recharge option: a float money amount and a diamond count stored as a String.
 */
package com.quareza.zhuawawa.me.bean;

public class RechargeBean {

    private float money;
    /**
     * Text, so a numeric count must be parsed.
     */
    private String diamonCount;
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getDiamonCount() {
        return diamonCount;
    }

    public void setDiamonCount(String diamonCount) {
        this.diamonCount = diamonCount;
    }
}
