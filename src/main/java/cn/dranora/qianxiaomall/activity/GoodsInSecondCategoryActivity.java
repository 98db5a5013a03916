/*
 * Lists the goods of one category, received in the intent as "goodsCategory", in a two-column grid
 * with pull-down refresh and pull-up paging. requestCommunityList posts a page query to the
 * products endpoint, tagged "first", "refresh" or "loadingMore". The tag decides how the response
 * changes the shared mList and which code it sends to handler. handler then refreshes the adapter,
 * the status page and the pull layout. page is shared state: onPullDown resets it to 1, and
 * onPullUp raises it before each request. The query reads goodsCategory, so it depends on init
 * having stored it.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MyFootmarkAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class GoodsInSecondCategoryActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener{

    private SmartPullableLayout mPullablelayout;
    private RecyclerView  mRecyclerView;
    private MyFootmarkAdapter adapter;
    private List<Goods> mList;

    /**
     * The page number sent to the server. It starts at 1, and pull-up paging counts up from there.
     */
    public int page=1;
    private final int pageSize=10;
    private GoodsCategory goodsCategory;

    @Override
    public void requestData() {
        showLoadingPage();
        requestCommunityList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_footmark;
    }

    @Override
    public String setTitle() {
        // goodsCategory is assigned only in init, from the intent extra, and the title is its
        // category title.
        return goodsCategory.getCategoryTitle();
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // The category's ID is what filters the product query in requestCommunityList.
        goodsCategory= (GoodsCategory) getIntent().getSerializableExtra("goodsCategory");
        initView();
    }

    private void initView() {
        mRecyclerView= (RecyclerView) F(R.id.recyclerview);
        mPullablelayout= (SmartPullableLayout) F(R.id.smart_pullable_layout);
        initRecyclerView();
        mPullablelayout.setOnPullListener(this);
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager=new GridLayoutManager(mContext,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // mList is created once and handed to the adapter. Later responses clear or extend this
        // same list and then pass it to setData.
        mList=new ArrayList<>();
        adapter=new MyFootmarkAdapter(mContext,mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList directly because this grid has no header. The item's ID,
                // source and SKU ID select the detail page.
                ChangeToUtil.toGoodsDetail(GoodsInSecondCategoryActivity.this, mList.get(position).getID(), mList.get(position).getSource(),mList.get(position).getSkuID());
            }
        });
    }

    @Override
    public void dealOhterClick(View view) {

    }

    /**
     * Codes 4 to 6 answer the first load, 7 to 9 a refresh and 10 to 12 a load-more. Every
     * pull-related code calls stopPullBehavior so the pull indicator ends.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case 4://获取首页数据成功
                    adapter.setData(mList);
                    showSuccessPage();
                    break;

                case 5://获取首页数据失败
                    showErrorPage();

                    break;

                case 6://首页没有数据
                    showEmptyPage();
                    break;

                case 7://下拉刷新成功
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    // A failed refresh keeps the items already in mList and still shows the
                    // success page.
                    showSuccessPage();
                    break;
                case 8://下拉刷新失败
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9://下拉刷新获取数据为空
                    // An empty refresh shows the empty page, but mList keeps its old items because
                    // only a non-empty refresh clears it.
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;

                case 10:// 加载更多成功
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;

                case 11:// 加载更多失败
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext,"加载更多失败");
                    break;

                case 12:// 已经到底了
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext,"已经到底了");
                    break;
            }
        }
    };

    /**
     * flag must be "first", "refresh" or "loadingMore". Any other value matches no branch, so
     * neither a handler code nor a status page follows.
     */
    public void requestCommunityList(final String flag){
        LinkedHashMap<String,String> data=new LinkedHashMap<>();
        // Page and page size are sent as strings. The other filters are left empty or "0", and
        // IsPointMall is "0", so points-mall goods are not requested here.
        data.put("Page",""+page);
        data.put("PageSize",""+pageSize);
        data.put("ParentCategoryID","");
        data.put("CategoryID",goodsCategory.getID());
        data.put("Keyword","");
        data.put("IsPointMall","0");
        data.put("IsFreeShipping","0");
        data.put("IsPreSale","0");
        data.put("OrderBy","1");
        data.put("BrandID","");
        // The stored token goes with every list request.
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>"+e.getMessage());
                // On a network error, the first load and a refresh both show the error page
                // directly. Only load-more goes through handler, with code 11.
                if(flag.equals("first")){
                    showErrorPage();
                }else if(flag.equals("refresh")){
                    showErrorPage();
                }else if(flag.equals("loadingMore")){
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>"+response);
                GoodsListResult listResult= GoodsListResult.parseToT(response,GoodsListResult.class);
                // Code 0 means success. Any other code is routed to the failure codes 5, 8 or 11,
                // depending on the tag.
                if(listResult.getCode()==0){

                    List<Goods> tempList=listResult.getData();
                    if(flag.equals("first")){
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(6);//首页没有数据
                        }else{
                            // Clearing first means a repeated first load replaces the items
                            // instead of duplicating them.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);// 获取首页数据成功
                        }
                    }else if(flag.equals("refresh")){

                        if(tempList.size()==0){
                            handler.sendEmptyMessage(9); //下拉刷新获取数据为空
                        }else{
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7); //下拉刷新成功
                        }

                    }else if(flag.equals("loadingMore")){

                      if(tempList.size()==0){
                          handler.sendEmptyMessage(12); //加载更多没有数据，已经到底了
                      }else{
                          // Load-more appends. For example, page 2 with 10 items makes mList 20
                          // long before setData.
                          mList.addAll(tempList);
                          handler.sendEmptyMessage(10);//加载更多成功
                      }

                    }
                }else{

                    if(flag.equals("first")){
                        handler.sendEmptyMessage(5);//获取数据失败
                    }else if(flag.equals("refresh")){
                        handler.sendEmptyMessage(8);//刷新失败
                    }else if(flag.equals("loadingMore")){
                        handler.sendEmptyMessage(11); //加载更多失败
                    }

                }
            }
        });
    }

    @Override
    public void onPullDown() {
        // Resetting to 1 makes a refresh fetch the first page again.
        page=1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is raised before the request. From page 1, the first pull-up asks for page 2.
        page++;
        LogUtils.showLog("page>>>"+page);
        requestCommunityList("loadingMore");
    }
}
