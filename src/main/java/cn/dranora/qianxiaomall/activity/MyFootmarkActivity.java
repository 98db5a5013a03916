/*
 * Shows a two-column grid of goods the user has browsed, fetched from the server ten items per
 * page. The first load (requestData), pull-down and pull-up all call requestCommunityList, each
 * with its own flag: "first", "refresh" or "loadingMore". The network callback either replaces or
 * extends the shared mList, then posts a numbered message to handler. The handler passes mList to
 * the adapter, switches between the success, empty and error pages, and ends any pull gesture.
 * Tapping a grid cell opens the goods detail page for the entry at that position in mList.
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
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

//我的足迹
public class MyFootmarkActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener {
    /**
     * Page number sent to the server, starting at 1. Pull-down resets it to 1, pull-up raises it,
     * and a failed load-more lowers it again.
     */
    public int page=1;
    /**
     * Number of items requested per page. A load-more that returns zero items is treated as the
     * end of the list.
     */
    private final int pageSize=10;
    private RecyclerView mRecyclerView;
    private SmartPullableLayout mPullablelayout;
    private MyFootmarkAdapter adapter;
    /**
     * Created once in initRecyclerView and given to the adapter. Later responses clear or append
     * to this same object rather than assigning a new list.
     */
    private List<Goods> mList;

    @Override
    public void requestData() {
         // The loading page stays until the first reply posts message 4, 5 or 6, or until onError
         // shows the error page directly.
         showLoadingPage();
         requestCommunityList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_footmark;
    }

    @Override
    public String setTitle() {
        return "我的足迹";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        mRecyclerView=(RecyclerView) F(R.id.recyclerview);
        mPullablelayout=(SmartPullableLayout) F(R.id.smart_pullable_layout);
        initRecyclerView();
        // The activity receives the pull gestures itself, so a pull-down runs onPullDown and a
        // pull-up runs onPullUp.
        mPullablelayout.setOnPullListener(this);
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        adapter = new MyFootmarkAdapter(mContext,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is looked up in mList, so mList must stay in step with what
                // the adapter was last given. The item's ID, source and SKU ID choose the detail
                // page.
                ChangeToUtil.toGoodsDetail(MyFootmarkActivity.this,mList.get(position).getID(),mList.get(position).getSource(),mList.get(position).getSkuID());
            }
        });
    }
    @Override
    public void dealOhterClick(View view) {

    }

    /**
     * Message codes: 4, 5 and 6 are first-load success, failure and empty; 7, 8 and 9 are the same
     * for a refresh; 10, 11 and 12 are load-more success, failure and no more items. Each refresh
     * and load-more case ends the pull gesture.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    adapter.setData(mList);
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    showEmptyPage();
                    break;
                case 7:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // A refresh that returns a failure code keeps the current list on the success page
                // instead of showing the error page.
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9:
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                // Appending needs no page switch, because the success page is already showing
                // during a load-more.
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                // A failed load-more lowers the page again, so the next pull-up retries it.
                case 11:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext,"加载更多失败");
                    break;
                // An empty load-more page leaves page raised. For example, if page 3 comes back
                // empty, the next pull-up asks for page 4.
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext,"已经到底了");
                    break;
            }
        };
    };
    /**
     * 请求商品列表
     */
    public void requestCommunityList(final String flag) {
        // Insertion order keeps the fields as Page, PageSize, then Token.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        // The stored login token is sent so the server returns this user's browsing records.
        data.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTBROWSERECORD_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>"+e.getMessage());
                // First load and refresh both switch straight to the error page; a failed
                // refresh ends its pull gesture first.
                if (flag.equals("first")){
                    showErrorPage();
                } else if(flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                }else if (flag.equals("loadingMore")){
                    // Load-more failures go through message 11 so that page is lowered again on
                    // the handler side.
                    handler.sendEmptyMessage(11);
                }
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>"+response);
                // A null result, such as an unparseable reply, falls through to the failure branch
                // below.
                GoodsListResult listResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // A code of 0 means success; any other code, or a reply that cannot be parsed, is
                // routed to the failure messages below.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    // Example: a refresh returning 10 items replaces mList and posts 7. A later
                    // load-more returning 3 items appends them, leaving 13 items, and posts 10.
                    if(flag.equals("first")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            // Clearing and refilling keeps mList the same object that the adapter
                            // and the click listener read.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    }else if(flag.equals("loadingMore")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }
                }else{
                    if (flag.equals("first")){
                        handler.sendEmptyMessage(5);
                    } else if(flag.equals("refresh")) {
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
        // Restarting at page 1 makes the refresh reload from the top, and its reply replaces
        // mList.
        page = 1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is raised before the request; a failed load-more (message 11) lowers it again.
        page++;
        LogUtils.showLog("page>>>"+page);
        requestCommunityList("loadingMore");
    }

}
