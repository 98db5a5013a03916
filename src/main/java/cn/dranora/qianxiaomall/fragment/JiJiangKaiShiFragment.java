/*
 * Shows a paged list of LimitGoods items that are fetched by POST and can be refreshed by pulling
 * down or extended by pulling up. requestLimitGoods sends the current page, the page size and the
 * stored token. Its callback fills mList according to a mode flag and turns the outcome into a
 * message code for the handler. The handler updates the adapter, the empty view, the pull layout
 * and the load page, and undoes the page increment when a load-more request returns nothing.
 * mList, page, adapter and emptyView are shared between the callback and the handler.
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
import cn.dranora.qianxiaomall.adapter.JiJiangKaiShiListAdapter;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class JiJiangKaiShiFragment extends BaseFragment implements AdapterView.OnItemClickListener ,SmartPullableLayout.OnPullListener {
    private ListView mListView;
    private View emptyView;
    private SmartPullableLayout mPullableLayout;
    /**
     * Sent as PageSize with every request.
     */
    private final int pageSize=10;
    /**
     * One-based page number: onResume and pull down reset it to 1, and pull up advances it.
     */
    private int page=1;
    /**
     * The one list handed to the adapter; every mode changes it in place and then passes the same
     * list to the adapter again.
     */
    private List<LimitGoods> mList=new ArrayList<>();
    private JiJiangKaiShiListAdapter adapter;
    /**
     * Stays true until requestLimitGoods runs for the first time; requestData checks it.
     */
    private boolean isFirst=true;


    @Override
    protected void requestData() {
        // While no request has run yet, requestData does nothing, so the load that onResume starts
        // is not duplicated.
        if(!isFirst){
            requestLimitGoods("first");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the page means the "first" load asks for page 1, and its results replace
        // whatever mList held.
        page=1;
        requestLimitGoods("first");
    }

    @Override
    protected void initView() {
        mListView = (ListView) F(R.id.listview);
        mPullableLayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mList directly, which matches the rows because the adapter is
                // built on this same list; the value 2 is passed through unchanged.
                ChangeToUtil.toGoodsDetail(mContext,String.valueOf(mList.get(i).getProductID()),2,String.valueOf(mList.get(i).getSkuID()));
            }
        });
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    protected void initListener() {
        // Pull gestures on the layout call onPullDown and onPullUp below.
        mPullableLayout.setOnPullListener(this);

    }

    @Override
    protected void dealOnClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    /**
     * The flag picks one of three modes, each with its own codes for success, empty and failure:
     * "first" uses 4/6/5, "refresh" uses 7/9/8 and "loadingMore" uses 10/12/11. Any other flag
     * sends no message.
     */
    private void requestLimitGoods(final String flag) {
        isFirst=false;

        // LinkedHashMap keeps the parameters in insertion order: Page, PageSize, Token.
        LinkedHashMap<String,String>para=new LinkedHashMap<>();
        para.put("Page",String.valueOf(page));
        para.put("PageSize",String.valueOf(pageSize));
        para.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTSPECIALMAPPRODUCT_SECKILLLIST+"1", para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("全部订单失败>>>" + e.getMessage());

                // For the first load, a network error shows the error page directly, while an
                // unreadable reply reaches the same page through message 5.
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
                LimitGoodsListResult listResult = LimitGoodsListResult.parseToT(response, LimitGoodsListResult.class);
                // Only code 0 counts as success; any other code or an unreadable reply goes to the
                // same message as a network error for that mode, except "first", which uses 5.
                if (listResult != null && listResult .getCode() == 0) {
                    List<LimitGoods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        // The list is cleared even when the result is empty, so a first load with
                        // no rows leaves the list empty and message 6 can show the empty view.
                        mList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        // An empty refresh leaves mList untouched, so rows already on screen stay
                        // there and the empty view has no effect while the list has rows.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            // Load-more appends rows: after page 1 returns 10 rows and page 2
                            // returns 10 more, mList holds 20.
                            mList.addAll(tempList);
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

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment; every case except 5 ends on the success page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //请求数据成功，展示正常界面
                case 4:
                    // The adapter is created by the first message that carries data; later
                    // messages only call setData with the same list.
                    if (adapter == null) {
                        adapter = new JiJiangKaiShiListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    loadPage.showSuccessPage();
                    break;
                //请求数据失败，展示请求失败界面
                case 5:
                    loadPage.showErrorPage();
                    break;
                //展现空页面
                case 6:
                    if (adapter == null) {
                        adapter = new JiJiangKaiShiListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    // The empty view is made and attached once; the list shows it whenever it
                    // has no rows.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        // The empty view takes the full size of the list's parent, into which it
                        // is then added.
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    loadPage.showSuccessPage();
                    break;

                case 7:
                    if (adapter == null) {
                        adapter = new JiJiangKaiShiListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    // Ends the pull animation that onPullDown started.
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();

                    break;
                case 8:
                    // A failed refresh leaves mList and page as they were, so the old rows stay
                    // visible.
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();
                    break;
                case 9:
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();


                    loadPage.showSuccessPage();
                    break;
                case 10:
                    // Makes the rows that the callback appended to mList visible.
                    adapter.setData(mList);
                    mPullableLayout.stopPullBehavior();


                    loadPage.showSuccessPage();
                    break;
                case 11:
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();

                    loadPage.showSuccessPage();
                    break;
                case 12:
                    // With 25 items, page 3 returns 5 rows (message 10) and page 4 returns none;
                    // page falls back to 3, so each further pull up asks for page 4 again.
                    page--;
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();


                    loadPage.showSuccessPage();
                    break;
            }
        }
    };



    @Override
    public void onPullDown() {
        // Refresh asks for page 1, but mList is only replaced once a non-empty result arrives.
        page=1;
        requestLimitGoods("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is advanced before the request and rolled back (messages 11 and 12) when the
        // request fails or returns nothing, so a later pull up asks for that page again.
        page++;
        requestLimitGoods("loadingMore");

    }
}
