/*
 * Builds the tab strip for the order screen's ViewPager: five fixed titles, each a color-flip
 * title view, with one rounded underline as the indicator. Tapping a title switches the pager to
 * that title's index. The tab count comes from the titles array, so tab positions map one-to-one
 * onto pager pages in the same order.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.dranora.qianxiaomall.view.ColorFlipPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OrderIndicatorAdapter extends CommonNavigatorAdapter {
    private ViewPager viewpager;

    private String[] titles = {
            "全部","待付款", "待发货", "待收货", "待评价"
    };

    public OrderIndicatorAdapter(ViewPager viewpager) {
        this.viewpager = viewpager;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Normal and selected colors are set per title; the selected color is the same one the
        // indicator line uses.
        SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
        simplePagerTitleView.setText(titles[index]);
        simplePagerTitleView.setNormalColor(Color.parseColor("#101010"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#DD137B"));
        // index is final, so each title's listener jumps to its own page.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at the fixed width set below instead of the title's width.
        // Height and corner radius are both 3dp, while width is 20dp, each converted to pixels for
        // this context.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 20));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        // The two interpolators move the line's two ends at different rates as it slides between
        // tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(Color.parseColor("#DD137B"));
        return indicator;
    }

}
