/*
 * Stand-in for ShareSDK: cn.sharesdk.wechat.friends.Wechat.
 * Minimal replacement written for this project (ShareSDK is not served by any Maven registry).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** The WeChat sign-in platform; its users also carry a "unionid". */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
