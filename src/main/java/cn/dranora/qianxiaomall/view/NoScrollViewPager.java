/*
 * ViewPager whose swipe handling can be switched off by a flag that is read on each touch event.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager：setNoScroll(true) 后不再拦截和处理触摸，只能用 setCurrentItem 切页，
 * 触摸交给页面里的子 View。
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, super is skipped and the pager neither intercepts nor consumes
        // touches, so the children receive them.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also leaves a gesture on empty pager area unconsumed.
        return !noScroll && super.onTouchEvent(ev);
    }
}
