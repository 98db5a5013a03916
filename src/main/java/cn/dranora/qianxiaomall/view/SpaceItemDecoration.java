/*
 * Gives each grid cell left, right and top insets computed from its adapter position alone,
 * assuming items fill the columns in order.
 */
package cn.dranora.qianxiaomall.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的间距：同一行的列之间、行与行之间都隔 space 像素，外沿不留边，每列宽度相同。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // column assumes that every item takes one span.
        int column = position % spanCount;
        // 每列合计分到 space*(spanCount-1)/spanCount，例如两列时左列右边、右列左边各 space/2
        outRect.left = column * space / spanCount;
        // With space 30 and 3 columns, column 0 gets 0 and 20, column 1 gets 10 and 10, and column
        // 2 gets 20 and 0, so each gap between neighbours is 30.
        outRect.right = space - (column + 1) * space / spanCount;
        // The first row gets no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
