/*
 * Holds four int values for the invitation center: an invitation code, a bind code, an invitation
 * count and an invite sum. Each is 0 until set, and getters and setters pass values through
 * unchanged.
 */
package com.quareza.zhuawawa.me.bean;

/**
 * 邀请中心基础信息
 */

public class MyInvitationInfoBean {

    /**
     * Stored as an int, so it is handled as a number rather than as text.
     */
    private int invitationCode;
    private int bindCode;
    private int invitationCount;
    private int sumInvite;

    public int getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(int invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getBindCode() {
        return bindCode;
    }

    public void setBindCode(int bindCode) {
        this.bindCode = bindCode;
    }

    public int getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(int invitationCount) {
        this.invitationCount = invitationCount;
    }

    public int getSumInvite() {
        return sumInvite;
    }

    public void setSumInvite(int sumInvite) {
        this.sumInvite = sumInvite;
    }
}
