/*
 * Shows one line of headline text at a time in the two TextViews that TextSwitcher alternates
 * between. setText writes into the hidden one and switches to it, using whatever in and out
 * animations next() last installed.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 首页头条的竖直滚动文字。next() 之后的 setText 让新的一条从下方滚入，旧的一条向上滚出；
 * 没调用过 next() 的 setText 直接显示。
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView to create both children, and setText relies on them sitting at
        // indexes 0 and 1.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(0xff333333);
        tv.setSingleLine();
        // Long headlines are cut with an ellipsis instead of wrapping to a second row.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    /**
     * 把文字填进当前没显示的那个 TextView 再切过去。下一个 View 按当前显示的 View 推算，
     * 不用 getNextView：Robolectric 里 showNext 不更新 getNextView 所依据的下标。
     */
    @Override
    public void setText(CharSequence text) {
        ((TextView) getChildAt(1 - indexOfChild(getCurrentView()))).setText(text);
        showNext();
    }

    /**
     * 切到下一条的滚动动画，文字由随后的 setText 给出。
     */
    public void next() {
        // Y values are fractions of the view's own height: incoming text moves from one height
        // below (1) to rest (0).
        setInAnimation(slide(1f, 0f));
        // Outgoing text moves from rest to one height above (-1). Both animations stay installed,
        // so every later setText also slides.
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Each slide takes 500 ms.
        animation.setDuration(500);
        return animation;
    }
}
