/*
 * Stacks two full-size children vertically and moves both together by one shared translation,
 * mOffset, which runs from 0 (first child shown) to minus the height (second child shown).
 * Interception decides when a vertical drag belongs to this layout rather than to a child.
 * onTouchEvent then follows the finger from the resting offset of the current status, and on
 * release moveTo settles at one status and fires the listener only when the status changes.
 * onLayout reapplies the resting offset, so after a resize the current page stays in view.
 */
package cn.dranora.qianxiaomall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的详情布局：第一个子 View 是商品信息，第二个是图文详情，各占满整个布局。
 * 第一页滚到底后继续上拉打开详情，详情滚到顶后继续下拉收起；拉过高度的五分之一才切换，
 * 否则弹回。状态改变时通知 OnSlideDetailsListener。
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        CLOSE, OPEN
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }

    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;
    /* 两页共同的竖直偏移：收起为 0，打开为 -高度 */
    private float mOffset;
    private float mDownY;
    private final int mTouchSlop;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the minimum drag distance before a move counts as a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    /**
     * 打开详情页，smooth 为 true 时带滑动动画。
     */
    public void smoothOpen(boolean smooth) {
        moveTo(Status.OPEN, smooth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child is measured at exactly the layout's size, which the one-height stacking in
        // onLayout depends on.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down. With height 800, child 0 spans 0–800 and child 1 spans
            // 800–1600, out of view until the children are translated by -800.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        setOffset(mStatus == Status.OPEN ? -height : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // mDownY is recorded on the down event and reused by onTouchEvent as the origin of the
            // drag.
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop) {
                // 收起时第一页到底还往上拉，或打开时详情到顶还往下拉，才由本布局接管
                if (mStatus == Status.CLOSE) {
                    // dy < 0 is an upward drag, and canScrollVertically(1) returning false means
                    // the first child is at its bottom.
                    return dy < 0 && !getChildAt(0).canScrollVertically(1);
                }
                // When open, the layout takes over a downward drag only if the second child cannot
                // scroll further up.
                return dy > 0 && !getChildAt(1).canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // base is the resting offset for the current status; the finger's travel since mDownY is
        // added to it.
        float base = mStatus == Status.OPEN ? -getHeight() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped to [-height, 0]. With height 1000 and the layout closed,
                // dragging up 300 gives -300, and dragging down stays at 0.
                setOffset(Math.max(-getHeight(), Math.min(0, base + ev.getY() - mDownY)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The layout switches status if the pages moved more than a fifth of the height
                // from base: with height 1000, a 250 drag toggles and a 150 drag springs back.
                boolean toggle = Math.abs(mOffset - base) > getHeight() / 5f;
                moveTo(toggle ? (mStatus == Status.OPEN ? Status.CLOSE : Status.OPEN) : mStatus, true);
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    private void moveTo(Status status, boolean smooth) {
        float target = status == Status.OPEN ? -getHeight() : 0;
        if (smooth) {
            // The animation starts from the current offset, so a release mid-drag animates from
            // where the finger left the pages.
            ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            setOffset(target);
        }
        // mStatus changes at once, before the animation ends, so the listener hears the new status
        // as the slide begins.
        if (status != mStatus) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    private void setOffset(float offset) {
        // Translation leaves the children's layout positions fixed and moves only their drawing
        // and hit areas.
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
