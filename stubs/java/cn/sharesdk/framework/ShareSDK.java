/*
 * Stand-in for the share/sign-in SDK's entry point: needs no set-up and hands out stand-in
 * platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
