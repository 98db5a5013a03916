/*
 * Shows goods matching a search keyword in a two-column grid, ten per page, and lets the user
 * filter and reorder them. Every load goes through requestList, which posts the page number,
 * keyword, chosen category and brand ids and a sort code. Its reply becomes a message code, and
 * the handler uses that code to update the adapter, the pull layout and the empty, error or
 * success page. Pull-down, a sort tap or closing the filter popup restarts at page 1 as a
 * "refresh", while pull-up advances page as a "loadingMore". Category and brand lists are fetched
 * once in initView and shared with the filter popup, whose selection flags then set categoryId and
 * bankId.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.AppManager;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.GoodsInSearchResultAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsBankListResult;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.GoodsCatrgoryListResult;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.SelectView;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Pull callbacks come from the SmartPullableLayout; onSuccessResult receives the category (flag 1)
 * and brand (flag 2) replies through MyCallBack.
 */
public class SearchResultActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener, MyCallBack.SuccessResult {

    /**
     * Read once from the launching intent's "keyword" extra in init and sent as Keyword with every
     * list request.
     */
    private String keyword;
    private LinearLayout mLlSelect;
    private ImageView mImgBack;
    private LinearLayout mLlSearch;
    private TextView tv_keyword;
    private GoodsInSearchResultAdapter adapter;
    private RecyclerView mGoodsRecyclerView;
    private List<Goods> goodsList;
    private View mTop;
    private SelectView mSelectView;
    private SmartPullableLayout mPullablelayout;
    /**
     * Next page to request, starting at 1; reset to 1 on every refresh and stepped back by the
     * handler when a load-more fails or comes back empty.
     */
    public int page = 1;
    /**
     * Sent as PageSize; only an empty page, not a short one, ends load-more.
     */
    private final int pageSize = 10;
    LinearLayout empty_view;
    private TextView tv_shaixuan;

    /**
     * Filled by onSuccessResult and handed to SelectView, which marks items selected; onDismiss
     * reads those flags back.
     */
    private List<GoodsCategory> categoryList;
    private List<GoodsBank> bankList;
    /**
     * Id of the last selected category (and below, brand), or empty when none is selected; sent as
     * ParentCategoryID and BrandID.
     */
    private String categoryId = "";
    private String bankId = "";


    private LinearLayout ll_xiaoliang;
    private ImageView iv_xiaoliang;
    private ImageView iv_jiage;
    private LinearLayout ll_jiage;
    private TextView tv_zonghe;
    /**
     * Sort code sent as OrderBy: 0 from tv_zonghe, 1 and 2 toggled by ll_xiaoliang, 3 and 4
     * toggled by ll_jiage; setOrderByImage maps each code to the tab icons.
     */
    private int OrderBy;//排序的标记
    /**
     * Overlay shown by showLoadingPage; hidden at once on a network error, or 1.5 seconds after
     * any reply.
     */
    private RelativeLayout loading_view;

    @Override
    public void requestData() {
        showLoadingPage();
        requestList("refresh");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_search_result;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        keyword = getIntent().getStringExtra("keyword");
        // The screen draws its own search bar (ll_search, tv_keyword) instead of the base top bar.
        setTopBarIsShow(false);
        initView();
        initListener();
    }

    private void initView() {
        mImgBack = F(R.id.img_back);
        mLlSelect = F(R.id.ll_select);
        mLlSearch = F(R.id.ll_search);
        mTop = F(R.id.top_line);
        tv_keyword = F(R.id.tv_keyword);
        mGoodsRecyclerView = F(R.id.goods_recyclerview);
        mPullablelayout = F(R.id.smart_pullable_layout);
        empty_view = F(R.id.empty_view);

        tv_shaixuan = F(R.id.tv_shaixuan);
        tv_zonghe = F(R.id.tv_zonghe);
        iv_jiage = F(R.id.iv_jiage);
        iv_xiaoliang = F(R.id.iv_xiaoliang);
        ll_xiaoliang = F(R.id.ll_xiaoliang);
        ll_jiage = F(R.id.ll_jiage);
        loading_view = F(R.id.load_view);

        tv_keyword.setText(keyword);
        // The adapter must exist before any reply reaches the handler; goodsList is handed to it
        // here and is the list requestList fills.
        initGoodsRecyclerView();
        categoryList = new ArrayList<>();
        bankList = new ArrayList<>();
        // Both requests complete through callbacks; a reply may arrive after the popup is built,
        // which is why onSuccessResult redraws it.
        getleftCategoryData();
        getGoodsBank();
    }

