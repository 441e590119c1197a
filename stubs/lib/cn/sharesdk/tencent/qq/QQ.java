/*
 * Stand-in for ShareSDK: cn.sharesdk.tencent.qq.QQ.
 * Minimal replacement written for this project (ShareSDK is not served by any Maven registry).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** The QQ sign-in platform. */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
