/*
 * Fetches the user's orders with server status 1 in pages of ten, lists them with pull-down
 * refresh and pull-up paging, and opens an order's detail on tap. Every fetch is made by
 * requestWaitSendOrder with a flag of "first", "refresh" or "loadingMore". The flag decides how
 * the network callback changes orderList and which code it sends to handler. Handler then updates
 * the adapter, empty view, pull layout and load page. The page counter ties the steps together:
 * onResume and onPullDown reset it, onPullUp raises it, and message 11 lowers it again.
 */
package cn.dranora.qianxiaomall.fragment;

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

/**
 * 待发货订单
 */
public class WaitSendOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {

    private final int pageSize = 10;//每页请求服务器数量
    /**
     * 1-based page index. It is reset to 1 before every "first" and "refresh" request,
     * incremented before each "loadingMore" request and stepped back when that request fails.
     */
    private int page = 1;
    private SmartPullableLayout mPullableLayout;
    private ListView mListView;
    private OrderAdapter orderAdapter;
    private View emptyView;
    private boolean isFirst = true;
    /**
     * Read and written by the network callback, the handler and onItemClick. A "first" load with
     * rows swaps in the server's list object, while refresh and load-more modify this list in
     * place.
     */
    private List<Order.DataOrderBean> orderList=new ArrayList<>();
    /**
     * Each what value encodes a mode and an outcome, so the callback only chooses a number and
     * every view change happens here, in one switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    loadPage.showSuccessPage();
                    break;
                case 5:
                    loadPage.showErrorPage();
                    break;
                // A successful first load with no orders: the adapter is bound to the empty list
                // and the empty view below takes the list's place.
                case 6:
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    // The first empty result inflates the empty view, registers it as the list's
                    // empty view and attaches it to the list's parent at full size, so it covers the
                    // area while the list has no rows; later empty results reuse it.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    loadPage.showSuccessPage();
                    break;
                // Refresh with rows; the pull indicator is stopped here because this message ends
                // a pull-down.
                case 7:
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 8:
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                // Calls setData without a null check, so an earlier 4, 6 or 7 message must already
                // have built orderAdapter; the empty view is created here if a first load never
                // made it.
                case 9:
                    orderAdapter.setData(orderList);
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                // The list now holds the earlier rows plus the appended page, and the adapter is
                // given it again.
                case 10:
                    orderAdapter.setData(orderList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 11:
                    // Cancels the increment from onPullUp. For example, page 2 fails and falls
                    // back to 1, so pulling up again retries page 2.
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                // No further rows came back; page keeps its raised value and orderList is
                // unchanged.
                case 12:
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
            }
        }
    };

    @Override
    protected void requestData() {
        // Does nothing until requestWaitSendOrder has cleared isFirst, which the call in onResume
        // does.
        if (!isFirst) {
            requestWaitSendOrder("first");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        requestWaitSendOrder("first");
    }

    @Override
    protected void initView() {
        mListView = (ListView) F(R.id.listview);
        mPullableLayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_wait_send_order;
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
        mPullableLayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes orderList directly, since the adapter is only ever given
        // this same list.
        Order.DataOrderBean dataOrderBean = orderList.get(position);
        ChangeToUtil.toOrderDetail(mContext,dataOrderBean.ID);
    }

    private void requestWaitSendOrder(final String flag) {
        isFirst = false;
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        // Status "1" is the only parameter that differs from the status-0 order list; Page and
        // PageSize follow the page field and the constant ten.
        para.put("Status", "1");
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_LIST, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("待发货订单失败>>>" + e.getMessage());
                if (flag.equals("first")) {
                    loadPage.showErrorPage();
                } else if (flag.equals("refresh")) {
                    handler.sendEmptyMessage(8);
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("待发货订单json>>>" + response);
                Gson gson = new Gson();
                // Code 0 means success; any other Code takes the else branch and is handled like a
                // network error for that flag.
                Order order = gson.fromJson(response, Order.class);
                if (order.Code == 0) {
                    if (flag.equals("first")) {
                        orderList.clear();
                        if (order.Data.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            orderList=order.Data;
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        // Refresh always clears orderList, then refills it only when the server
                        // returned rows.
                        if (order.Data.size() == 0) {
                            orderList.clear();
                            handler.sendEmptyMessage(9);
                        } else {
                            orderList.clear();
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        // Load-more appends to the end, so ten rows from page 1 and four from page
                        // 2 give fourteen rows.
                        if (order.Data.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(10);
                        }
                    }
                } else {
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(5);
                    } else if (flag.equals("refresh")) {
                        handler.sendEmptyMessage(8);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        });
    }

    @Override
    public void onPullDown() {
        // Pull-down restarts at page 1 so the refresh replaces all rows.
        page = 1;
        requestWaitSendOrder("refresh");
    }

    @Override
    public void onPullUp() {
        // Raises page before the request, for example from 2 to 3; only a failed load-more
        // (message 11) lowers it again.
        page++;
        requestWaitSendOrder("loadingMore");
    }
}
