/*
 * Shows the orders returned for the saved Token as a paged list that can be pulled down and up.
 * Every load goes through requestAllOrder, which posts Page, PageSize, Status and Token to
 * NetUtils.ORDER_LIST and parses the reply with Gson into Order. By its flag (first, refresh or
 * loadingMore) it then sends a numbered message to handler. handler hands orderList to the
 * adapter, shows the empty view or a toast, stops the pull and switches loadPage. page and
 * orderList are shared by all paths: onResume and onPullDown reset page to 1, while onPullUp
 * advances it.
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
 * 全部订单
 *
 */

public class AllOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {
    /**
     * pageSize is fixed at 10 and page starts at 1. After two pull ups page is 3, and the request
     * sends Page=3 with PageSize=10.
     */
    private final int pageSize = 10;
    private int page = 1;
    private OrderAdapter orderAdapter;

    /**
     * Filled by the network callback and handed to the adapter by handler. onItemClick indexes it
     * directly, so it has to stay in step with what the list shows.
     */
    private List<Order.DataOrderBean> orderList = new ArrayList<>();
    private ListView mListView;
    private SmartPullableLayout mPullableLayout;
    private View emptyView;
    /**
     * Starts true so the first requestData call is skipped. requestAllOrder sets it to false,
     * after which requestData loads the first page the way onResume does.
     */
    private boolean isFirst = true;

    @Override
    protected void requestData() {
        //这个view执行requestData比onresume还要快，所以第一页的数据就不在这里加载了
        if (!isFirst) {
            requestAllOrder("first");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets to page 1 and reloads, so pages added by pulling up are dropped when
        // the user comes back to this screen.
        page = 1;
        requestAllOrder("first");
    }

    @Override
    protected void initView() {
        mListView = (ListView) F(R.id.listview);
        mPullableLayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is read from orderList, and only the order's ID is passed to
        // ChangeToUtil.toOrderDetail.
        Order.DataOrderBean dataOrderBean = orderList.get(i);
        ChangeToUtil.toOrderDetail(mContext, dataOrderBean.ID);
    }

    private void requestAllOrder(final String flag) {
        isFirst = false;
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        para.put("Status", "-1");//全部订单传-1
        para.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_LIST, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("全部订单失败>>>" + e.getMessage());

                // On a network error, a first load shows the error page directly. Refresh and
                // loadingMore instead go through messages 8 and 11, which keep the current list
                // and stop the pull.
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
                LogUtils.showLog("全部订单json>>>" + response);
                Gson gson = new Gson();
                Order order = gson.fromJson(response, Order.class);
                // Only Code 0 counts as success. Any other code routes to message 5, 8 or 11 by
                // flag, the same outcomes as a network error, except that a failed first load also
                // goes through handler.
                if (order.Code == 0) {
                    if (flag.equals("first")) {
                        orderList.clear();
                        if (order.Data.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            // The first load replaces orderList with the parsed list itself, while
                            // refresh and loadingMore change the current list in place. The
                            // adapter is handed orderList again in each case.
                            orderList = order.Data;
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        // An empty refresh clears the list too, so no old order stays shown.
                        if (order.Data.size() == 0) {
                            orderList.clear();
                            handler.sendEmptyMessage(9);
                        } else {
                            orderList.clear();
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        // Unlike a failure, an empty load more does not step page back. The next
                        // pull up therefore asks for the page after this empty one.
                        if (order.Data.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(10);
                        }
                    }
                } else {//请求数据失败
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

    /**
     * Built with no Looper, so it runs messages on the thread that creates the fragment. Every UI
     * change that follows a load happens in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 4 to 6 end a first load, 7 to 9 a refresh and 10 to 12 a load more. Within
                // each triple the codes mean success, failure and empty, in that order.
                case 4://全部订单加载顺利
                    // The adapter is created on the first data it receives and reused after that,
                    // getting the current orderList through setData.
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    loadPage.showSuccessPage();
                    break;
                case 5://全部订单失败
                    loadPage.showErrorPage();
                    break;
                case 6://无数据，显示空
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    // The empty view is inflated and added to the parent once, on the first empty
                    // result; later ones reuse it.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        // setEmptyView makes the ListView show this view while its adapter is
                        // empty, but the view must be in the layout, which is why it is added to
                        // the ListView's parent just below.
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    loadPage.showSuccessPage();
                    break;
                case 7://刷新成功
                    if (orderAdapter == null) {
                        orderAdapter = new OrderAdapter(mContext, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.setData(orderList);
                    }
                    // Every refresh and load-more outcome (codes 7 through 12) calls
                    // stopPullBehavior so the pull indicator is released.
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 8://刷新失败
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 9://刷新成功但数据为空
                    // Calls setData without a null check, so it relies on an earlier first load
                    // having created orderAdapter. Case 10 relies on the same thing.
                    orderAdapter.setData(orderList);
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 10://加载更多成功（数据不为空）
                    orderAdapter.setData(orderList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 11://加载更多失败
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 12://暂无更多数据
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // A refresh starts over at page 1 and, on success, replaces the whole list with that page.
        page = 1;
        requestAllOrder("refresh");
    }

    @Override
    public void onPullUp() {
        // Incremented before the request; a failed load more steps it back (message 11), so the next
        // pull up asks for the same page again.
        page++;
        requestAllOrder("loadingMore");
    }
}
