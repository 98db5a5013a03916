/*
 * Replaces the height spec with a very large AT_MOST limit, so the list measures to the total
 * height of all its items.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView：按全部条目的高度展开，自身不滚动。
 */
public class StationaryListView extends ListView {

    public StationaryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the 30 bits a MeasureSpec has for size; the top two bits
        // are the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
