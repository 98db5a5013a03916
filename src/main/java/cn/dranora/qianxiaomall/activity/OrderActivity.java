/*
 * Hosts the order list screen: a pager of five order fragments under a tab indicator, opening on
 * the tab whose index the caller passes as the "position" extra. initView binds the title,
 * indicator and pager, then connects the indicator to the pager. initData reads the starting index
 * and builds the fragment list and pager adapter. initViewPager uses both the pager and the
 * indicator, so it needs initView to have run first. The order of the fragment list fixes what
 * each tab index means.
 */
package cn.dranora.qianxiaomall.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.OrderFragmentAdapter;
import cn.dranora.qianxiaomall.adapter.OrderIndicatorAdapter;
import cn.dranora.qianxiaomall.fragment.AllOrderFragment;
import cn.dranora.qianxiaomall.fragment.WaitCommentOrderFragment;
import cn.dranora.qianxiaomall.fragment.WaitPayOrderFragment;
import cn.dranora.qianxiaomall.fragment.WaitSendOrderFragment;
import cn.dranora.qianxiaomall.fragment.WaitTakeOrderFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class OrderActivity extends BaseActivity {
    private TextView mTvTitle;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;

    /**
     * Starting tab index taken from the intent: 0 selects AllOrderFragment and 4 selects
     * WaitCommentOrderFragment, following the order of fragmentList.
     */
    private int position;

    /**
     * Pages in tab order; an index into this list is the same index the pager and position use.
     */
    private List<Fragment> fragmentList;
    private AllOrderFragment allOrderFragment;
    private WaitPayOrderFragment waitPayOrderFragment;
    private WaitSendOrderFragment waitSendOrderFragment;
    private WaitTakeOrderFragment waitTakeOrderFragment;
    private WaitCommentOrderFragment waitCommentOrderFragment;

    private OrderIndicatorAdapter orderIndicatorAdapter;
    private OrderFragmentAdapter orderFragmentAdapter;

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
     * 顶部导航
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);        //均分顶部使用
        commonNavigator.setScrollPivotX(0.65f);
        orderIndicatorAdapter = new OrderIndicatorAdapter(mViewPager);
        commonNavigator.setAdapter(orderIndicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        //绑定
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("我的订单");
    }

    @Override
    public void dealOhterClick(View view) {

    }

    @Override
    public void initData() {
        // A missing key gives 0, the first tab. The value goes to the pager unchanged, so 2 opens
        // WaitSendOrderFragment.
        position = getIntent().getExtras().getInt("position", 0);
        //初始化适配器
        initViewPager();
    }

    private void initViewPager(){
        // The list is created only once; each call appends five new fragments to it rather than
        // replacing its contents.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        allOrderFragment = new AllOrderFragment();
        waitPayOrderFragment = new WaitPayOrderFragment();
        waitSendOrderFragment = new WaitSendOrderFragment();
        waitTakeOrderFragment = new WaitTakeOrderFragment();
        waitCommentOrderFragment = new WaitCommentOrderFragment();

        // The add order sets the tab order: AllOrderFragment at 0, then WaitPayOrderFragment,
        // WaitSendOrderFragment, WaitTakeOrderFragment and WaitCommentOrderFragment at 4.
        fragmentList.add(allOrderFragment);
        fragmentList.add(waitPayOrderFragment);
        fragmentList.add(waitSendOrderFragment);
        fragmentList.add(waitTakeOrderFragment);
        fragmentList.add(waitCommentOrderFragment);

        orderFragmentAdapter = new OrderFragmentAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(orderFragmentAdapter);
        mViewPager.setCurrentItem(position);
        // Passes the same index to the indicator directly, so its highlighted tab matches the page
        // the pager starts on.
        magicIndicator.onPageSelected(position);
    }

    @Override
    public void initListener() {

    }
}
