/*
 * Activity-zone screen that shows claimable coupons and limited-offer goods in two list views.
 * requestData fires two independent requests, each with a MyCallBack tagged 1 for coupons or 2 for
 * goods. onSuccessResult uses that tag to parse the matching result type, append its data and
 * rebind the list. Tapping a goods row opens the detail screen with that item's ID.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ActivityZoneAdapter;
import cn.dranora.qianxiaomall.adapter.CouponInActivityZoneAdapter;
import cn.dranora.qianxiaomall.entity.CouponBean;
import cn.dranora.qianxiaomall.entity.CouponBeanListResult;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.StationaryListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityZoneActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult,AdapterView.OnItemClickListener{
    private StationaryListView mListViewCoupon;
    private StationaryListView mListViewActivity;
    private CouponInActivityZoneAdapter couponInActivityZoneAdapter;
    private ActivityZoneAdapter activityZoneAdapter;
    /**
     * Backing lists that each successful response appends to; onItemClick also indexes the goods
     * list, so it must stay in the same order as the adapter's rows.
     */
    private List<CouponBean> couponBeenList=new ArrayList<>();
    private List<LimitGoods> limitGoodsList=new ArrayList<>();
    @Override
    public void requestData() {
        // The page is shown before either response arrives, and the lists fill in as the callbacks
        // return; a failed request leaves its list empty because onFaileResult does nothing.
        showSuccessPage();
        requestCoupon();
        requestActivity("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_zone;
    }

    @Override
    public String setTitle() {
        return "活动专区";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mListViewCoupon = F(R.id.listview_coupon);
        mListViewActivity = F(R.id.listview_activity);
        // The goods list gets an adapter over the still-empty list right away, while the coupon
        // list has none until its first successful response.
        activityZoneAdapter=new ActivityZoneAdapter(mContext,limitGoodsList);
        mListViewActivity.setAdapter(activityZoneAdapter);
    }

    private void initListener() {
        mListViewActivity.setOnItemClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    //请求待领取的优惠券

    private void requestCoupon() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        // Only the first page of five coupons is requested; no later page is ever fetched.
        para.put("Page", String.valueOf(1));
        para.put("PageSize", String.valueOf(5));
        // The token is read through SPUtils each time the request is built.
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Tag 1 routes this response to the coupon branch of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.WAIT_TAKE_COUPON, para, new MyCallBack(this, 1, false));
    }

    private void requestActivity(String flag) {
        // Tag 2 routes this response to the goods branch; the request is a GET with no parameters.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.ACTIVITY_ZONE, new MyCallBack(this, 2, false));
    }

    @Override
    public void onSuccessResult(String str, int flag) {
       switch (flag){
           case 1:
               LogUtils.showLog("获取优惠卷>>>>" + str);
               CouponBeanListResult couponBeanListResult = CouponBeanListResult.parseToT(str, CouponBeanListResult.class);
               // Code 0 counts as success; a null parse result or any other code leaves the list
               // and its adapter unchanged.
               if (couponBeanListResult != null && couponBeanListResult.getCode() == 0) {
                   // New coupons are added after any existing entries, then a fresh adapter is
                   // built over the whole list and attached.
                   couponBeenList.addAll(couponBeanListResult.getData());
                   couponInActivityZoneAdapter = new CouponInActivityZoneAdapter(mContext, couponBeenList);
                   mListViewCoupon.setAdapter(couponInActivityZoneAdapter);
               }
               break;
           case 2:
               LogUtils.showLog("获取优惠卷>>>>" + str);
               LimitGoodsListResult limitGoodsListResult = LimitGoodsListResult.parseToT(str, LimitGoodsListResult.class);
               if (limitGoodsListResult != null && limitGoodsListResult.getCode() == 0) {
                   limitGoodsList.addAll(limitGoodsListResult.getData());
                   // Attaching a new adapter refreshes the view; it wraps the same list instance
                   // that onItemClick reads from.
                   activityZoneAdapter=new ActivityZoneAdapter(mContext,limitGoodsList);
                   mListViewActivity.setAdapter(activityZoneAdapter);
               }
               break;
       }
    }

    @Override
    public void onFaileResult(String str, int flag) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position maps straight into limitGoodsList because the adapter shows that same list;
        // the item's ID is passed to ActivityZoneDetailActivity under the key "id".
        LimitGoods limitGoods= limitGoodsList.get(position);
        Bundle bundle=new Bundle();
        bundle.putInt("id",limitGoods.getID());
        goNextActivity(ActivityZoneDetailActivity.class,bundle);
    }
}
