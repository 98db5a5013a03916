/*
 * Stand-in for the share/sign-in SDK's 新浪微博 platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
