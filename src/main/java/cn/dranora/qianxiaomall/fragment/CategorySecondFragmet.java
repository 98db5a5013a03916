/*
 * Shows a two-level category browser: a left list of top-level categories and, for the selected
 * one, a banner image plus three-column grids of its child categories and its brands. initView
 * wires the views, registers a broadcast receiver and starts the category request. onSuccessResult
 * (flag 1) refills leftCategoryList and picks a selected row. updateBrandAndErJiCategory then
 * copies that row's children and brands into the lists the two grids display. currentPosition
 * records the row the grids show, and both grid click handlers index back into leftCategoryList
 * with it. The receiver stores a categoryId and re-requests, so the next reply selects that
 * category.
 */
package cn.dranora.qianxiaomall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.ActivityZoneDetailActivity;
import cn.dranora.qianxiaomall.activity.SearchActivity;
import cn.dranora.qianxiaomall.adapter.CategoryBrandAdapter;
import cn.dranora.qianxiaomall.adapter.CategoryErJiAdapter;
import cn.dranora.qianxiaomall.adapter.LeftCategoryAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.GoodsCatrgoryListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.ScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Network replies arrive through MyCallBack.SuccessResult, and flag 1 marks the category-tree
 * request made by getleftCategoryData.
 */
public class CategorySecondFragmet extends BaseFragment implements MyCallBack.SuccessResult{

    private ListView mListView;
    private LinearLayout mLlSearch;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mTopCategoryRecyclerView;
    private RecyclerView mBrandRecyclerView;
    private ImageView iv_category;

    private LeftCategoryAdapter leftCategoryAdapter;
    private List<GoodsCategory> leftCategoryList;

    private CategoryErJiAdapter topCategoryAdapter;
    private List<GoodsCategory> topCategoryList;

    private CategoryBrandAdapter brandAdapter;
    private List<GoodsBank> brandList;
    private CategoryChangeReceive categoryChangeReceive;
    private RelativeLayout load_view;
    /**
     * Category ID taken from the last broadcast; the next successful reply uses it once and resets
     * it to empty. Empty or null means the first row is selected.
     */
    private String defaultCategoryId;
    /**
     * Index into leftCategoryList of the row whose children and brands the grids currently show;
     * the grid click handlers rely on it matching the grid contents.
     */
    int currentPosition;

    @Override
    protected void requestData() {
        LogUtils.showLog("分类请求完数据>>");
        // Only switches to the content page; the actual category request is started from initView.
        loadPage.showSuccessPage();
    }

