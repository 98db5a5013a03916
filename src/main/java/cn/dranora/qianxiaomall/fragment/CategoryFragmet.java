/*
 * Shows a two-level goods category browser: top-level categories in a list on the left, their
 * subcategories in a horizontal row on top, and a paged two-column grid of goods below. initView
 * builds the three lists and asks the server for the left categories. That reply selects one
 * category, which fetches its subcategories and refreshes the goods from page 1. Taps on either
 * category row update the shared ids leftGateroyId and topGateroyId before refreshing, and pull
 * gestures reload or extend the grid through requestList, whose outcomes reach a Handler as
 * message codes that decide what the page, grid and empty view show.
 */
package cn.dranora.qianxiaomall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.SearchActivity;
import cn.dranora.qianxiaomall.adapter.GoodsInCategoryAdapter;
import cn.dranora.qianxiaomall.adapter.LeftCategoryAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.adapter.TopCategoryAdapter;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.GoodsCatrgoryListResult;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category replies and the add-to-cart reply come back through onSuccessResult as flags 1 to 3,
 * while drag gestures from the SmartPullableLayout arrive through onPullDown and onPullUp.
 */
public class CategoryFragmet extends BaseFragment implements
        MyCallBack.SuccessResult, SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private LinearLayout mLlSearch;

    /**
     * Cleared and refilled in place rather than reassigned, so the list passed to
     * leftCategoryAdapter stays the one being updated.
     */
    private List<GoodsCategory> leftCategoryList;
    private LeftCategoryAdapter leftCategoryAdapter;

    /**
     * Subcategories of the selected left category, replaced on each reply to flag 2 and filled the
     * same way in place.
     */
    private List<GoodsCategory> topCategoryList;
    private TopCategoryAdapter topCategoryAdapter;

    /**
     * Goods shown in the grid: a refresh clears it and a load-more appends to it, so its size
     * counts the items loaded over all pages so far.
     */
    private List<Goods> goodsList;
    private GoodsInCategoryAdapter goodsInCategoryAdapter;

    private String Keyword = "";

    private RecyclerView mTopCategoryRecyclerView;
    private RecyclerView mGoodsRecyclerView;
    private SmartPullableLayout mPullablelayout;

    /**
     * Number of the last requested goods page, counting from 1; refreshes reset it to 1 and
     * pull-up moves it forward.
     */
    public int page = 1;

    /**
     * Sent as PageSize with every goods request.
     */
    private final int pageSize = 10;

    /**
     * Id of the selected left category, sent as ParentCategoryID; empty until the first category
     * reply selects one.
     */
    private String leftGateroyId = "";
    /**
     * Id of the selected subcategory, sent as CategoryID; it is emptied whenever the left
     * selection changes, so no subcategory of a previous parent is sent.
     */
    private String topGateroyId = "";

    LinearLayout empty_view;
    private CategoryChangeReceive categoryChangeReceive;
    /**
     * Set by CategoryChangeReceive and used by the next left category reply, which then empties it
     * so later reloads pick the first item again.
     */
    private String defaultCategoryId;

    /**
     * Shows the success page straight away; the data for this screen is loaded from initView
     * instead.
     */
    @Override
    protected void requestData() {
        LogUtils.showLog("分类请求完数据>>");
        loadPage.showSuccessPage();
    }

    @Override
    protected void initView() {
        mListView = F(R.id.listview);
        mLlSearch = F(R.id.ll_search);
        mTopCategoryRecyclerView = F(R.id.top_category_recyclerview);
        mGoodsRecyclerView = F(R.id.goods_recyclerview);
        mPullablelayout = F(R.id.smart_pullable_layout);
        empty_view = F(R.id.empty_view);

        // Registered against mContext here and removed in onDestroy; each broadcast with this
        // action reloads the left categories.
        categoryChangeReceive = new CategoryChangeReceive();
        IntentFilter intentFilter = new IntentFilter("cn.mrrlb.login.or.category.update");
        mContext.registerReceiver(categoryChangeReceive, intentFilter);

        //初始化左侧分类的LV
        leftCategoryList = new ArrayList<>();
        leftCategoryAdapter = new LeftCategoryAdapter(mContext, leftCategoryList);
        mListView.setAdapter(leftCategoryAdapter);

        // A tap makes the tapped category the only selected one, drops the subcategory filter,
        // loads the new subcategories and refreshes the goods from page 1. The subcategory and
        // goods requests run separately, so the grid can change before the top row does.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                for (GoodsCategory category : leftCategoryList) {
                    category.setSelected(false);
                }
                leftGateroyId = leftCategoryList.get(position).getID();
                topGateroyId = "";
                leftCategoryList.get(position).setSelected(true);
                leftCategoryAdapter.notifyDataSetChanged();

                getTopCategoryData(leftCategoryList.get(position).getID());

                page = 1;
                requestList("refresh");

            }
        });
        //初始化顶部分类的RV
        initTopRecyclerView();
        //初始化商品列表的RV
        initGoodsRecyclerView();

        // Starts the load chain: the reply to this request selects a left category and triggers
        // the subcategory and goods requests.
        getleftCategoryData();
    }

    private void initGoodsRecyclerView() {
        // Two columns; the adapter is given the fragment itself as well as the context.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mGoodsRecyclerView.setLayoutManager(layoutManager);
        mGoodsRecyclerView.setHasFixedSize(true);

        goodsList = new ArrayList<>();
        goodsInCategoryAdapter = new GoodsInCategoryAdapter(this, mContext, goodsList);

        mGoodsRecyclerView.setAdapter(goodsInCategoryAdapter);

        // Opens the detail screen by the tapped goods' ID and SkuID; position indexes goodsList,
        // the list the adapter was built with.
        goodsInCategoryAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            //商品详情
                ChangeToUtil.toGoodsDetail(mContext, goodsList.get(position).getID(), 0, goodsList.get(position).getSkuID());
            }
        });
    }

    /**
     * The row's list starts empty and is filled by the flag 2 reply.
     */
    private void initTopRecyclerView() {
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //横向排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopCategoryRecyclerView.setLayoutManager(layoutManager);
        mTopCategoryRecyclerView.setHasFixedSize(true);

        topCategoryList = new ArrayList<>();

        topCategoryAdapter = new TopCategoryAdapter(mContext, topCategoryList);
        mTopCategoryRecyclerView.setAdapter(topCategoryAdapter);

        // Tapping a subcategory makes it the only selected one, keeps leftGateroyId, and refreshes
        // the goods from page 1 with both ids set.
        topCategoryAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (GoodsCategory category : topCategoryList) {
                    category.setSelected(false);
                }
                topCategoryList.get(position).setSelected(true);
                topGateroyId = topCategoryList.get(position).getID();
                topCategoryAdapter.notifyDataSetChanged();
                page = 1;
                requestList("refresh");
            }
        });
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_category;
    }


    @Override
    protected void initListener() {
        C(mLlSearch);
        // Drags on the layout are reported to onPullDown and onPullUp of this fragment.
        mPullablelayout.setOnPullListener(this);
    }

    /**
     * Only the search bar id is handled; it opens SearchActivity.
     */
    @Override
    protected void dealOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                goNextActivity(SearchActivity.class);
                break;
        }
    }

    //请求第一层分类的LV
    private void getleftCategoryData() {
        // Appends 0 where getTopCategoryData appends a category id; the 1 matches the case in
        // onSuccessResult that parses this reply.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTCATEGORY_GETALLCATEGORY + "0", new MyCallBack(this, 1, true));
    }
    //请求所选分类下的子分类的RV
    private void getTopCategoryData(String id) {
        // Fetches the children of the given category; its reply, flag 2, only refills the top row
        // and leaves the goods alone.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTCATEGORY_GETALLCATEGORY + id, new MyCallBack(this, 2, true));
    }

    //添加购物车
    public void addShopCar(Goods goods) {
        // For a logged-in user, adds one unit of the goods' SKU to the cart, with the reply coming
        // back as flag 3. Otherwise it asks the host to log in, which needs the host to be
        // MainActivity, since the cast fails for any other activity.
        if (MyUtils.isUserLogin(mContext)) {
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("SkuID", goods.getSkuID());
            data.put("Source", goods.getSource() + "");
            data.put("Quantity", "1");
            data.put("IsUpdateQuantity", "0");
            data.put("Token", SPUtils.newIntance(mContext).getToken());
            NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_ADD, data, new MyCallBack(this, 3, true));
        } else {
            ((MainActivity)getActivity()).goLogin();
        }
    }

    /**
     * Dispatches on the flag given to MyCallBack: 1 for left categories, 2 for subcategories, 3
     * for add-to-cart. A null parse result is ignored, and a non-zero code shows the server's
     * message.
     */
    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                GoodsCatrgoryListResult leftCategoryListResult = GoodsCatrgoryListResult.parseToT(result, GoodsCatrgoryListResult.class);
                if (leftCategoryListResult != null && leftCategoryListResult.getCode() == 0) {
                    leftCategoryList.clear();
                    leftCategoryList.addAll(leftCategoryListResult.getData());
                    if (leftCategoryList.size() != 0) {
                        // A category id from the broadcast takes priority over the first item.
                        // Every item with a matching id is selected. If no item matches, the
                        // first item is selected, as on a load without a preset.
                        boolean matched = false;
                        if (!TextUtils.isEmpty(defaultCategoryId)) {
                            for (GoodsCategory goodsCategory : leftCategoryList) {
                                if (goodsCategory.getID().equals(defaultCategoryId)) {
                                    goodsCategory.setSelected(true);
                                    leftGateroyId=goodsCategory.getID();
                                    matched = true;
                                }
                            }
                            defaultCategoryId = "";
                        }
                        if (!matched) {
                            leftCategoryList.get(0).setSelected(true);
                            leftGateroyId = leftCategoryList.get(0).getID();
                        }

                        // The subcategories of the selected item, which the goods filter uses too.
                        getTopCategoryData(leftGateroyId);
                        page = 1;
                        requestList("refresh");
                    }
                    // Notified even when the reply list is empty; in that case the left list is
                    // cleared and no subcategory or goods request is made.
                    leftCategoryAdapter.notifyDataSetChanged();
                } else if (leftCategoryListResult != null) {
                    ToastUtils.showToast(getActivity(), leftCategoryListResult.getMsg());
                }
                break;
            case 2:
                // Replaces only the subcategory row; topGateroyId is left as it is.
                GoodsCatrgoryListResult topCategoryListResult = GoodsCatrgoryListResult.parseToT(result, GoodsCatrgoryListResult.class);
                if (topCategoryListResult != null && topCategoryListResult.getCode() == 0) {
                    topCategoryList.clear();
                    topCategoryList.addAll(topCategoryListResult.getData());
                    topCategoryAdapter.notifyDataSetChanged();
                } else if (topCategoryListResult != null) {
                    ToastUtils.showToast(getActivity(), topCategoryListResult.getMsg());
                }
                break;
            case 3:
                BaseResult baseResult = BaseResult.parseToT(result, BaseResult.class);
                if (baseResult != null && baseResult.getCode() == 0) {
                    try {
                        // Reads the new cart count from Data.CartCount in the raw JSON. If that
                        // read fails, the badge keeps its old number but the broadcast below is
                        // still sent.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data =  jsonObject.getJSONObject("Data");
                        int CartCount = data.getInt("CartCount");
                        ((MainActivity)getActivity()).updataShopCarNum(CartCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tells receivers of this action that the cart changed.
                    Intent intent = new Intent("cn.mrrlb.login.or.shopcar.update");
                    getActivity().sendBroadcast(intent);

                } else if (baseResult != null) {
                    Toast.makeText(getActivity(), baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Failed callbacks for all three flags are ignored, so the screen keeps its current state.
     */
    @Override
    public void onFaileResult(String result, int flag) {

    }

    /**
     * Codes posted to handler by requestList, one for each outcome of each request kind; all are
     * distinct, so the switch in handleMessage can tell them apart.
     */
    private final int REQUEST_FIRST_SUCCESS = 4;
    private final int REQUEST_FIRST_FAILE = 5;

    private final int REQUEST_REFRESH_SUCCESS = 7;
    private final int REQUEST_REFRESH_FAILE = 8;

    private final int REQUEST_LOADING_MORE_SUCCESS = 10;
    private final int REQUEST_LOADING_MORE_FAILE = 11;
    private final int REQUEST_REFRESH_LOADINGMORE_SAME = 12;
    private final int REQUEST_FIRST_NO_DATA = 6;
    private final int REQUEST_NO_DATA = 9;

    /**
     * Posts one page of goods for the current ids and page. flag chooses how the reply is merged:
     * "first" and "loadingMore" append, "refresh" clears goodsList first, and any other value
     * changes nothing. For example, after onPullUp from page 2 the body carries Page=3 and
     * PageSize=10.
     */
    public void requestList(final String flag) {
        // Reset before each request so an earlier empty result does not stay on screen; the
        // no-data cases show the empty view again.
        empty_view.setVisibility(View.GONE);
        mPullablelayout.setVisibility(View.VISIBLE);
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("ParentCategoryID", leftGateroyId);
        data.put("CategoryID", topGateroyId);
        data.put("Keyword", Keyword);
        data.put("IsPointMall", "0");
        data.put("IsFreeShipping", "0");
        data.put("IsPreSale", "0");
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                if (flag.equals("first")) {
                    loadPage.showErrorPage();
                } else if (flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    loadPage.showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(REQUEST_LOADING_MORE_FAILE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                GoodsListResult listResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // Parse failures and non-zero codes fall through to the failure code for the same
                // flag.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(REQUEST_FIRST_NO_DATA);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(REQUEST_FIRST_SUCCESS);
                        }

                    } else if (flag.equals("refresh")) {
                        // Cleared before the size check, so a refresh that returns nothing leaves
                        // the grid empty rather than showing the old page.
                        goodsList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(REQUEST_NO_DATA);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(REQUEST_REFRESH_SUCCESS);
                        }
                    } else if (flag.equals("loadingMore")) {
                        // An empty page while loading more keeps the items already loaded. page is
                        // taken back in REQUEST_REFRESH_LOADINGMORE_SAME.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(REQUEST_REFRESH_LOADINGMORE_SAME);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(REQUEST_LOADING_MORE_SUCCESS);
                        }
                    }
                } else {
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(REQUEST_FIRST_FAILE);
                    } else if (flag.equals("refresh")) {
                        handler.sendEmptyMessage(REQUEST_REFRESH_FAILE);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(REQUEST_LOADING_MORE_FAILE);
                    }
                }
            }
        });
    }

    /**
     * Runs the view updates for each outcome reported by requestList. First-load and refresh
     * results switch loadPage states; load-more results only stop the pull animation and update
     * the grid.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_FIRST_SUCCESS:
                    goodsInCategoryAdapter.notifyDataSetChanged();
                    loadPage.showSuccessPage();
                    break;
                case REQUEST_FIRST_FAILE:
                    loadPage.showErrorPage();
                    break;
                // Shows the success page, then swaps the pull layout for the empty view and hides
                // every loadPage state.
                case REQUEST_FIRST_NO_DATA:
                    loadPage.showSuccessPage();
                    empty_view.setVisibility(View.VISIBLE);
                    mPullablelayout.setVisibility(View.GONE);
                    loadPage.hideAll();
                    break;
                // setData gets the same goodsList object the adapter was built with, since
                // goodsList is never reassigned after initGoodsRecyclerView.
                case REQUEST_REFRESH_SUCCESS:
                    goodsInCategoryAdapter.setData(goodsList);
                    mPullablelayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case REQUEST_NO_DATA:
                    loadPage.showSuccessPage();
                    empty_view.setVisibility(View.VISIBLE);
                    mPullablelayout.setVisibility(View.GONE);
                    mPullablelayout.stopPullBehavior();
                    break;
                // goodsList is only cleared on a successful reply, so after a failed refresh the
                // previous items stay in the grid.
                case REQUEST_REFRESH_FAILE:
                    mPullablelayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case REQUEST_LOADING_MORE_SUCCESS:
                    goodsInCategoryAdapter.setData(goodsList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case REQUEST_LOADING_MORE_FAILE:
                    // The next pull-up asks for the page that failed again.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                // Example: page 3 comes back empty, page returns to 2, and the next pull-up asks
                // for 3 again. The empty view appears only if nothing at all has been loaded.
                case REQUEST_REFRESH_LOADINGMORE_SAME:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    if (goodsList.size() == 0) {
                        loadPage.showSuccessPage();
                        empty_view.setVisibility(View.VISIBLE);
                        mPullablelayout.setVisibility(View.GONE);
                    }
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }
    };

    /**
     * Restarts paging from the first page and replaces the grid contents.
     */
    @Override
    public void onPullDown() {
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // page is advanced before the request and taken back if that page fails or comes back
        // empty. A page of 10 items is requested each time.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }

    /**
     * Removes the receiver registered in initView; the null check skips this when initView never
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryChangeReceive != null) {
            getActivity().unregisterReceiver(categoryChangeReceive);
        }
    }

    /**
     * Receives the category update broadcast registered in initView.
     */
    private class CategoryChangeReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is null when the extra is missing; case 1 treats null and empty alike through
            // TextUtils.isEmpty and then selects the first item.
            defaultCategoryId = intent.getStringExtra("categoryId");
            getleftCategoryData();

        }
    }
}
