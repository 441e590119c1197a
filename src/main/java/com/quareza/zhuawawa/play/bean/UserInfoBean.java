/*
 * Holds one user's account values as plain fields with getters and setters, with no validation or
 * logic. The int fields read 0 when never set. successTotal and gender are typed Object, so they
 * hand back whatever was stored, and a caller must check the runtime type before casting.
 */
package com.quareza.zhuawawa.play.bean;

public class UserInfoBean {

    private int balance;
    private String headImage;
    private String msg;
    private int msgtime;
    /**
     * Declared as Object rather than a number, so its value may be null or of any type.
     */
    private Object successTotal;
    private int userId;
    private String deviceNo;
    private Object gender;
    private int sendamount;
    private String userName;
    private int total;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(int msgtime) {
        this.msgtime = msgtime;
    }

    /**
     * Returns the stored Object unchanged; a caller must test its type before using it as a
     * number.
     */
    public Object getSuccessTotal() {
        return successTotal;
    }

    public void setSuccessTotal(Object successTotal) {
        this.successTotal = successTotal;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * Same as successTotal: an untyped value that may be null.
     */
    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public int getSendamount() {
        return sendamount;
    }

    public void setSendamount(int sendamount) {
        this.sendamount = sendamount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