    @Override
    protected void initView() {
        mListView = F(R.id.listview);
        mLlSearch = F(R.id.ll_search);
        mSwipeLayout= F(R.id.id_swipe_ly);
        mTopCategoryRecyclerView = F(R.id.top_category_recyclerview);
        mBrandRecyclerView = F(R.id.brand_recyclerview);
        iv_category=F(R.id.iv_category);
        load_view= F(R.id.load_view);
        //注册分类切换或登录成功时的 广播
        categoryChangeReceive = new CategoryChangeReceive();
        IntentFilter intentFilter = new IntentFilter("cn.mrrlb.login.or.category.update");
        mContext.registerReceiver(categoryChangeReceive, intentFilter);
        //左侧listview 数据
        leftCategoryList = new ArrayList<>();
        leftCategoryAdapter = new LeftCategoryAdapter(mContext, leftCategoryList);
        mListView.setAdapter(leftCategoryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The row is highlighted and load_view shown at once, but the grids switch only
                // after 1000 ms. currentPosition changes at that same moment, so during that
                // second grid clicks still use the previous row, which is also what the grids
                // still show.
                load_view.setVisibility(View.VISIBLE);
                for(GoodsCategory goodsCategory:leftCategoryList){
                    goodsCategory.setSelected(false);
                }
                // All flags are cleared first, so exactly one row is drawn as selected after a
                // click.
                leftCategoryList.get(position).setSelected(true);
                leftCategoryAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBrandAndErJiCategory(position);
                        currentPosition=position;
                        load_view.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        //设置ImageView高度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int PingWidth = metric.widthPixels; //屏幕宽度
        // The banner is a quarter of the screen width tall, e.g. a 1080 px wide screen gives 270
        // px.
        int hight=PingWidth*1/4;
        ViewGroup.LayoutParams lp1 = iv_category.getLayoutParams();
        lp1.height = hight;
        iv_category.setLayoutParams(lp1);
        // 设置颜色，可以传多个
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole tree. The spinner is cleared when the reply
                // comes back, in onSuccessResult or onFaileResult.
                getleftCategoryData();
            }
        });

        initTopRecyclerView();
        initBrandRecyclerView();
        getleftCategoryData();
    }

    private void initTopRecyclerView() {
        // Three columns; the brand grid below uses the same layout.
        ScrollGridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(mContext,3);
        mTopCategoryRecyclerView.setLayoutManager(gridLayoutManager);
        mTopCategoryRecyclerView.setHasFixedSize(true);
        topCategoryList = new ArrayList<>();
        topCategoryAdapter = new CategoryErJiAdapter(mContext, topCategoryList);
        mTopCategoryRecyclerView.setAdapter(topCategoryAdapter);
        topCategoryAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the children of the row at currentPosition, which is valid
                // because topCategoryList was filled from that same row's getChildren().
                ChangeToUtil.toSecondCategory(getActivity(), leftCategoryList.get(currentPosition).getChildren().get(position));
            }
        });
    }
    //品牌推荐
    private void initBrandRecyclerView() {
        ScrollGridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(mContext,3);
        mBrandRecyclerView.setLayoutManager(gridLayoutManager);
        mBrandRecyclerView.setHasFixedSize(true);
        brandList = new ArrayList<>();
        brandAdapter = new CategoryBrandAdapter(mContext, brandList);
        mBrandRecyclerView.setAdapter(brandAdapter);
        brandAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the brand list of the row at currentPosition, the same list
                // brandList was copied from.
                ChangeToUtil.toBrandDetail(getActivity(), leftCategoryList.get(currentPosition).getBrandList().get(position));
            }
        });

    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_category_second;
    }

    @Override
    protected void initListener() {
        // Only the search bar is routed to dealOnClick; the other views set their own listeners.
        C(mLlSearch);
    }

    @Override
    protected void dealOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                goNextActivity(SearchActivity.class);
                break;
        }
    }

    //请求左侧分类数据
    private void getleftCategoryData() {
        // Flag 1 routes the reply to case 1 of onSuccessResult, and to onFaileResult on failure.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTCATEGORY_GETCATEGORY,new MyCallBack(this,1,true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                GoodsCatrgoryListResult leftCategoryListResult = GoodsCatrgoryListResult.parseToT(result, GoodsCatrgoryListResult.class);
                // A parsed result with code 0 replaces the tree; a non-zero code shows the server
                // message; a result that fails to parse changes nothing, but the spinner is still
                // stopped below.
                if (leftCategoryListResult != null && leftCategoryListResult.getCode() == 0) {
                    leftCategoryList.clear();
                    leftCategoryList.addAll(leftCategoryListResult.getData());
                    //默认首选中第一个， 或者传递过来的id 的请求
                    if(leftCategoryList.size()!=0) {
                        // A categoryId from the broadcast takes priority over the first item. If
                        // no ID matches, the first item is selected and loaded, as on a load
                        // without one.
                        boolean matched = false;
                        if (!TextUtils.isEmpty(defaultCategoryId)) {
                            for (int i=0;i<leftCategoryList.size();i++){
                                GoodsCategory goodsCategory=leftCategoryList.get(i);
                                // If several rows share the ID, each is marked selected and the
                                // last match ends up in currentPosition and in the grids.
                                if (goodsCategory.getID().equals(defaultCategoryId)) {
                                    leftCategoryList.get(i).setSelected(true);
                                    updateBrandAndErJiCategory(i);
                                    currentPosition=i;
                                    matched = true;
                                }
                            }
                            // Cleared so a later pull-to-refresh does not reselect the broadcast's
                            // category.
                            defaultCategoryId = "";
                        }
                        if (!matched) {
                            leftCategoryList.get(0).setSelected(true);
                            updateBrandAndErJiCategory(0);
                            currentPosition=0;
                        }
                    }
                    // Notified after the selection flags are set so the list draws the highlight
                    // for the new data.
                    leftCategoryAdapter.notifyDataSetChanged();
                } else if (leftCategoryListResult != null) {
                    ToastUtils.showToast(getActivity(), leftCategoryListResult.getMsg());
                }
                // Runs for every flag-1 reply, success or not, ending a pull-to-refresh spinner.
                mSwipeLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }



    @Override
    public void onFaileResult(String result, int flag) {
        // A failed request only stops the spinner; the lists keep their previous contents.
        mSwipeLayout.setRefreshing(false);
    }

    //根据选中的 更换二级分类和品牌
    private void updateBrandAndErJiCategory(final int position) {
        // The adapters hold the same list objects created in the init methods, so the lists are
        // cleared and refilled in place and each adapter notified, never reassigned.
        MyApplication.displayImage( leftCategoryList.get(position).getBannerUrl(),iv_category);
        topCategoryList.clear();
        topCategoryList.addAll(leftCategoryList.get(position).getChildren());
        topCategoryAdapter.notifyDataSetChanged();
        brandList.clear();
        brandList.addAll(leftCategoryList.get(position).getBrandList());
        brandAdapter.notifyDataSetChanged();
        //分类图片的跳转
          iv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(leftCategoryList.get(position).getLinkUrl())) {
                    ChangeToUtil.toWebView(getActivity(),leftCategoryList.get(position).getCategoryTitle(), leftCategoryList.get(position).getLinkUrl());
                } else if (!TextUtils.isEmpty(leftCategoryList.get(position).getSpecialID())) {
                    Bundle bundle=new Bundle();
                    // SpecialID is parsed to int for the "id" extra; a non-numeric value throws
                    // NumberFormatException here.
                    bundle.putInt("id",Integer.parseInt(leftCategoryList.get(position).getSpecialID()));
                    goNextActivity(ActivityZoneDetailActivity.class,bundle);
                }

            }
        });
    }

    private class CategoryChangeReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which TextUtils.isEmpty treats as empty, so the reply
            // then selects the first row.
            defaultCategoryId = intent.getStringExtra("categoryId");
            getleftCategoryData();
        }
    }



    @Override
    public void onDestroy() {
        //注销广播
        if (categoryChangeReceive != null) {
            // Unregisters the receiver registered in initView before the base class tears down.
            getActivity().unregisterReceiver(categoryChangeReceive);
        }
        super.onDestroy();
    }
}
