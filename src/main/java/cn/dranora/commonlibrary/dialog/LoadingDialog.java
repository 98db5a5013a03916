/*
 * Untitled dialog showing the loading layout; only outside touches are blocked, so the back key
 * can still cancel it.
 */
package cn.dranora.commonlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.dranora.commonlibrary.R;

/**
 * 请求网络时的加载框，点外部不消失
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
