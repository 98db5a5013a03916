/*
 * Serves a list of fragments to a ViewPager, with page n being element n of the list.
 */
package cn.dranora.qianxiaomall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单、限时抢购页 ViewPager 的 Fragment 适配器，页面顺序即列表顺序，标题由指示器另给。
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Stored by reference. getCount reads its size each time it is called, so the list must be
     * non-null.
     */
    private List<Fragment> fragmentList;

    public OrderFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
