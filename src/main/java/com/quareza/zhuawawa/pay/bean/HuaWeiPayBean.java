/*
 * Declares an empty type with no fields or methods, so an instance carries no data.
 */
package com.quareza.zhuawawa.pay.bean;

public class HuaWeiPayBean {
}
