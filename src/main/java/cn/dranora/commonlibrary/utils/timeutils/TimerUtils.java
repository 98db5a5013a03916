/*
 * Builder that stores the remaining time, format and styling, then binds a one-second countdown to
 * a TextView in getmDateTv. Each tick rebuilds the text from the format and colours every
 * non-digit character with the gap colour, while digits keep the TextView's text colour. The
 * running timer is kept in the view's lib_timer tag so a later binding can cancel it.
 */
package cn.dranora.commonlibrary.utils.timeutils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import cn.dranora.commonlibrary.R;

/**
 * 倒计时显示：按格式（dd 天、HH 时、mm 分、ss 秒）每秒刷新 TextView 的剩余时间，数字和间隔字符分别着色，
 * 剩余时间不大于0时显示全0。同一个 TextView 再次绑定时先停掉它原来的倒计时。
 * 用法：TimerUtils.getTimer(0, context, 毫秒, "dd天HH:mm:ss", 背景).setTimerTextSize(35)...getmDateTv(tv)
 */
public class TimerUtils {

    private final long mMillis;
    private final String mFormat;
    private final int mDrawableId;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    /**
     * Defaults are black digits and gaps, zero padding, and mTextSize 0, which keeps the
     * TextView's own size.
     */
    private int mTextColor = Color.BLACK;
    private int mTextSize;
    private int mGapColor = Color.BLACK;

    private TimerUtils(long millis, String format, int drawableId) {
        mMillis = millis;
        mFormat = format;
        mDrawableId = drawableId;
    }

    /**
     * @param type       样式，只有 0（背景画在整个 TextView 上）
     * @param millis     剩余毫秒数
     * @param format     时间格式
     * @param drawableId TextView 的背景
     */
    public static TimerUtils getTimer(int type, Context context, long millis, String format, int drawableId) {
        return new TimerUtils(millis, format, drawableId);
    }

    public TimerUtils setTimerPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        return this;
    }

    /** 数字颜色 */
    public TimerUtils setTimerTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** 字号（px） */
    public TimerUtils setTimerTextSize(int size) {
        mTextSize = size;
        return this;
    }

    /** 间隔字符（天、:）的颜色 */
    public TimerUtils setTimerGapColor(int color) {
        mGapColor = color;
        return this;
    }

    /** 把倒计时绑定到 tv 并开始 */
    public TextView getmDateTv(final TextView tv) {
        // Cancels the timer from an earlier binding so two timers never write to the same view.
        CountDownTimer old = (CountDownTimer) tv.getTag(R.id.lib_timer);
        if (old != null) {
            old.cancel();
        }
        tv.setBackgroundResource(mDrawableId);
        tv.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        tv.setTextColor(mTextColor);
        if (mTextSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        // Draws the starting value at once; with millis of 0 or less this is the only draw and
        // shows all zeros.
        show(tv, mMillis);
        CountDownTimer timer = null;
        if (mMillis > 0) {
            timer = new CountDownTimer(mMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    show(tv, millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    show(tv, 0);
                }
            }.start();
        }
        // Null when no timer was started, so the next binding has nothing to cancel.
        tv.setTag(R.id.lib_timer, timer);
        return tv;
    }

    private void show(TextView tv, long millis) {
        // Whole seconds, rounded down. Example: 90,061,000 ms is 90,061 s; dd 1, HH 25 % 24 = 1,
        // mm 1501 % 60 = 1, ss 1, so dd天HH:mm:ss gives 01天01:01:01.
        long seconds = Math.max(millis, 0) / 1000;
        // dd holds the total days and grows past two digits from 100 days; hours, minutes and
        // seconds wrap at 24, 60 and 60.
        String text = mFormat.replace("dd", two(seconds / 86400))
                .replace("HH", two(seconds / 3600 % 24))
                .replace("mm", two(seconds / 60 % 60))
                .replace("ss", two(seconds % 60));
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            // Any character that is not a digit, including letters left in the format, gets the
            // gap colour.
            if (!Character.isDigit(text.charAt(i))) {
                span.setSpan(new ForegroundColorSpan(mGapColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(span);
    }

    private static String two(long value) {
        // Pads to two digits only: 7 gives 07, 123 stays 123.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
