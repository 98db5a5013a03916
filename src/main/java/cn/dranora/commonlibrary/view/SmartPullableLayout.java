/*
 * ViewGroup that stacks its XML children at full size and places a header text just above its top
 * edge and a footer just below its bottom, revealing them by scrolling the layout itself. A touch
 * state machine goes from idle to pull-down or pull-up when the content can scroll no further that
 * way, follows the finger at half speed, and on release either enters refreshing or loading and
 * calls OnPullListener, or scrolls back. No new pull starts until stopPullBehavior resets the
 * state.
 */
package cn.dranora.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranora.commonlibrary.R;

/**
 * 包住一个内容控件（ListView、RecyclerView 等）的下拉刷新、上拉加载更多布局。
 * 内容到顶时下拉、到底时上拉，拉过提示条的高度后松手即回调 OnPullListener，并停在刷新/加载状态，
 * 直到调用 stopPullBehavior()；不够高则弹回。
 */
public class SmartPullableLayout extends ViewGroup {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTipHeight;
    private final int mTouchSlop;
    private View mContent;
    private OnPullListener mOnPullListener;
    private int mState = IDLE;
    /**
     * Y of the last ACTION_DOWN; the pull distance is always measured from it.
     */
    private float mDownY;
    /** 拉动距离，下拉为正、上拉为负 */
    private int mOffset;

    public interface OnPullListener {
        /** 下拉刷新 */
        void onPullDown();

        /** 上拉加载更多 */
        void onPullUp();
    }

    public SmartPullableLayout(Context context) {
        this(context, null);
    }

    public SmartPullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels; at density 2 both the tip height and the pull threshold are 100 px.
        mTipHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = newTip(R.string.lib_pull_down);
        mFooter = newTip(R.string.lib_pull_up);
    }

    private TextView newTip(int text) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setText(text);
        return tip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires inflation from XML with the content as the first child; the tips are added
        // after it, so they are the last two children.
        mContent = getChildAt(0);
        addView(mHeader);
        addView(mFooter);
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    /** 结束刷新或加载，收起提示条 */
    public void stopPullBehavior() {
        mState = IDLE;
        mOffset = 0;
        mHeader.setText(R.string.lib_pull_down);
        mFooter.setText(R.string.lib_pull_up);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child, tips included, first gets the full size; the tips are then measured again
        // at the tip height, which is the size they keep.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int tip = MeasureSpec.makeMeasureSpec(mTipHeight, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        // 内容之外后加的子控件（如列表的空视图）与内容同大
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
        mHeader.measure(width, tip);
        mFooter.measure(width, tip);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, width, height);
        }
        // The tips lie outside the layout's bounds: a negative scrollY reveals the header, a
        // positive one the footer.
        mHeader.layout(0, -mTipHeight, width, 0);
        mFooter.layout(0, height, width, height + mTipHeight);
    }

    /** 空闲且内容已到顶（下拉）或到底（上拉）时才能拉动 */
    private boolean canPull(float dy) {
        if (mState != IDLE) {
            return false;
        }
        if (dy > mTouchSlop) {
            // canScrollVertically(-1) is false when the content is at its top; a move within the
            // touch slop never starts a pull.
            return !mContent.canScrollVertically(-1);
        }
        return dy < -mTouchSlop && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
            // content.
            return canPull(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (canPull(dy)) {
                    // Set only from idle, since canPull is false in every other state, so the
                    // direction stays fixed for the rest of the gesture.
                    mState = dy > 0 ? PULL_DOWN : PULL_UP;
                }
                if (mState == PULL_DOWN) {
                    // The finger distance is halved: a 240 px drag gives offset 120, past a 100 px
                    // tip, so the header asks to release; dragging back above the start clamps it
                    // to 0.
                    mOffset = (int) Math.max(dy / 2, 0);
                    mHeader.setText(mOffset >= mTipHeight ? R.string.lib_release_refresh : R.string.lib_pull_down);
                    scrollTo(0, -mOffset);
                } else if (mState == PULL_UP) {
                    mOffset = (int) Math.min(dy / 2, 0);
                    mFooter.setText(-mOffset >= mTipHeight ? R.string.lib_release_load : R.string.lib_pull_up);
                    scrollTo(0, -mOffset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void release() {
        if (mState == PULL_DOWN && mOffset >= mTipHeight) {
            mState = REFRESHING;
            mHeader.setText(R.string.lib_refreshing);
            // Stops with exactly the header's height visible until stopPullBehavior scrolls back.
            scrollTo(0, -mTipHeight);
            if (mOnPullListener != null) {
                mOnPullListener.onPullDown();
            }
        } else if (mState == PULL_UP && -mOffset >= mTipHeight) {
            mState = LOADING;
            mFooter.setText(R.string.lib_load_more);
            scrollTo(0, mTipHeight);
            if (mOnPullListener != null) {
                mOnPullListener.onPullUp();
            }
        } else if (mState == PULL_DOWN || mState == PULL_UP) {
            // Released short of the tip height, so it scrolls back to idle; a release while
            // refreshing or loading changes nothing.
            stopPullBehavior();
        }
    }
}
