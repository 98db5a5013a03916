/*
 * Builds a titled screen with a two-page ViewPager and a MagicIndicator tab strip that follows it.
 * initView looks up the title, indicator and pager and wires the indicator to the pager. initTitle
 * sets 限时抢购. initData reads the start page from the intent and fills the pager with
 * QiangGouZhongFragment and then JiJiangKaiShiFragment. The layout used is
 * R.layout.activity_order.
 */
package cn.dranora.qianxiaomall.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.OrderFragmentAdapter;
import cn.dranora.qianxiaomall.adapter.QSQGIndicatorAdapter;
import cn.dranora.qianxiaomall.fragment.JiJiangKaiShiFragment;
import cn.dranora.qianxiaomall.fragment.QiangGouZhongFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class XianShiQiangGouActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private TextView mTvTitle;
    JiJiangKaiShiFragment jiJiangKaiShiFragment;
    QiangGouZhongFragment qiangGouZhongFragment;
    QSQGIndicatorAdapter indicatorAdapter;
    private OrderFragmentAdapter orderFragmentAdapter;
    private List<Fragment> fragmentList;
    /**
     * Start page index, read from the "position" extra with a default of 0. Index 0 is
     * QiangGouZhongFragment and index 1 is JiJiangKaiShiFragment, following the order the
     * fragments are added to the list.
     */
    int position;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) F(R.id.tv_title);
        magicIndicator = (MagicIndicator) F(R.id.magic_indicator);
        mViewPager = (ViewPager) F(R.id.viewpager);
        initIndicator();

    }

    /**
     * Adjust mode is on and the scroll pivot is 0.65. The indicator adapter receives the pager
     * here, before the pager has its own adapter, and ViewPagerHelper.bind forwards the pager's
     * scroll and selection events to the indicator.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        indicatorAdapter = new QSQGIndicatorAdapter(mViewPager);
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("限时抢购");
    }

    @Override
    public void initData() {
        position = getIntent().getIntExtra("position", 0);
        initViewPager();

    }

    /**
     * The order of fragmentList sets the page indexes that position refers to. After
     * setCurrentItem, magicIndicator.onPageSelected is also called directly with the same index so
     * the tab strip shows the start page too.
     */
    private void initViewPager() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        qiangGouZhongFragment = new QiangGouZhongFragment();
        jiJiangKaiShiFragment = new JiJiangKaiShiFragment();

        fragmentList.add(qiangGouZhongFragment);
        fragmentList.add(jiJiangKaiShiFragment);

        orderFragmentAdapter = new OrderFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(orderFragmentAdapter);
        mViewPager.setCurrentItem(position);
        magicIndicator.onPageSelected(position);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void dealOhterClick(View view) {
    }
}