    private void initListener() {
        C(mImgBack);
        C(mLlSelect);
        C(mLlSearch);
        C(tv_zonghe);
        C(ll_jiage);
        C(ll_xiaoliang);
        // The layout calls onPullDown and onPullUp below.
        mPullablelayout.setOnPullListener(this);
    }

    private void initGoodsRecyclerView() {
        // Two columns; each adapter position indexes straight into goodsList.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mGoodsRecyclerView.setLayoutManager(layoutManager);
        mGoodsRecyclerView.setHasFixedSize(true);
        goodsList = new ArrayList<>();
        adapter = new GoodsInSearchResultAdapter(mContext, goodsList);
        mGoodsRecyclerView.setAdapter(adapter);
        adapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChangeToUtil.toGoodsDetail(mContext, goodsList.get(position).getID(), 0, goodsList.get(position).getSkuID());
            }
        });
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Closes both this screen and any SearchActivity that AppManager holds, while
                // ll_search closes only this one.
                AppManager.getAppManager().finishActivity(SearchActivity.class);
                finish();
                break;
            case R.id.ll_search:
                finish();
                break;

            case R.id.tv_zonghe:
                OrderBy = 0;
                setOrderByImage();
                break;

            case R.id.ll_xiaoliang:
                // ll_xiaoliang cycles 1 → 2 → 1 and starts at 1 from any other code; e.g. from 4 a
                // tap gives 1 (sx_bottom icon), another gives 2 (sx_top).
                if (OrderBy == 1) {
                    OrderBy = 2;
                } else if (OrderBy == 2) {
                    OrderBy = 1;
                } else {
                    OrderBy = 1;
                }
                setOrderByImage();
                break;

            case R.id.ll_jiage:
                // ll_jiage cycles 4 → 3 → 4 and starts at 4 from any other code; e.g. from 2 a tap
                // gives 4 (sx_bottom icon), another gives 3 (sx_top).
                if (OrderBy == 4) {
                    OrderBy = 3;
                } else if (OrderBy == 3) {
                    OrderBy = 4;
                } else {
                    OrderBy = 4;
                }
                setOrderByImage();
                break;

            case R.id.ll_select:
                if (mSelectView == null) {
                    // Created once and reused, so the selection flags on the list items persist
                    // between openings. It holds categoryList and bankList, which onSuccessResult
                    // fills in place.
                    mSelectView = new SelectView(mContext, categoryList, bankList);
                }
                // show is skipped while the popup is already up, so a second tap does not open it
                // twice.
                if (mSelectView != null && !mSelectView.isShowing()) {
                    mSelectView.show(mTop, this);
                }

                // The listener is set again on each tap, replacing the earlier one; on close it
                // rebuilds the filter from the selection flags and reloads.
                mSelectView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bankId = "";
                        // If several items are marked, the last marked one wins; with none marked
                        // the id stays empty.
                        for (GoodsBank goodsBank : bankList) {
                            if (goodsBank.isSelected()) {
                                bankId = goodsBank.getID();
                            }
                        }

                        categoryId = "";
                        for (GoodsCategory goodsCategory : categoryList) {
                            if (goodsCategory.isSelected()) {
                                categoryId = goodsCategory.getID();
                            }
                        }
                        mSelectView.dismiss();

                        // A red label signals that a category or brand filter is set.
                        if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(bankId)) {
                            tv_shaixuan.setTextColor(getResources().getColor(R.color.mainBlack));
                        } else {
                            tv_shaixuan.setTextColor(getResources().getColor(R.color.mainRed));
                        }

                        // A filter change restarts at page 1 and replaces the list.
                        page = 1;
                        showLoadingPage();
                        requestList("refresh");
                    }
                });

                mSelectView.setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectView.dismiss();
                    }
                });


                break;
            default:

                break;
        }
    }

    /**
     * 设置排序的标志
     */
    private void setOrderByImage() {
        // tv_zonghe is red only for code 0; for codes 1 to 4 one tab shows sx_top or sx_bottom and
        // the other shows sx_none.
        if (OrderBy == 0) {
            iv_xiaoliang.setImageResource(R.mipmap.sx_none);
            iv_jiage.setImageResource(R.mipmap.sx_none);
            tv_zonghe.setTextColor(getResources().getColor(R.color.mainRed));
        } else if (OrderBy == 1) {
            iv_xiaoliang.setImageResource(R.mipmap.sx_bottom);
            iv_jiage.setImageResource(R.mipmap.sx_none);
            tv_zonghe.setTextColor(getResources().getColor(R.color.mainBlack));


        } else if (OrderBy == 2) {
            iv_xiaoliang.setImageResource(R.mipmap.sx_top);
            iv_jiage.setImageResource(R.mipmap.sx_none);
            tv_zonghe.setTextColor(getResources().getColor(R.color.mainBlack));

        } else if (OrderBy == 3) {
            iv_xiaoliang.setImageResource(R.mipmap.sx_none);
            iv_jiage.setImageResource(R.mipmap.sx_top);
            tv_zonghe.setTextColor(getResources().getColor(R.color.mainBlack));

        } else if (OrderBy == 4) {
            iv_xiaoliang.setImageResource(R.mipmap.sx_none);
            iv_jiage.setImageResource(R.mipmap.sx_bottom);
            tv_zonghe.setTextColor(getResources().getColor(R.color.mainBlack));

        }
        // Every sort tap, even on the tab already active, reloads from page 1.
        page = 1;
        showLoadingPage();
        requestList("refresh");
    }

    private void getleftCategoryData() {
        // The "0" is appended to the URL as shown; flag 1 routes the reply to case 1 of
        // onSuccessResult.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTCATEGORY_GETALLCATEGORY + "0", new MyCallBack(this, 1, true));
    }

    private void getGoodsBank() {
        // Flag 2 routes the reply to case 2 of onSuccessResult.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTBRAND_GETALLBRAND, new MyCallBack(this, 2, true));
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        switch (flag) {
            case 1:
                GoodsCatrgoryListResult leftCategoryListResult = GoodsCatrgoryListResult.parseToT(response, GoodsCatrgoryListResult.class);
                // A null parse result leaves the list unchanged.
                if (leftCategoryListResult != null) {
                    // Fills the list the filter popup holds, and redraws it if it is already made.
                    categoryList.addAll(leftCategoryListResult.getData());
                    if (mSelectView != null) {
                        mSelectView.updateCategoryView();
                    }
                }
                break;
            case 2:
                GoodsBankListResult goodsBankListResult = GoodsBankListResult.parseToT(response, GoodsBankListResult.class);
                if (goodsBankListResult != null) {
                    // Appends to the list, which starts empty in initView.
                    bankList.addAll(goodsBankListResult.getData());
                    if (mSelectView != null) {
                        mSelectView.updateBrandView();
                    }

                }
                break;
        }
    }

    @Override
    public void onFaileResult(String result, int flag) {

    }

    /**
     * flag chooses how the reply is applied: "refresh" clears goodsList before adding, "first"
     * only adds, "loadingMore" appends; every view change after the reply goes through handler
     * messages.
     */
    public void requestList(final String flag) {
        // Resets the empty state so the list area shows while loading; the handler hides the list
        // again on an empty result.
        empty_view.setVisibility(View.GONE);
        mPullablelayout.setVisibility(View.VISIBLE);
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        // Empty strings go out when no filter is chosen; CategoryID is always sent empty.
        data.put("ParentCategoryID", categoryId);
        data.put("CategoryID", "");
        data.put("Keyword", keyword);
        data.put("IsPointMall", "0");
        data.put("IsFreeShipping", "0");
        data.put("IsPreSale", "0");
        data.put("OrderBy", "" + OrderBy);
        data.put("BrandID", bankId);
        // The token is read again on each request, not cached by this screen.
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                // On a network failure the overlay hides at once, unlike the delayed hide after a
                // reply.
                loading_view.setVisibility(View.GONE);
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    // A load-more failure goes through the handler so page is stepped back;
                    // "first" and "refresh" show the error page directly.
                    handler.sendEmptyMessage(loadingMoreError);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                GoodsListResult listResult = GoodsListResult.parseToT(response, GoodsListResult.class);
                // Only code 0 counts as success; any other code, or a body that parses to null,
                // maps to the matching error message.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Goods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(firstWithEmpty);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(firstSuccess);
                        }
                    } else if (flag.equals("refresh")) {
                        // A refresh drops the old items even when the new page is empty.
                        goodsList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(refreshWithEmpty);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(refreshSuccess);
                        }
                    } else if (flag.equals("loadingMore")) {
                        // An empty page while loading more means the end of the data: the page
                        // counter steps back in loadingMoreEnd, so the next pull-up asks for it again.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(loadingMoreEnd);
                        } else {
                            goodsList.addAll(tempList);
                            handler.sendEmptyMessage(loadingMoreSuccess);
                        }
                    }
                } else {
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(firstError);
                    } else if (flag.equals("refresh")) {
                        handler.sendEmptyMessage(refreshError);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(loadingMoreError);
                    }
                }
                // Keeps the overlay up 1.5 s more after any reply, success or not.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading_view.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Message codes passed from requestList to the handler; they only need to be distinct.
     */
    private final int loadingMoreError = 11;
    private final int loadingMoreSuccess = 10;
    private final int loadingMoreEnd = 12;
    private final int firstWithEmpty = 6;
    private final int firstError = 5;
    private final int firstSuccess = 4;
    private final int refreshSuccess = 7;
    private final int refreshError = 8;
    private final int refreshWithEmpty = 9;


    /**
     * Created during activity construction, so it is bound to that thread's looper and handles the
     * view and adapter updates there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case firstSuccess:
                    adapter.notifyDataSetChanged();
                    showSuccessPage();
                    break;
                case loadingMoreSuccess:
                    adapter.setData(goodsList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case loadingMoreError:
                    // Undoes the page++ from onPullUp so the same page is asked for next time.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case loadingMoreEnd:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    // Reaching the end with no goods at all shows the empty view instead of the
                    // list.
                    if (goodsList.size() == 0) {
                        showSuccessPage();
                        empty_view.setVisibility(View.VISIBLE);
                        mPullablelayout.setVisibility(View.GONE);
                    }
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
                case firstWithEmpty:
                    showSuccessPage();
                    empty_view.setVisibility(View.VISIBLE);
                    mPullablelayout.setVisibility(View.GONE);
                    break;
                case firstError:
                    showErrorPage();
                    break;

                case refreshSuccess:
                    adapter.setData(goodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case refreshError:
                    // A refresh the server rejects keeps the current list on the success page
                    // rather than showing the error page.
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case refreshWithEmpty:
                    // The cleared list goes to the adapter before the list area is hidden.
                    adapter.setData(goodsList);
                    showSuccessPage();
                    empty_view.setVisibility(View.VISIBLE);
                    mPullablelayout.setVisibility(View.GONE);
                    mPullablelayout.stopPullBehavior();
                    break;

            }
        }
    };


    @Override
    public void onPullDown() {
        // Pull-down always restarts from page 1.
        page = 1;
        requestList("refresh");

    }

    @Override
    public void onPullUp() {
        // The page is advanced before the request; a failed load-more steps it back (loadingMoreError).
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the back arrow, this also closes any SearchActivity that AppManager holds.
        AppManager.getAppManager().finishActivity(SearchActivity.class);
        finish();
    }

    @Override
    public void showLoadingPage() {
        // Hides only the empty view and shows the overlay; a reply or an error hides the overlay
        // again.
        empty_view.setVisibility(View.GONE);
        loading_view.setVisibility(View.VISIBLE);

    }
}
