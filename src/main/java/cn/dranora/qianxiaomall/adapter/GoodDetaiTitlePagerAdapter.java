/*
 * Adds page titles to OrderFragmentAdapter by looking up each position in titles. Every page
 * position needs an entry in titles, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package cn.dranora.qianxiaomall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 商品详情页“商品/详情/评价”三页的适配器，titles 与页面一一对应，作为顶部标签的标题。
 */
public class GoodDetaiTitlePagerAdapter extends OrderFragmentAdapter {
    private String[] titles;

    public GoodDetaiTitlePagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm, fragmentList);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
