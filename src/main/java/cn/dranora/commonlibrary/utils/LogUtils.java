/*
 * Writes info-level log messages, under the caller's tag or the shared TAG, only while isDeBug is
 * true.
 */
package cn.dranora.commonlibrary.utils;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtils {

    private static boolean isDeBug=true;

    public final static String TAG="mrrlb";

    public static void showLog(String tag,String msg) {
        if (isDeBug){
            Log.i(tag, msg);
        }
    }


    public static void showLog(String msg) {
        if (isDeBug){
            Log.i(TAG, msg);
        }
    }

}
