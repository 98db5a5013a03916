/*
 * Lists pre-sale goods in a two-column grid, fetched page by page from the product list service
 * with IsPreSale set to 1. requestList tags each call with a flag: first, refresh or loadingMore.
 * The network callback updates mList and posts a message code to handler, which then refreshes the
 * adapter, the page state and the pull layout. Pulling down reloads page 1 and pulling up asks for
 * the next page. mList is the same list given to PresellAdapter, so changes show once the adapter
 * is notified.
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
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.adapter.PresellAdapter;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class PresellActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener {
    private PresellAdapter presellAdapter;
    private RecyclerView mRecyclerView;
    private List<Goods> mList;
    private SmartPullableLayout mPullablelayout;
    /**
     * Holds the next page to request, starting at 1. onPullDown resets it and onPullUp advances it
     * before each request.
     */
    public int page = 1;
    private final int pageSize = 10;

    @Override
    public void requestData() {
        // The loading page stays until handler gets code 4, 5 or 6, or until onError shows the
        // error page.
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_presell;
    }

    @Override
    public String setTitle() {
        return "预售";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) F(R.id.recyclerview);
        mPullablelayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        // The adapter receives mList itself, so code 4 only needs notifyDataSetChanged.
        presellAdapter = new PresellAdapter(mContext, mList);
        mRecyclerView.setAdapter(presellAdapter);
        presellAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList, the same list the adapter shows, so the clicked item and
                // the list entry match.
                ChangeToUtil.toGoodsDetail(PresellActivity.this, mList.get(position).getID(), mList.get(position).getSource(), mList.get(position).getSkuID());
            }
        });

        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    /**
     * flag must be first, refresh or loadingMore. Any other value sends no message and leaves the
     * page and pull layout as they are.
     */
    public void requestList(final String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        // Category and keyword filters are sent empty, and IsPreSale is the only flag set to 1.
        data.put("ParentCategoryID", "");
        data.put("CategoryID", "");
        data.put("Keyword", "");
        data.put("IsPointMall", "0");
        data.put("IsFreeShipping", "0");
        data.put("IsPreSale", "1");
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A network error on a first load or refresh replaces the page with the error
                // page. A failed load-more only stops the pull and shows a toast through code 11.
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                GoodsListResult listResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // A non-null result with code 0 counts as success, and anything else goes to the
                // else branch.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        // The old list is cleared before the new page is checked, so an empty
                        // refresh leaves mList empty while the empty page shows.
                        mList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12); //已经到底了
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }
                } else {
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(5);
                    } else if (flag.equals("refresh")) {
                        // A failed refresh (code 8) keeps the current list and stops the pull
                        // instead of showing an error.
                        handler.sendEmptyMessage(8);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        });
    }

    /**
     * It is built with the no-argument constructor, so it handles messages on the looper of the
     * thread that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4: //第一次加載
                    presellAdapter.notifyDataSetChanged();
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    showEmptyPage();
                    break;
                case 7: //下拉刷新（刷新成功）
                    // setData receives the same mList the adapter already holds.
                    presellAdapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 8: //下拉刷新（刷新失败）
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9: //下拉刷新（刷新数据为空）
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                case 10: //加载更多(加载更多成功)
                    presellAdapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11: //加载更多（加载更多失败）
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12: //加载更多（加载更多已经到底了）
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }

    };

    @Override
    public void onPullDown() {
        // A refresh always restarts at page 1.
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // page is incremented before the request, so after the first load the first pull-up asks
        // for page 2 and the next for page 3.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }
}
