/*
 * Shows a paged, pull-to-refresh list of orders requested with Status 2, and opens an order's
 * detail screen when a row is tapped. requestWaitTakeOrder posts the current page and the user's
 * token. Its callback is tagged with a flag of "first", "refresh" or "loadingMore". It updates
 * orderList and sends a numbered message to the handler. The handler rebinds the adapter, shows
 * the empty view, stops the pull animation and switches the load page. page and orderList are
 * shared by the pull callbacks, the network callback and the handler, and onResume always restarts
 * from page 1.
 */
package cn.dranora.qianxiaomall.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.OrderAdapter;
import cn.dranora.qianxiaomall.entity.Order;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class WaitTakeOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {

    private View emptyView;

    private ListView mListView;
    private SmartPullableLayout mPullableLayout;

    private OrderAdapter orderAdapter;
    /**
     * Sent as PageSize with every request, alongside the current page number.
     */
    private final int pageSize=10;
    /**
     * 1-based page number: reset to 1 by onResume and pull-down, incremented before a load-more
     * request, and rolled back by message 11 when that request fails.
     */
    private int page=1;

    /**
     * Backing list for both the adapter and onItemClick positions; a first load replaces the
     * reference with the server's list, while refresh and load-more change its contents in place.
     */
    private List<Order.DataOrderBean> orderList=new ArrayList<>();

    /**
     * Stays true until the first request starts, so requestData skips the call that comes before
     * onResume has already issued one.
     */
    private boolean  isFirst=true;

    /**
     * 订单数据异步通知更新UI
     */

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message codes: 4 first load with rows, 5 first load rejected by the server, 6 first
            // load empty, 7 refresh with rows, 8 refresh failed, 9 refresh empty, 10 load-more
            // appended rows, 11 load-more failed, 12 load-more returned nothing.
            switch (msg.what){
                case 4:
                    // The adapter is created lazily by whichever of codes 4, 6 or 7 arrives first.
                    // Later loads hand it orderList again, which matters because a first load
                    // swaps orderList for a new object.
                    if(orderAdapter==null){
                        orderAdapter=new OrderAdapter(mContext,orderList);
                        mListView.setAdapter(orderAdapter);
                    }else{
                        orderAdapter.setData(orderList);
                    }
                    loadPage.showSuccessPage();
                    break;

                case 5:
                    loadPage.showErrorPage();
                    break;

                case 6:
                    if(orderAdapter==null){
                        orderAdapter=new OrderAdapter(mContext,orderList);
                        mListView.setAdapter(orderAdapter);
                    }else{
                        orderAdapter.setData(orderList);
                    }
                    // The empty view is inflated once and added to the list's parent; setEmptyView
                    // makes the ListView show it whenever the adapter has no rows. -1 is
                    // MATCH_PARENT for both dimensions.
                    if(emptyView==null){
                        emptyView=View.inflate(mContext, R.layout.view_empty,null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        ((ViewGroup)mListView.getParent()).addView(emptyView);
                    }

                    loadPage.showSuccessPage();
                    break;

                case 7:
                    if(orderAdapter==null){
                        orderAdapter=new OrderAdapter(mContext,orderList);
                        mListView.setAdapter(orderAdapter);
                    }else{
                        orderAdapter.setData(orderList);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 8:
                    ToastUtils.showErrorToast(mContext,"刷新失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 9:
                    // Codes 9 and 10 call setData without a null check, so they depend on an
                    // earlier first load having created the adapter.
                    orderAdapter.setData(orderList);
                    if(emptyView==null){
                        emptyView=View.inflate(mContext, R.layout.view_empty,null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        ((ViewGroup)mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 10:
                    orderAdapter.setData(orderList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 11:
                    // Undoes the page++ from onPullUp so the next pull-up asks for the same page
                    // again; e.g. a failed request for page 2 puts page back to 1, and the next
                    // pull asks for 2.
                    page--;
                    ToastUtils.showErrorToast(mContext,"加载更多失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 12:
                    // page is not rolled back here, so another pull-up asks for the page after
                    // this empty one.
                    ToastUtils.showOkToast(mContext,"已经到底了");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
            }
        }
    };

    @Override
    protected void requestData() {
        // Skipped on the initial call because onResume issues the first request; later calls
        // reload using whatever page currently holds.
        if(!isFirst){
            requestWaitTakeOrder("first");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 as a first load, replacing the pages loaded
        // before.
        page=1;
        requestWaitTakeOrder("first");
    }

    @Override
    protected void initView() {
        mListView= (ListView) F(R.id.listview);

        mPullableLayout= (SmartPullableLayout) F(R.id.smart_pullable_layout);
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
        mPullableLayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes orderList directly; this works because the adapter is always given this
        // same list.
        Order.DataOrderBean dataOrderBean=orderList.get(position);

        ChangeToUtil.toOrderDetail(mContext,dataOrderBean.ID);
    }

    /**
     * 获取待收货订单
     */
    private void requestWaitTakeOrder(final String flag){

        // Cleared here so that later requestData calls go through.
        isFirst=false;

        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page",String.valueOf(page));
        para.put("PageSize",String.valueOf(pageSize));
        para.put("Status", "2");
        para.put("Token",SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_LIST, para,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("待收货订单失败>>>"+e.getMessage());

                // A first-load error switches the load page directly, while refresh and load-more
                // failures go through the handler so the pull animation is stopped as well.
                if(flag.equals("first")){
                    loadPage.showErrorPage();
                }else if(flag.equals("refresh")){
                    handler.sendEmptyMessage(8);
                }else if(flag.equals("loadingMore")){
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("待收货订单json>>>"+response);

                Gson gson=new Gson();
                Order order=gson.fromJson(response,Order.class);
                // Code 0 counts as success; any other code takes the failure messages, with
                // message 5 for a first load.
                if(order.Code==0){
                    if(flag.equals("first")){
                        orderList.clear();

                        if(order.Data.size()==0){
                            handler.sendEmptyMessage(6);
                        }else{
                            // The reference is replaced, not copied, which is why the handler
                            // passes orderList to the adapter again.
                            orderList=order.Data;
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")){
                        if(order.Data.size()==0){
                            orderList.clear();
                            handler.sendEmptyMessage(9);
                        }else{
                            // Refresh keeps the same list object and replaces its contents, so
                            // rows from later pages are dropped.
                            orderList.clear();
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(7);
                        }
                    }else if(flag.equals("loadingMore")){
                        if(order.Data.size()==0){
                            handler.sendEmptyMessage(12);
                        }else{
                            // Appends the new page after the rows already shown; e.g. 10 rows plus
                            // a 4-row page gives 14.
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(10);
                        }
                    }
                }else{
                    if(flag.equals("first")){
                        handler.sendEmptyMessage(5);
                    }else if(flag.equals("refresh")){
                        handler.sendEmptyMessage(8);
                    }else if(flag.equals("loadingMore")){
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        });
    }

    @Override
    public void onPullDown() {
        page=1;
        requestWaitTakeOrder("refresh");
    }

    @Override
    public void onPullUp() {
        // Incremented before the request is sent; message 11 restores it on failure.
        page++;
        requestWaitTakeOrder("loadingMore");
    }
}
