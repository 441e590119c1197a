/*
 * Holds a single result string, read and written through one accessor pair.
 */
package com.quareza.zhuawawa.pay.bean;

public class XcxPayBean {

    private String rc_Result;

    public String getRCResult() {
        return rc_Result;
    }

    public void setRCResult(String rc_Result) {
        this.rc_Result = rc_Result;
    }
}
