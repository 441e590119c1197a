package com.quareza.zhuawawa.pay.bean;

/**
 * Reply of the plain WeChat pay order (wxPayOrder), which no screen places.
 */
public class WXpayBean {
}
