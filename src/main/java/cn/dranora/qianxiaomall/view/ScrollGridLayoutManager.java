/*
 * Disables vertical scrolling by always answering false to canScrollVertically, which RecyclerView
 * consults before scrolling for drags or flings.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在可滚动页面里的网格：自身不竖直滚动，滑动交给外层页面。
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
