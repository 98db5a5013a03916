/*
 * Stand-in for the share/sign-in SDK's 微信朋友圈 platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
