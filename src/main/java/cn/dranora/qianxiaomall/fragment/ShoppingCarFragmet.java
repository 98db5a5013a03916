/*
 * Shows the logged-in user's cart with selection, total price, edit/delete and checkout. Below it
 * is a two-column goods grid: the browse history when logged in, otherwise a general product list.
 * Requests go out through NetUtils with a MyCallBack tagged 1 to 4 (cart list, quantity change,
 * delete, goods grid), and onSuccessResult switches on that tag. mList is shared with the cart
 * adapter and goodsList with the grid adapter, so both are changed in place and then refreshed
 * with notifyDataSetChanged. A broadcast receiver, registered in initView and removed in
 * onDestroy, reloads both parts when the login state or the cart changes.
 */
package cn.dranora.qianxiaomall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.ConfirmOrderActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.adapter.MyFootmarkAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.adapter.ShoppingCarAdapter;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.entity.ShopCar;
import cn.dranora.qianxiaomall.entity.ShopCarListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.ScrollGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 购物车
 */

public class ShoppingCarFragmet extends BaseFragment implements MyCallBack.SuccessResult {

    private RecyclerView mRecyclerView;

    /**
     * When true, a successful quantity change or delete also asks MainActivity to reload the cart
     * count, so the host must then be a MainActivity.
     */
    public boolean isUpateShopCarNumber = true;

    /**
     * 购物车
     */
    private List<ShopCar> mList;
    private ListView mListView;
    private ShoppingCarAdapter shoppingCarAdapter;


    private LinearLayout mLlEmpty;
    private LinearLayout mLlNoLogin;
    private TextView mTvLogin;

    private LinearLayout mLlGoPay;
    private LinearLayout mLlEdit;
    private TextView mTvEdit;
    private TextView mTvGoPay;
    private ImageView iv_all_select;
    private ImageView iv_all_select_del;

    /**
     * Sum over the selected cart rows, rebuilt from zero by each getTotalPrice call.
     */
    private double totalPrice;
    TextView tv_total;
    private TextView tv_delete;

    private ShopCarChangeReceive shopCarChangeReceive;



    @Override
    protected void requestData() {
        // 判断用户是否登录
        LogUtils.showLog("购物车请求完数据>>");
        // The success page is shown before any request, so these loads never show a loading or
        // error page; login state only decides between the login prompt and the cart request.
        loadPage.showSuccessPage();

        if (!MyUtils.isUserLogin(mContext)) {
            mLlNoLogin.setVisibility(View.VISIBLE);
            mTvEdit.setVisibility(View.GONE);
        } else {
            mLlNoLogin.setVisibility(View.GONE);
            mTvEdit.setVisibility(View.VISIBLE);
            getShopCar();
        }
        //请求数据
        getGoodsList();
    }

