package com.quareza.zhuawawa.pay.bean;

/**
 * The signed Alipay order string that PayTask.payV2 takes.
 */
public class AliPayBean {

    private String voucher;

    public String getVoucher() {
        return voucher;
    }
}
