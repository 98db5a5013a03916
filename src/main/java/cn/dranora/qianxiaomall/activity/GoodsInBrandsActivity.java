/*
 * Lists the goods of one brand, passed in through the intent, in a two-column grid with pull-down
 * refresh and pull-up paging. Each request posts the page, page size, brand ID and fixed filters
 * to the product list endpoint and tags the call with a mode: first, refresh or loadingMore. The
 * callback fills mList, replacing it for first and refresh and appending for loadingMore, then
 * sends a numbered message. The handler then updates the adapter, the page state and the pull
 * layout. Tapping an item opens its detail page with that item's ID, source and SKU.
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
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 品牌中的所有商品列表
 *
 */
public class GoodsInBrandsActivity extends BaseMoreStatusActivity implements  SmartPullableLayout.OnPullListener {
    /**
     * Next page to fetch, counted from 1: pulling down resets it to 1 and pulling up adds 1, so
     * two pulls up after the first load ask for page 3.
     */
    public int page = 1;
    private List<Goods> mList;
    private MyFootmarkAdapter adapter;
    /**
     * Items per request, sent as PageSize.
     */
    private final int pageSize = 10;
    private RecyclerView mRecyclerView;
    private SmartPullableLayout mPullablelayout;
    /**
     * Brand from the intent; it supplies both the title and the BrandID filter.
     */
    private GoodsBank goodsBank;

    @Override
    public void requestData() {
        // Shows the loading page first; the reply or error later swaps in success, empty or error.
        showLoadingPage();
        requestCommunityList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_footmark;
    }

    @Override
    public String setTitle() {
        // Requires goodsBank to be set, which init does from the intent.
        return goodsBank.getBrandTitle();
    }

    @Override
    public void initTopBar(TextView tvRight) {
    }

    @Override
    public void init() {
        goodsBank= (GoodsBank) getIntent().getSerializableExtra("goodsBank");
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) F(R.id.recyclerview);
        mPullablelayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
        initRecyclerView();

        mPullablelayout.setOnPullListener(this);
    }

    private void initRecyclerView() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        adapter = new MyFootmarkAdapter(mContext, mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from mList at the tapped position, the same list the adapter was built on.
                ChangeToUtil.toGoodsDetail(GoodsInBrandsActivity.this, mList.get(position).getID(), mList.get(position).getSource(), mList.get(position).getSkuID());
            }
        });
    }

    @Override
    public void dealOhterClick(View view) {
    }

    /**
     * flag picks the mode and must be first, refresh or loadingMore; any other value matches no
     * branch, so the callback changes nothing.
     */
    public void requestCommunityList ( final String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", "" + page);
        data.put("PageSize", "" + pageSize);
        // Category and keyword are sent empty and the other flags are fixed at these values;
        // BrandID is the only per-brand input.
        data.put("ParentCategoryID", "");
        data.put("CategoryID", "");
        data.put("Keyword", "");
        data.put("IsPointMall", "0");
        data.put("IsFreeShipping", "0");
        data.put("IsPreSale", "0");
        data.put("OrderBy", "1");
        data.put("BrandID", goodsBank.getID());
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A network error in first or refresh mode shows the error page directly, while
                // loadingMore keeps the list and goes through message 11.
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
                // Server code 0 means success; any other code maps to the mode's failure message
                // (5, 8 or 11).
                if (listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        // An empty first page shows the empty page through message 6 and leaves
                        // mList untouched.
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
                            // Refresh replaces the list, so items from earlier pages are dropped.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        // An empty later page means the end was reached, which message 12 reports
                        // with a toast.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            // Load-more appends, e.g. two full pages leave 20 items.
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
     * Message codes: 4, 5 and 6 end the first load with data, a server error or an empty result;
     * 7, 8 and 9 end a refresh the same way; 10, 11 and 12 end a load-more. Every refresh and
     * load-more case stops the pull animation.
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
                // A refresh the server rejects keeps the old list on screen.
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9:
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;

                // Only rebinds the adapter; the visible page is left as it is.
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }
    };


    @Override
    public void onPullDown() {
        // Restarts at page 1 so the refresh replaces the list from the top.
        page = 1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // Advances before the call so the request asks for the following page.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestCommunityList("loadingMore");
    }
}
