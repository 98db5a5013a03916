/*
 * Sixty-second countdown for a verification-code button, ticking every second; nothing happens
 * until the caller calls start().
 */
package cn.dranora.commonlibrary.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.dranora.commonlibrary.R;

/**
 * 获取短信验证码的倒计时：60秒内按钮不可点并显示剩余秒数，结束后恢复为“重新获取”
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView) {
        super(60 * 1000, 1000);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Rounds up, so 59,400 ms left shows 60 rather than 59, and a tick with under a second
        // left shows 1.
        mTextView.setText(mTextView.getContext().getString(R.string.lib_code_wait, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText(R.string.lib_get_code_again);
    }
}
