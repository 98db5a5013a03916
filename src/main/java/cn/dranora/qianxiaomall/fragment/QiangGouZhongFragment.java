/*
 * Shows a paged, pull-to-refresh list of LimitGoods fetched from a server endpoint, and opens a
 * goods detail page when a row is tapped. requestLimitGoods posts the page, the page size and the
 * stored token. Its callback updates mList according to a flag string ("first", "refresh" or
 * "loadingMore") and sends one message code to handler, which drives the adapter, the empty view,
 * the pull gesture and the base class's load page. mList is the only list instance: it is cleared
 * and appended to, never replaced, so the adapter and the click listener always index the same
 * rows. onResume reloads page 1 on every resume.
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
import cn.dranora.qianxiaomall.adapter.QiangGouZhongListAdapter;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class QiangGouZhongFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private SmartPullableLayout mPullableLayout;
    /**
     * Built by the first of FIRST, FIRST_EMPTY or REFRESH to arrive; LOADINGMORE uses it without a
     * null check.
     */
    private QiangGouZhongListAdapter adapter;
    private View emptyView;//空视图
    /**
     * Sent as PageSize with every request, so a page holds up to 10 items.
     */
    private final int pageSize = 10;
    /**
     * One-based page index: onResume and pull-down reset it to 1, and pull-up increments it before
     * requesting.
     */
    private int page = 1;
    /**
     * Shared between the callback, which clears and appends to it, the adapter and the item click
     * listener.
     */
    private List<LimitGoods> mList = new ArrayList<>();
    /**
     * Stays true until the first request starts, so requestData does nothing before onResume has
     * loaded once.
     */
    private boolean isFirst = true;
    /**
     * Message codes for handler, one per flag and outcome.
     */
    private static final int FIRST = 4;//首次加载
    private static final int FIRST_ERROR = 5;//首次加载失败
    private static final int FIRST_EMPTY = 6;//首次加载为空
    private static final int REFRESH = 7;//刷新
    private static final int REFRESH_ERROR = 8;//刷新失败
    private static final int REFRESH_EMPTY = 9;//刷新为空
    private static final int LOADINGMORE = 10;//加载更多
    private static final int LOADINGMORE_ERROR = 11;//加载更多失败
    private static final int LOADINGMORE_EMPTY = 12;//加载更多（没有更多）

    @Override
    protected void requestData() {
        // requestLimitGoods sets isFirst to false, so this reloads the first page only after some
        // request has already run.
        if (!isFirst) {
            requestLimitGoods("first");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always starts over from page 1, so pages loaded by pull-up are dropped.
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
                // Position i indexes mList directly, and the adapter was given the same list. The
                // product ID and SKU ID are passed as strings.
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
        mPullableLayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View view) {

    }

    /**
     * The no-argument Handler runs these cases on the looper of the thread that built the
     * fragment, so the view changes happen there. Every case except FIRST_ERROR ends on the
     * success page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIRST:
                    if (adapter == null) {
                        adapter = new QiangGouZhongListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    loadPage.showSuccessPage();
                    break;
                case FIRST_ERROR:
                    loadPage.showErrorPage();
                    break;
                case FIRST_EMPTY:
                    if (adapter == null) {
                        adapter = new QiangGouZhongListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    // The first empty result inflates and attaches the empty view to the list's
                    // parent. The list shows it while it has no items.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    loadPage.showSuccessPage();
                    break;
                case REFRESH:
                    if (adapter == null) {
                        adapter = new QiangGouZhongListAdapter(mContext, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.setData(mList);
                    }
                    // Ends the pull gesture; each refresh and load-more case does this before
                    // showing the success page.
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case REFRESH_ERROR:
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                // mList is left as it was and the adapter is not updated, so any earlier rows stay
                // on screen and the empty view appears only if the list was already empty.
                case REFRESH_EMPTY:
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case LOADINGMORE:
                    // The new page is already appended to mList, so the adapter receives every
                    // loaded row.
                    adapter.setData(mList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case LOADINGMORE_ERROR:
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case LOADINGMORE_EMPTY:
                    // Taking page back means the next pull-up asks for the same page again. For
                    // example, an empty page 4 leaves page at 3, and the next pull-up requests
                    // page 4.
                    page--;
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
            }
        }
    };

    //获取抢购商品数据
    private void requestLimitGoods(final String flag) {
        isFirst = false;
        // LinkedHashMap keeps the parameters in the order Page, PageSize, Token.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // The endpoint is the constant with "0" appended, as written here.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTSPECIALMAPPRODUCT_SECKILLLIST+"0", para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("全部订单失败>>>" + e.getMessage());
                // A failed first load shows the error page directly instead of going through
                // handler.
                if (flag.equals("first")) {
                    loadPage.showErrorPage();
                } else if (flag.equals("refresh")) {
                    handler.sendEmptyMessage(REFRESH_ERROR);
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(LOADINGMORE_ERROR);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("全部订单json>>>" + response);
                // Parses through the result class's own helper. A reply that cannot be read is
                // handled as a non-zero code; a null data list would throw on the next lines.
                LimitGoodsListResult listResult = LimitGoodsListResult.parseToT(response,LimitGoodsListResult.class);
                if(listResult != null && listResult.getCode()==0){
                    List<LimitGoods> tempList = listResult.getData();

                    if (flag.equals("first")){
							// Cleared before the size check, so an empty first page leaves the
							// list empty and FIRST_EMPTY shows the empty view.
							mList.clear();
                        if (tempList.size()==0){
                            handler.sendEmptyMessage(FIRST_EMPTY);
                        }else {
							mList.addAll(tempList);
                            handler.sendEmptyMessage(FIRST);
                        }
                    }else if (flag.equals("refresh")){
                        if (tempList.size()==0){
                            handler.sendEmptyMessage(REFRESH_EMPTY);
                        }else {
							// Clearing only when rows arrived replaces the old pages with page 1;
							// an empty refresh keeps them.
							mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(REFRESH);
                        }
                    }else if (flag.equals("loadingMore")){
                        // An empty page means there are no more items. page is taken back in
                        // LOADINGMORE_EMPTY.
                        if (tempList.size()==0){
                            handler.sendEmptyMessage(LOADINGMORE_EMPTY);
                        }else {
							// Appends after earlier pages. For example, 10 rows on page 1 and 3 on
							// page 2 give 13 rows and 13 valid click positions.
							mList.addAll(tempList);
                            handler.sendEmptyMessage(LOADINGMORE);
                        }
                    }
                }else {
                    // A non-zero code or an unreadable reply uses the same failure path as the
                    // flag's network error, apart from the first load, which goes through
                    // FIRST_ERROR.
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(FIRST_ERROR);
                    } else if (flag.equals("refresh")) {
                        handler.sendEmptyMessage(REFRESH_ERROR);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(LOADINGMORE_ERROR);
                        }
                }
            }
        });
    }

    @Override
    public void onPullDown() {//刷新
        // Resets to page 1 so the refresh replaces the list with the first page.
        page = 1;
        requestLimitGoods("refresh");
    }

    @Override
    public void onPullUp() {//加载更多
        // Incremented before the request and taken back if the request fails or comes back
        // empty, so the next pull-up asks for that page again.
        page++;
        requestLimitGoods("loadingMore");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
