/*
 * Supplies a two-tab MagicIndicator navigator tied to a ViewPager. Each title switches between a
 * dark normal color and the accent color #DD137B when selected, and tapping a title moves the
 * pager to that page. A rounded line indicator of fixed width marks the current tab. Each title
 * index is passed straight to setCurrentItem, so the titles must line up in order with the pager's
 * pages.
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

public class QSQGIndicatorAdapter extends CommonNavigatorAdapter {

	private ViewPager viewpager;

	public QSQGIndicatorAdapter(ViewPager viewpager) {
		this.viewpager=viewpager;
	}

	private String[] titles = {"抢购中", "即将开始"};

	@Override
	public int getCount() {
		// The tab count comes from the titles array, here 2.
		return titles.length;
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
		colorFlipPagerTitleView.setText(titles[index]);
		colorFlipPagerTitleView.setNormalColor(Color.parseColor("#101010"));
		colorFlipPagerTitleView.setSelectedColor(Color.parseColor("#DD137B"));
		colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewpager.setCurrentItem(index);
			}
		});
		return colorFlipPagerTitleView;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		LinePagerIndicator indicator = new LinePagerIndicator(context);
		// MODE_EXACTLY makes the line use the set width of 70dp instead of following the title
		// width; dip2px converts each dp value to pixels for the screen density.
		indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
		indicator.setLineHeight(UIUtil.dip2px(context, 3));
		indicator.setLineWidth(UIUtil.dip2px(context, 70));
		indicator.setRoundRadius(UIUtil.dip2px(context, 3));
		indicator.setStartInterpolator(new AccelerateInterpolator());
		// The accelerating start and decelerating end (factor 2.0) shape how the line's two ends
		// move during a page change.
		indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
		indicator.setColors(Color.parseColor("#DD137B"));
		return indicator;
	}
}
