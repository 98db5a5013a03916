/*
 * Pager indicator title that snaps between the normal and selected colors instead of blending
 * them.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 指示器标题：页面滑过一半时，文字颜色在普通色和选中色之间翻转。
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A leaving title keeps the selected color until it is half gone: leavePercent 0.4 stays
        // selected, and 0.5 turns normal.
        setTextColor(leavePercent >= 0.5f ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // An entering title switches to selected at the same halfway mark.
        setTextColor(enterPercent >= 0.5f ? mSelectedColor : mNormalColor);
    }
}
