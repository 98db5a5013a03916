/*
 * Stand-in for the share/sign-in SDK's QQ空间 platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
