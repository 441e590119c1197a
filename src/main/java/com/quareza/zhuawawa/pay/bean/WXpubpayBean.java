/*
 * Holds the fields of a payment request as named strings, exposed through getter and setter pairs.
 * Gson, when it builds or writes this object, matches JSON keys to field names rather than
 * accessor names, so the keys follow the declared fields.
 */
package com.quareza.zhuawawa.pay.bean;

import com.google.gson.annotations.SerializedName;

public class WXpubpayBean {

    /**
     * Gson reads this field as the key appId, even though its accessors are spelled getAppid and
     * setAppid.
     */
    private String appId;
    private String nonceStr;
    private String prepay_id;
    /**
     * "package" is a reserved word in Java, so the field takes another name and the annotation
     * maps it to the JSON key "package".
     */
    @SerializedName("package")
    private String packageX;
    private String partnerid;
    private String paySign;
    private String signType;
    private String timeStamp;

    public String getAppid() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public void setNoncestr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }


}
