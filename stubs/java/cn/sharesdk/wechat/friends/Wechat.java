/*
 * Stand-in for the share/sign-in SDK's 微信好友 platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
