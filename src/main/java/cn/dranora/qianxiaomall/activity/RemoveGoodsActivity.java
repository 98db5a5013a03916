/*
 * Hosts the after-sales screen, which has two tabs: a service application and a progress query,
 * each a fragment placed in fl_container_indoor. No data is loaded up front; requestData goes
 * straight to the success page. init reads the order code from the intent extra "OrderCode", then
 * sets up views and click handling, and finally shows the service application tab. The fragments
 * can read the code through getOrderCode, which never returns null, and setOrderCode overwrites
 * it.
 */
package cn.dranora.qianxiaomall.activity;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.fragment.ProgressQueryFragment;
import cn.dranora.qianxiaomall.fragment.ServiceApplyFragment;

public class RemoveGoodsActivity extends BaseMoreStatusActivity {

    private TextView mTvServiceApply;
    private TextView mTvProgressQuery;
    private FragmentManager fragmentManager;
    private ServiceApplyFragment serviceApplyFragment;
    private ProgressQueryFragment progressQueryFragment;
    /**
     * Each fragment is added once, on its first display, and is only shown or hidden after that.
     */
    private boolean isAddServiceApply = false;
    private boolean isAddProgressQuery = false;
    private String OrderCode;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_remove_goods;
    }

    @Override
    public String setTitle() {
        return "售后申请";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // The order code is read before the fragments are created and shown, so it is already set
        // when they first call getOrderCode.
        OrderCode = getIntent().getStringExtra("OrderCode");
        initView();
        initListener();
        initDefaultFragment();
    }

    private void initView() {
        mTvServiceApply = (TextView) F(R.id.tv_service_apply);
        mTvProgressQuery = (TextView) F(R.id.tv_progress_query);
    }

    private void initListener() {
        C(mTvServiceApply);
        C(mTvProgressQuery);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.tv_service_apply:
                changePage(true, false);
                break;
            case R.id.tv_progress_query:
                changePage(false, true);
                break;
        }
    }

    /**
     * 方法：初始化默认fragment
     */
    private void initDefaultFragment() {
        fragmentManager = getSupportFragmentManager();
        serviceApplyFragment = new ServiceApplyFragment();
        progressQueryFragment = new ProgressQueryFragment();
        // The service application tab is the default; the progress query fragment is not added
        // until its tab is first chosen.
        changePage(true, false);
    }

    /**
     * 方法：设置顶部栏
     *
     * @param flagServiceApply
     * @param flagProgressQuery
     */
    private void setTopBar(boolean flagServiceApply, boolean flagProgressQuery) {
        mTvServiceApply.setSelected(flagServiceApply);
        mTvProgressQuery.setSelected(flagProgressQuery);
    }

    /**
     * 方法：改变页面
     *
     * @param flagServiceApply
     * @param flagProgressQuery
     */
    private void changePage(boolean flagServiceApply, boolean flagProgressQuery) {
        // The tab highlight is updated first, independent of which fragment branch runs below.
        setTopBar(flagServiceApply, flagProgressQuery);
        if (flagServiceApply) {
            if (!isAddServiceApply) {
                fragmentManager.beginTransaction().add(R.id.fl_container_indoor, serviceApplyFragment).commit();
                isAddServiceApply = true;
            }
            fragmentManager.beginTransaction().show(serviceApplyFragment).hide(progressQueryFragment).commit();
        } else if (flagProgressQuery) {
            if (!isAddProgressQuery) {
                fragmentManager.beginTransaction().add(R.id.fl_container_indoor, progressQueryFragment).commit();
                isAddProgressQuery = true;
            }
            fragmentManager.beginTransaction().show(progressQueryFragment).hide(serviceApplyFragment).commit();
        }
    }

    public String getOrderCode() {
        // Normalises a missing or empty code to "", so a screen opened without the "OrderCode"
        // extra hands "" rather than null to callers.
        return TextUtils.isEmpty(OrderCode) ? "" : OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }
}
