/*
 * Stand-in for the share/sign-in SDK's QQ platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
