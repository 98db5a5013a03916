/*
 * Points-mall screen: a banner header sits above a two-column grid of goods queried with
 * IsPointMall "1", with pull-down refresh and pull-up paging. init builds the views and requests
 * the banner through MyCallBack, whose answer arrives in onSuccessResult with flag 1. requestData
 * starts the first list load separately. requestList posts a query tagged "first", "refresh" or
 * "loadingMore", changes the shared mList to match and sends a code to handler. handler updates
 * the adapter and pull layout, and steps page back after a failed or empty load-more. The header
 * occupies adapter position 0, so goods sit one position later than their mList index.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.IntegralMallAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.entity.PptListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.GlideImageLoader;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.XCRecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class IntegralMallActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult,SmartPullableLayout.OnPullListener {

    private Banner banner;
    private XCRecyclerView mRecyclerView;
    private IntegralMallAdapter integralMallAdapter;
    private SmartPullableLayout mPullablelayout;
    /**
     * The current page, starting at 1. onPullUp raises it before a request, and handler codes 11
     * and 12 lower it again.
     */
    public int page=1;
    private final int pageSize=10;
    /**
     * Shared by the adapter and the response handling. It is created in initView before the
     * adapter is built from it.
     */
    private List<Goods> mList;


    @Override
    public void requestData() {
        showLoadingPage();
        // The first load appends to mList without clearing it, and an empty result still shows the
        // success page with the banner.
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    public String setTitle() {
        return "积分商城";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        requestBanner();
    }

    private void initView() {
        mRecyclerView= (XCRecyclerView) F(R.id.recyclerview);
        mPullablelayout= (SmartPullableLayout) F(R.id.smart_pullable_layout);

        // addHeadView assigns banner and sets the layout manager, so it must run before the image
        // loader is set on banner below.
        addHeadView();
        mList=new ArrayList<>();
        integralMallAdapter=new IntegralMallAdapter(mContext,mList);
        mRecyclerView.setAdapter(integralMallAdapter);
        mPullablelayout.setOnPullListener(this);

        // Every item opens its detail page with source 0, while the category screen passes each
        // item's own source.
        integralMallAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // position 0 is the banner header
               ChangeToUtil.toGoodsDetail(IntegralMallActivity.this,mList.get(position-1).getID(),0,mList.get(position-1).getSkuID());
            }
        });

        banner.setImageLoader(new GlideImageLoader());
    }

    private void addHeadView() {
        View headView = View.inflate(mContext, R.layout.view_head_for_integral_mall, null);
        banner = (Banner) headView.findViewById(R.id.banner);
        mRecyclerView.addHeaderView(headView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // With two spans, position 0 (the header) spans both columns and every other position
        // takes one, so goods show two per row under the banner.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position==0){
                    return 2;
                }else{
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
    }


    @Override
    public void dealOhterClick(View view) {

    }

    private void requestBanner() {
        // The flag 1 given to MyCallBack is the value onSuccessResult switches on to recognise the
        // banner response.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.HOME_BANNER, new MyCallBack(IntegralMallActivity.this, 1, false));
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case 4://获取首页数据成功
                    // The adapter was built with mList, so the first load only notifies it instead
                    // of calling setData.
                    integralMallAdapter.notifyDataSetChanged();
                    showSuccessPage();
                    break;

                case 5://获取首页数据失败
                    showErrorPage();

                    break;

                case 6://首页没有数据
                    // Unlike the category screen, an empty first result shows the success page, so
                    // the banner header stays visible.
                    showSuccessPage();
                    break;

                case 7://下拉刷新成功
                    integralMallAdapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 8://下拉刷新失败
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9://下拉刷新获取数据为空
                    // mList was already cleared by the response, and the success page is kept so
                    // the banner remains.
                    integralMallAdapter.setData(mList);
                    showSuccessPage();
                    mPullablelayout.stopPullBehavior();
                    break;

                case 10:// 加载更多成功
                    integralMallAdapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;

                case 11:// 加载更多失败
                    // This undoes the increment from onPullUp. For example, if page 3 fails, page
                    // returns to 2 and the next pull-up asks for 3 again.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext,"加载更多失败");
                    break;

                case 12:// 已经到底了
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext,"已经到底了");
                    break;
            }
        }
    };

    @Override
    public void onSuccessResult(String str, int flag) {
        // Only flag 1 is handled. If parsing gives null nothing is shown, and a non-zero code
        // shows the server's message in a toast.
        switch (flag){
            case 1:
                PptListResult pptListResult = PptListResult.parseToT(str, PptListResult.class);
                if (pptListResult != null && pptListResult.getCode() == 0) {
                    banner.setImages(pptListResult.getData());
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {

                        }
                    });
                    // start is called after the images and click listener are set, so the banner
                    // runs with the loaded list.
                    banner.start();
                } else if (pptListResult != null) {
                    ToastUtils.showToast(this, pptListResult.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFaileResult(String str, int flag) {

    }

    /**
     * Unlike the category query, this sends no OrderBy or BrandID, leaves CategoryID empty and
     * sets IsPointMall to "1".
     */
    public void requestList(final String flag){
        LinkedHashMap<String,String> data=new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("ParentCategoryID","");
        data.put("CategoryID","");
        data.put("Keyword","");
        data.put("IsPointMall","1");
        data.put("IsFreeShipping","0");
        data.put("IsPreSale","0");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>"+e.getMessage());
                // On a network error, the first load shows the error page. A refresh stops the
                // pull indicator before showing it. Load-more goes through code 11, which also
                // steps page back.
                if(flag.equals("first")){
                    showErrorPage();
                }else if(flag.equals("refresh")){
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                }else if(flag.equals("loadingMore")){
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>"+response);
                GoodsListResult listResult= GoodsListResult.parseToT(response,GoodsListResult.class);
                // A null parse result is treated like a non-zero code and takes the failure
                // branch.
                if(listResult!=null&&listResult.getCode()==0){

                    List<Goods> tempList=listResult.getData();
                    if(flag.equals("first")){
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(6);//首页没有数据
                        }else{
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);// 获取首页数据成功
                        }
                    }else if(flag.equals("refresh")){
                         // Refresh clears the list before checking the result, so an empty refresh
                         // leaves only the header showing.
                         mList.clear();
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(9); //下拉刷新获取数据为空
                        }else{
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7); //下拉刷新成功
                        }

                    }else if(flag.equals("loadingMore")){

                        // An empty page means the end of the list; page steps back so the next
                        // pull-up asks for it again.
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(12); //加载更多没有数据，已经到底了
                        }else{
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
        // The refresh asks for page 1. The response clears mList before filling it, so earlier
        // pages are dropped.
        page=1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // For example, from page 1 the pull-up asks for page 2. If it comes back empty, code 12
        // returns page to 1.
        page++;
        LogUtils.showLog("page>>>"+page);
        requestList("loadingMore");
    }


}
