/*
 * Stand-in for the magic-indicator library's title contract (implemented by a View).
 * While the pager scrolls from one page to the next, the old title gets onLeave and the new one
 * onEnter, with percents from 0 to 1; titles of other pages get onLeave with 1.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
