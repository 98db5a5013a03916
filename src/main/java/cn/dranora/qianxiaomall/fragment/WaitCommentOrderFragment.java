/*
 * Shows the user's orders that await a review in a paged list with pull-to-refresh and
 * pull-to-load-more. Every load goes through requestWaitCommentList, which POSTs the page, the
 * page size and the stored token and parses the reply with Gson. It then uses the flag it was
 * given ("first", "refresh" or "loadingMore") to update orderList and post a numbered message. The
 * handler acts on that number: it binds the list to the adapter, shows the empty view, stops the
 * pull animation and shows toasts. page and orderList are shared by the callbacks and the handler:
 * pull-down resets page to 1, pull-up advances it, and a failed load-more steps it back.
 */
package cn.dranora.qianxiaomall.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.WaitCommentOrderAdapter;
import cn.dranora.qianxiaomall.entity.WaitCommentOrder;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 待评价的商品
 */

public class WaitCommentOrderFragment extends BaseFragment implements SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private SmartPullableLayout mPullableLayout;

    private WaitCommentOrderAdapter waitCommentOrderAdapter;

    /**
     * Sent as PageSize on every request; page is 1-based and reset to 1 before each first load and
     * refresh.
     */
    private final int pageSize = 10;
    private int page = 1;
    /**
     * The list given to the adapter. A first load with data replaces this reference with the
     * parsed list, while refresh and load-more clear it or append to it in place.
     */
    private List<WaitCommentOrder.DataOrderBean> orderList = new ArrayList<>();
    private View emptyView;
    /**
     * Cleared by the first requestWaitCommentList call, which lets requestData know that a load
     * has already happened.
     */
    private boolean isFirst = true; //是否是第一次加载

    @Override
    protected void requestData() {
        // Until some request has run, requestData does nothing and leaves the first load to
        // onResume; after that it reloads page 1.
        if (!isFirst) { //不是第一次加载
            requestWaitCommentList("first");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 with the "first" flag, so coming back to this screen
        // replaces the list with fresh data.
        page = 1;
        requestWaitCommentList("first");
    }

    @Override
    protected void initView() {
        mListView = F(R.id.listview);
        mPullableLayout = F(R.id.smart_pullable_layout);
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_wait_comment_order;
    }

    @Override
    protected void initListener() {
        mPullableLayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View view) {

    }


    /**
     * 获取待评价订单列表
     */
    private void requestWaitCommentList(final String flag) {

        // Set before the request is sent, so it is false even if this request fails.
        isFirst = false;

        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        para.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.WAIT_COMMENT_ORDER, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("待评价商品失败>>>" + e.getMessage());
                // The flag must match one of the three strings exactly; any other value makes both
                // callbacks do nothing. A network failure on a first load shows the error page
                // here directly, while a server-side failure goes through message 5.
                if (flag.equals("first")){
                    loadPage.showErrorPage();
                }else if (flag.equals("refresh")){
                    handler.sendEmptyMessage(8);
                }else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("待评价商品JSON>>>" + response);
                Gson gson = new Gson();
                WaitCommentOrder order = gson.fromJson(response, WaitCommentOrder.class);
                // Code 0 means success; any other code is sent to the failure messages that belong
                // to the flag.
                if (order.Code==0) {
                    if (flag.equals("first")){
                        // Clearing first empties the list the adapter may still hold, so an empty
                        // first result leaves the adapter with no rows.
                        orderList.clear();
                        if (order.Data.size() == 0) { //没有数据
                            handler.sendEmptyMessage(6);
                        } else {                     //有数据
                            // orderList now refers to the parsed Data list itself, which later
                            // refreshes clear and refill.
                            orderList = order.Data;
                            handler.sendEmptyMessage(4);
                        }
                    }else if (flag.equals("refresh")){
                        // An empty refresh clears the previously loaded orders from orderList too.
                        if (order.Data.size() == 0) {//刷新后没有数据
                            orderList.clear();
                            handler.sendEmptyMessage(9);
                        } else {                     //有数据
                            orderList.clear();
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(7);
                        }
                    }else if (flag.equals("loadingMore")){
                        if (order.Data.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            // Load more appends to the current list. The page was already
                            // incremented in onPullUp; it stays incremented after an empty result
                            // and is stepped back after a failed one (message 11).
                            orderList.addAll(order.Data);
                            handler.sendEmptyMessage(10);
                        }
                    }

                } else {       //失败
                    if (flag.equals("first")){
                        handler.sendEmptyMessage(5);
                    }else if (flag.equals("refresh")){
                        handler.sendEmptyMessage(8);
                    }else if (flag.equals("loadingMore")){
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        });
    }

    @Override
    public void onPullDown() {
        page = 1;
        requestWaitCommentList("refresh");
    }

    @Override
    public void onPullUp() {
        // page is advanced before the request is sent. For example, with page 2 loaded, a pull-up
        // requests page 3.
        page++;
        requestWaitCommentList("loadingMore");
    }

    /**
     * Handler built with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. The messages carry only a what code; the handler reads orderList
     * and page directly, so the callbacks update orderList before they send the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4:  //成功，有数据
                    // The adapter is created on the first result and then reused through setData.
                    if (waitCommentOrderAdapter == null) {
                        waitCommentOrderAdapter = new WaitCommentOrderAdapter(mContext, orderList);
                        mListView.setAdapter(waitCommentOrderAdapter);
                    } else {
                        waitCommentOrderAdapter.setData(orderList);
                    }

                    loadPage.showSuccessPage();
                    break;

                case 5: //第一次加载失败
                    loadPage.showErrorPage();
                    break;

                case 6: //成功，没有数据

                    if (waitCommentOrderAdapter == null) {
                        waitCommentOrderAdapter = new WaitCommentOrderAdapter(mContext, orderList);
                        mListView.setAdapter(waitCommentOrderAdapter);
                    } else {
                        waitCommentOrderAdapter.setData(orderList);
                    }

                    // The first empty result inflates the empty view and adds it to the list's
                    // parent, then registers it as the list's empty view; later ones reuse it.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }

                    loadPage.showSuccessPage();

                    break;

                case 7: //刷新成功，有数据
                    if (waitCommentOrderAdapter == null) {
                        waitCommentOrderAdapter = new WaitCommentOrderAdapter(mContext, orderList);
                        mListView.setAdapter(waitCommentOrderAdapter);
                    } else {
                        waitCommentOrderAdapter.setData(orderList);
                    }

                    // Messages 7 through 12 each call stopPullBehavior, so the pull animation ends
                    // whatever the result of the refresh or load-more.
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();

                    break;

                case 8: //刷新失败
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;

                case 9: //刷新成功，没有数据
                    waitCommentOrderAdapter.setData(orderList);
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();
                    break;

                case 10: //加载更多，成功
                    waitCommentOrderAdapter.setData(orderList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();

                    break;

                case 11://加载更多失败
                    // Undoes the increment from onPullUp. For example, page 2 is loaded, the
                    // pull-up makes it 3, the request fails, page goes back to 2, and the next
                    // pull-up asks for page 3 again.
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();

                    break;

                case 12://加载更多，但是已经到底了
                    // The list is left as it was; only the toast and the pull stop differ from a
                    // successful load-more.
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();

                    break;

            }
        }
    };
}
