/*
 * Shows the user's favorite goods in a two-column grid, loading them ten per page from the product
 * collection list, and opens a goods detail screen on tap. requestCommunityList sends each
 * request. Its callback updates mList and posts a numbered message to handler, whose handleMessage
 * passes the list to the adapter, chooses the success, error or empty page and ends any pull in
 * progress. The page field is shared: pull-down resets it to 1, pull-up raises it, and a load-more
 * failure lowers it again.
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

public class MyFavoriteActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener {

    private RecyclerView mRecyclerView;
    private MyFootmarkAdapter adapter;
    private List<Goods> mList;
    private SmartPullableLayout mPullablelayout;
    public int page = 1;
    private final int pageSize = 10;
    private Handler handler;

    public MyFavoriteActivity() {
        // The message numbers match the coupon screen's. Here, however, 6 and 9 show the dedicated
        // empty page instead of notifying the adapter.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //第一次请求成功
                    case 4:
                        adapter.setData(mList);
                        showSuccessPage();
                        break;
                    //第一次加载请求失败
                    case 5:
                        showErrorPage();
                        break;
                    //第一次加载请求数据为空
                    case 6:
                        showEmptyPage();
                        break;
                    case 7:     //下拉更新
                        adapter.setData(mList);
                        mPullablelayout.stopPullBehavior();
                        showSuccessPage();
                        break;
                    case 8:     //下拉更新失败
                        mPullablelayout.stopPullBehavior();
                        showSuccessPage();
                        break;
                    case 9:     //下拉更新数据为空
                        // mList still holds its previous items at this point, because the callback
                        // clears it only when the new page has items.
                        showEmptyPage();
                        mPullablelayout.stopPullBehavior();
                        break;
                    case 10:    //上拉加载更多
                        adapter.setData(mList);
                        mPullablelayout.stopPullBehavior();
                        break;
                    case 11:    //上拉加载更多失败
                        // the next pull-up asks for the failed page again
                        page--;
                        mPullablelayout.stopPullBehavior();
                        ToastUtils.showErrorToast(mContext, "加载更多失败");
                        break;
                    case 12:    //上拉加载更多数据为空
                        mPullablelayout.stopPullBehavior();
                        ToastUtils.showOkToast(mContext, "已经到底了");
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void requestData() {
        // Shows the loading page, then loads the current page as a first load. Its reply leaves
        // that state through message 4, 5 or 6, or through showErrorPage on a network error.
        showLoadingPage();
        requestCommunityList("first");
    }

    @Override
    public int getSuccessViewId() {
        // The footmark layout is reused; it supplies the recyclerview and smart_pullable_layout
        // ids that initView looks up.
        return R.layout.activity_my_footmark;
    }

    @Override
    public String setTitle() {
        return "我的收藏";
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
        initRecyclerView();
        mPullablelayout.setOnPullListener(this);
    }

    private void initRecyclerView() {
        // Two items per row. setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        adapter = new MyFootmarkAdapter(mContext, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped item from mList, the same list the handler hands to the
                // adapter, and passes its ID, source and SKU ID to the detail screen.
                ChangeToUtil.toGoodsDetail(MyFavoriteActivity.this, mList.get(position).getID(), mList.get(position).getSource(),mList.get(position).getSkuID());
            }
        });
    }


    @Override
    public void dealOhterClick(View view) {

    }

    public void requestCommunityList(final String flag) {

        // No Status is sent, so unlike the coupon list, replies are not checked against a selected
        // tab.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTCOLLECTION_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    // A refresh network error ends the pull and shows the full error page, even
                    // though an error code in the response (message 8) would keep the list showing.
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                GoodsListResult listResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // A parsed body with code 0 counts as success; any other result posts 5, 8 or 11,
                // depending on flag.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    // For a first load or a refresh, mList is cleared and refilled only when the
                    // page has items; an empty page leaves it untouched and posts 6 or 9.
                    // Load-more appends, so 10 items from page 1 plus 4 from page 2 give 14.
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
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

    @Override
    public void onPullDown() {
        // Pull-down restarts paging at page 1, and a non-empty reply replaces the whole list.
        page = 1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is raised before the request; a failure (message 11) lowers it again, an empty
        // result does not. For example, if page 2 is empty, the next pull-up requests page 3.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestCommunityList("loadingMore");
    }
}
