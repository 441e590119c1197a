/*
 * Holds 27 order result fields behind plain getters and setters. Each field except description is
 * typed Object, so a reader must check the type or cast before using a value as a number, flag,
 * time or text. Nothing is converted or checked, and every field stays null until it is set.
 */
package com.quareza.zhuawawa.me.bean;

public class OrderResultBean {

    /**
     * Object, not a number type; arithmetic on it needs a cast to the type the value really has.
     */
    private Object amount;
    private Object amountRefunded;
    private Object amountSettle;
    private Object app;
    private Object body;
    private Object channel;
    private Object clientIp;
    private Object created;
    private Object credential;
    private Object currency;
    /**
     * The only field with a concrete type, so it can be read as text with no cast.
     */
    private String description;
    private Object extra;
    private Object failureCode;
    private Object failureMsg;
    private Object id;
    /**
     * Typed Object, so testing it as a flag needs a check that it really is a Boolean.
     */
    private Object livemode;
    private Object metadata;
    private Object object;
    /**
     * Returned as an Object; turning it into text needs a check or a cast.
     */
    private Object orderNo;
    private Object paid;
    private Object refunded;
    private Object refunds;
    private Object subject;
    /**
     * The time fields are all Object, so their unit and type must be checked before comparing
     * them.
     */
    private Object timeExpire;
    private Object timePaid;
    private Object timeSettle;
    private Object transactionNo;

    public Object getAmount() {
        return amount;
    }

    public void setAmount(Object amount) {
        this.amount = amount;
    }

    public Object getAmountRefunded() {
        return amountRefunded;
    }

    public void setAmountRefunded(Object amountRefunded) {
        this.amountRefunded = amountRefunded;
    }

    public Object getAmountSettle() {
        return amountSettle;
    }

    public void setAmountSettle(Object amountSettle) {
        this.amountSettle = amountSettle;
    }

    public Object getApp() {
        return app;
    }

    public void setApp(Object app) {
        this.app = app;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Object getChannel() {
        return channel;
    }

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    public Object getClientIp() {
        return clientIp;
    }

    public void setClientIp(Object clientIp) {
        this.clientIp = clientIp;
    }

    public Object getCreated() {
        return created;
    }

    public void setCreated(Object created) {
        this.created = created;
    }

    public Object getCredential() {
        return credential;
    }

    public void setCredential(Object credential) {
        this.credential = credential;
    }

    public Object getCurrency() {
        return currency;
    }

    public void setCurrency(Object currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getFailureCode() {
        return failureCode;
    }

    public void setFailureCode(Object failureCode) {
        this.failureCode = failureCode;
    }

    public Object getFailureMsg() {
        return failureMsg;
    }

    public void setFailureMsg(Object failureMsg) {
        this.failureMsg = failureMsg;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getLivemode() {
        return livemode;
    }

    public void setLivemode(Object livemode) {
        this.livemode = livemode;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Object orderNo) {
        this.orderNo = orderNo;
    }

    public Object getPaid() {
        return paid;
    }

    public void setPaid(Object paid) {
        this.paid = paid;
    }

    public Object getRefunded() {
        return refunded;
    }

    public void setRefunded(Object refunded) {
        this.refunded = refunded;
    }

    public Object getRefunds() {
        return refunds;
    }

    public void setRefunds(Object refunds) {
        this.refunds = refunds;
    }

    public Object getSubject() {
        return subject;
    }

    public void setSubject(Object subject) {
        this.subject = subject;
    }

    public Object getTimeExpire() {
        return timeExpire;
    }

    public void setTimeExpire(Object timeExpire) {
        this.timeExpire = timeExpire;
    }

    public Object getTimePaid() {
        return timePaid;
    }

    public void setTimePaid(Object timePaid) {
        this.timePaid = timePaid;
    }

    public Object getTimeSettle() {
        return timeSettle;
    }

    public void setTimeSettle(Object timeSettle) {
        this.timeSettle = timeSettle;
    }

    public Object getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(Object transactionNo) {
        this.transactionNo = transactionNo;
    }
}
