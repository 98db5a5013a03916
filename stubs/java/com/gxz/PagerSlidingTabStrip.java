/*
 * Stand-in for the sliding tab strip library: one equal-width tab per page of the ViewPager,
 * titled by its adapter's getPageTitle; a tap turns to that page, and the selected tab is coloured
 * and underlined, the underline following the pager while it scrolls.
 */
package com.gxz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab colours and the 2dp underline are fixed here, and no custom attributes are read from attrs,
 * unlike the library, which lets XML attributes set its indicator, text and tab styling.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#DD137B");
    private static final int NORMAL_COLOR = Color.parseColor("#101010");

    private Paint linePaint = new Paint();
    private float lineHeight;
    private int position;
    private float positionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linePaint.setColor(SELECTED_COLOR);
        lineHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PagerSlidingTabStrip.this.position = position;
                PagerSlidingTabStrip.this.positionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        position = pager.getCurrentItem();
        select(position);
    }

    private void select(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(position);
        float left = tab.getLeft() + tab.getWidth() * positionOffset;
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
    }
}
