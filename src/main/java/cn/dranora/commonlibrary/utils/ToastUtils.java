/*
 * Short toasts; the ok and error variants show the same plain toast as showToast, and the network
 * variant shows the lib_net_error string.
 */
package cn.dranora.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

import cn.dranora.commonlibrary.R;

/**
 * 吐司提示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        // Must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 操作成功的提示 */
    public static void showOkToast(Context context, String msg) {
        showToast(context, msg);
    }

    /** 操作失败的提示 */
    public static void showErrorToast(Context context, String msg) {
        showToast(context, msg);
    }

    /** 网络错误的提示 */
    public static void showNetErrorToast(Context context) {
        showToast(context, context.getString(R.string.lib_net_error));
    }
}
