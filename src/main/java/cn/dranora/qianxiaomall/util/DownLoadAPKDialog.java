/*
 * Shows a modal dialog built from a custom layout, with a progress bar and a text label that
 * callers update. Every constructor runs the same setup: it inflates the layout, binds both views
 * and turns off back-key and outside-touch cancelling, so the owner has to dismiss the dialog
 * itself.
 */
package cn.dranora.qianxiaomall.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;

public  class DownLoadAPKDialog extends AlertDialog {
    private ProgressBar mProgressBar;

    private TextView mTvProgress;
    private Context   mContext;
    public DownLoadAPKDialog(@NonNull Context context) {
        super(context);

        mContext = context;
        setCustomDialog();
    }

    public DownLoadAPKDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCustomDialog();
    }

    public DownLoadAPKDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        setCustomDialog();
    }

    //自定义一个dialog的样式
    private void setCustomDialog() {
        // Both calls are needed: the first blocks taps outside the dialog and the second blocks
        // the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_apk, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setView(mView);
        initView(mView);
    }


    private void initView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The label is the raw value plus a percent sign, so it matches the bar only when the max
        // is 100; with max 200 and progress 50 the bar is a quarter full but the label reads 50%.
        mProgressBar.setProgress(progress);
        mTvProgress.setText(progress + "%");
    }

    /**
     * 设置最大进度数
     *
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        // Until this is called the bar keeps ProgressBar's default max of 100.
        mProgressBar.setMax(maxProgress);
    }
}
