/*
 * Shows the cart entries passed in the intent extra "shopcarList" as a list, and puts their total
 * quantity in the top bar's right-hand text. init reads the list before initView builds the
 * adapter from it.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.GoodsListAdapter;
import cn.dranora.qianxiaomall.entity.ShopCar;

import java.util.List;

public class GoodsInOrderActivity extends BaseMoreStatusActivity {

    private ListView mListView;
    private GoodsListAdapter goodsListAdapter;
    private List<ShopCar> mList;

    @Override
    public void requestData() {
        // No fetch is needed because the data arrives with the intent, so the success page is
        // shown at once.
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_goods_in_order;
    }

    @Override
    public String setTitle() {
        return "商品清单";
    }

    @Override
    public void initTopBar(TextView tvRight) {
        // The right-hand text is only made visible here; init fills in its content once the
        // quantities are summed.
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        mList= (List<ShopCar>) getIntent().getSerializableExtra("shopcarList");
        initView();
        // The sum counts units, not entries. For example, two entries with quantities 2 and 3 give
        // 5, shown as "共5件". An empty list gives 0.
        int num=0;
        for (ShopCar shopCar:mList
             ) {
            num+=shopCar.getQuantity();
        }
        setTopRightText("共"+num+"件");
    }

    private void initView() {
        mListView= (ListView) F(R.id.listview);
        goodsListAdapter=new GoodsListAdapter(mContext,mList);
        mListView.setAdapter(goodsListAdapter);

    }

    @Override
    public void dealOhterClick(View view) {

    }
}