    @Override
    protected void initView() {
        mLlNoLogin = (LinearLayout) F(R.id.ll_no_login);
        mTvLogin = (TextView) F(R.id.tv_login);
        mTvEdit = (TextView) F(R.id.tv_edit);
        mLlEmpty = (LinearLayout) F(R.id.ll_empty);

        mLlGoPay = (LinearLayout) F(R.id.ll_go_pay);
        mLlEdit = (LinearLayout) F(R.id.ll_edit);
        mListView = (ListView) F(R.id.listview);
        mTvGoPay = (TextView) F(R.id.tv_go_pay);

        tv_total = (TextView) F(R.id.tv_total);
        tv_delete = (TextView) F(R.id.tv_delete);

        iv_all_select = (ImageView) F(R.id.iv_all_select);
        iv_all_select_del = (ImageView) F(R.id.iv_all_select_del);

        shopCarChangeReceive = new ShopCarChangeReceive();

        // The receiver is registered on mContext here and unregistered in onDestroy; the cart only
        // reloads for broadcasts that carry one of these two action strings.
        IntentFilter intentFilter = new IntentFilter("cn.mrrlb.login.or.shopcar.update");
        intentFilter.addAction("cn.mrrlb.login.or.login.out.success");
        mContext.registerReceiver(shopCarChangeReceive, intentFilter);

        mList = new ArrayList<>();
        // The adapter keeps this list and a reference to this fragment, so later code clears and
        // refills mList instead of replacing it.
        shoppingCarAdapter = new ShoppingCarAdapter(this, mContext, mList);
        mListView.setAdapter(shoppingCarAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, which matches the rows because the adapter
                // was built on the same list and no header views are added.
                ChangeToUtil.toGoodsDetail(mContext, mList.get(position).getProductID(), mList.get(position).getSource(), mList.get(position).getSkuID());
            }
        });

        mRecyclerView = (RecyclerView) F(R.id.recyclerview);

        initRecyclerView();
    }


    private MyFootmarkAdapter goodsAdapter;
    private List<Goods> goodsList; // 适配器数据

    private void initRecyclerView() {
        // 布局管理器
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(mContext, 2);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        mRecyclerView.setHasFixedSize(true);
        // 设置适配器
        goodsList = new ArrayList<>();
        goodsAdapter = new MyFootmarkAdapter(mContext, goodsList);
        mRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 商品详情
                ChangeToUtil.toGoodsDetail(getActivity(), goodsList.get(position).getID(), goodsList.get(position).getSource(), goodsList.get(position).getSkuID());
            }
        });
    }



    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_shopping_car;
    }

    @Override
    protected void initListener() {
        C(mTvLogin);
        C(mTvEdit);
        C(mTvGoPay);
        C(tv_delete);
        C(iv_all_select);
        C(iv_all_select_del);
    }

    @Override
    public void onResume() {
        // Only logs; the cart is not reloaded on resume, unlike in requestData and the broadcast
        // receiver.
        super.onResume();
        Log.d("shopcar_onresume","shopcar_onresume");
    }

    @Override
    protected void dealOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //去登陆
                MyApplication.getInstances().goLogin(getActivity());
                break;
            case R.id.tv_edit:
                //编辑
                if (mLlGoPay.getVisibility() == View.VISIBLE) {
                    mTvEdit.setText("完成");
                    mLlGoPay.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.VISIBLE);
                } else if (mLlEdit.getVisibility() == View.VISIBLE) {
                    mTvEdit.setText("编辑");
                    mLlGoPay.setVisibility(View.VISIBLE);
                    mLlEdit.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_go_pay:
                //去结算
                List<ShopCar> submitList = new ArrayList<>();
                for (ShopCar shopCar : mList) {
                    if (shopCar.isSelected()) {
                        submitList.add(shopCar);
                    }
                }
                if (submitList.size() == 0) {
                    //请选择要购买的商品
                    ToastUtils.showToast(getActivity(), "请选择要购买的商品");
                    return;
                }

                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                intent.putExtra("shopcarList", (Serializable) submitList);
                startActivity(intent);
                break;
            case R.id.iv_all_select:
            case R.id.iv_all_select_del:
                //全选
                iv_all_select.setSelected(!iv_all_select.isSelected());
                iv_all_select_del.setSelected(iv_all_select_del.isSelected() ? false : true);
                for (ShopCar shopCart : mList) {
                    shopCart.setSelected(iv_all_select.isSelected());
                }
                shoppingCarAdapter.notifyDataSetChanged();
                //计算总价格
                getTotalPrice();
                break;
            case R.id.tv_delete:
                //删除
                delShopCart();
                break;
        }
    }

    //获取购物车列表
    public void getShopCar() {
        // The login redirect needs a MainActivity host. An empty CartIDs is sent with the token,
        // and the reply arrives as tag 1.
        if (!MyUtils.isUserLogin(mContext)) {
            //去登陆
            ((MainActivity) getActivity()).goLogin();
        } else {
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("CartIDs", "");
            data.put("Token", SPUtils.newIntance(mContext).getToken());
            NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_INDEX, data, new MyCallBack(this, 1, true));
        }
    }

    //修改商品数量操作
    public void changeProductNum(ShopCar shopCar, int num) {
        // Sends the quantity as given, with no range check here. The reply (tag 2) only refreshes
        // the cart count and does not reload the list or the total.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("CartID", shopCar.getCartID());
        data.put("Quantity", "" + num);
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_EDIT, data, new MyCallBack(this, 2, true));
    }

    //删除购物车
    public void delShopCart() {
        // Joins the selected cart IDs with a trailing comma, then drops the last character: IDs 12
        // and 15 give "12,15," and are sent as "12,15". An empty buffer means nothing is selected.
        StringBuffer cartIds = new StringBuffer();
        for (ShopCar shopCar : mList) {
            if (shopCar.isSelected()) {
                cartIds.append(shopCar.getCartID() + ",");
            }
        }
        if (TextUtils.isEmpty(cartIds.toString())) {
            //请选择要删除的商品
            ToastUtils.showToast(getActivity(), "请选择要删除的商品");
        } else {
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("CartIDs", cartIds.substring(0, cartIds.length() - 1));
            data.put("Token", SPUtils.newIntance(mContext).getToken());
            NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_DELETES, data, new MyCallBack(this, 3, true));
        }
    }

    /**
     * 获取商品列表
     */
    private void getGoodsList() {
        // Both branches reply with tag 4, so one parser fills the grid from either the browse
        // history or the product list.
        if (MyUtils.isUserLogin(getActivity())) {
            //我的足迹列表,即商品浏览记录列表
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            // Asks for the first page (pages count from 1) with 10 items for either list.
            data.put("Page", String.valueOf(1));
            data.put("PageSize", String.valueOf(10));
            data.put("Token", SPUtils.newIntance(mContext).getToken());
            NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTBROWSERECORD_LIST,
                    data, new MyCallBack(this, 4, true));
        } else {
            //商品列表
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("Page", String.valueOf(1));
            data.put("PageSize", String.valueOf(10));
            data.put("ParentCategoryID", "");
            data.put("CategoryID", "");
            data.put("Keyword", "");
            data.put("IsPointMall", "0"); // ( 0: 非积分商品 1:积分商品)
            data.put("IsFreeShipping", "0"); // ( 0: 不筛选 1:免运费)
            data.put("IsPreSale", "0"); // ( 0: 是否预售 1:预售)
            data.put("OrderBy", "1");
            NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST,
                    data, new MyCallBack(this, 4, true));
        }
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        switch (flag) {
            case 1:
                //购物车列表
                ShopCarListResult shopCarListResult = ShopCarListResult.parseToT(response, ShopCarListResult.class);
                // A null parse result is ignored; a non-zero code shows the server message and
                // leaves the current list as it is.
                if (shopCarListResult != null && shopCarListResult.getCode() == 0) {
                    mList.clear();
                    mList.addAll(shopCarListResult.getData());
                    // Every freshly loaded row starts selected, so the total right after a load
                    // covers the whole cart.
                    for (ShopCar shopCar : mList) {
                        shopCar.setSelected(true);
                    }
                    shoppingCarAdapter.notifyDataSetChanged();
                    if (mList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    getTotalPrice();
                } else if (shopCarListResult != null) {
                    ToastUtils.showToast(getActivity(), shopCarListResult.getMsg());
                }
                break;
            case 2:
                //修改商品数量
                if (isUpateShopCarNumber) {
                    ((MainActivity) getActivity()).getShopCarNum();
                }
                break;
            case 3:
                //删除购物车
                getShopCar();
                if (isUpateShopCarNumber) {
                    ((MainActivity) getActivity()).getShopCarNum();
                }
                break;
            case 4:
                GoodsListResult goodsListResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // The grid is replaced whenever parsing gives a result; its response code is not
                // checked.
                if (goodsListResult != null) {
                    goodsList.clear();
                    goodsList.addAll(goodsListResult.getData());
                    goodsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFaileResult(String response, int flag) {

    }

    //获取总价格
    public void getTotalPrice() {
        // Quantity times sale price, summed over the selected rows: 2 at 9.5 plus 1 at 3.0 gives
        // 22.0, shown as "￥22.0".
        totalPrice = 0;
        for (ShopCar product : mList) {
            if (product.isSelected()) {
                totalPrice += product.getQuantity() * product.getSalePrice();
            }
        }
        tv_total.setText("￥" + totalPrice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is only set in initView, so the null check covers a fragment destroyed before
        // the receiver was created and registered.
        if (shopCarChangeReceive != null) {
            mContext.unregisterReceiver(shopCarChangeReceive);
        }
    }

    /**
     * Handles "cn.mrrlb.login.or.shopcar.update" and "cn.mrrlb.login.or.login.out.success". If
     * logged in, it shows the cart part and reloads the cart; if not, it clears the cart and its
     * total, hides the edit button and shows the login prompt. In both cases it reloads the goods
     * grid.
     */
    private class ShopCarChangeReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyUtils.isUserLogin(getActivity())) {
                //如果已经登录则加载数据
                mLlNoLogin.setVisibility(View.GONE);
                mTvEdit.setVisibility(View.VISIBLE);
                getShopCar();
            } else {
                mList.clear();
                shoppingCarAdapter.notifyDataSetChanged();
                getTotalPrice();
                mLlEmpty.setVisibility(View.GONE);
                mLlNoLogin.setVisibility(View.VISIBLE);
                mTvEdit.setVisibility(View.GONE);
            }
            getGoodsList();
        }
    }

    /**
     * Puts the bottom bar back in checkout mode with the "编辑" label, the same state a second tap
     * on tv_edit reaches from edit mode.
     */
    public void initShopCarRight() {
        mTvEdit.setText("编辑");
        mLlGoPay.setVisibility(View.VISIBLE);
        mLlEdit.setVisibility(View.GONE);
    }
}
