/*
 * Lists the user's presale orders in pages with pull-down refresh and pull-up paging, and runs two
 * order actions on a row. Every onResume resets page to 1 and reloads through the refresh path, so
 * the list is fetched again each time the screen resumes. List replies update mList inside the
 * network callback, then post a numeric code to the handler, which updates the adapter, the pull
 * layout and the page state. The cancel and ORDER_ADDFROMPRESALEORDER actions store the row in
 * currentPosition and read it back when the MyCallBack reply arrives with flag 1 or 2.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MyPresellAdapter;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.YuShouOrder;
import cn.dranora.qianxiaomall.entity.YuShouOrderListResult;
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
 * Listens for pulls itself and receives the MyCallBack replies for both order actions.
 */
public class MyPresellActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener, MyCallBack.SuccessResult {

    private LinearLayout mLlPresell;
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    private MyPresellAdapter adapter;
    /**
     * Created empty in initView and handed to the adapter, so a refresh can clear and refill it
     * before any data has arrived. The first-load path replaces it with the reply's list, which
     * setData then passes on.
     */
    private List<YuShouOrder> mList;
    //分页数据
    private final int pageSize = 10;  //每页显示的数量
    /**
     * Page last requested. onResume and pull-down reset it to 1, and pull-up raises it before
     * asking.
     */
    public int page = 1;  //页码
    /**
     * Row index of the latest cancel or ORDER_ADDFROMPRESALEORDER request. A second request
     * started before the first reply overwrites it, and the reply then acts on the newer row.
     */
    private int currentPosition;
    /**
     * Shows the success page at once; the list load itself is started from onResume.
     */
    @Override
    public void requestData() {
        showSuccessPage();
    }

    /**
     * Each resume shows the loading page and asks for page 1 on the refresh path, which replaces
     * the list contents when the reply has items.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        showLoadingPage();
        requestList("refresh");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_presell;
    }

    @Override
    public String setTitle() { return "我的预售"; }

    @Override
    public void initTopBar(TextView tvRight) {
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mListView = (ListView) F(R.id.listview);
        mLlPresell = (LinearLayout) F(R.id.ll_presell);
        // As on other list screens, the inflated empty view has to be added to the list's parent
        // so that setEmptyView can show it.
        View emptyView = View.inflate( mContext , R.layout.view_empty , null );
        mListView.setEmptyView( emptyView );
        emptyView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT ) );
        ((ViewGroup) (mListView.getParent())).addView( emptyView );
        mPullablelayout = (SmartPullableLayout) findViewById(R.id.smart_pullable_layout);
        mList = new ArrayList<>();
        adapter = new MyPresellAdapter(mContext, mList);
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        C(mLlPresell);
        mPullablelayout.setOnPullListener(this);

    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()){
            // Tapping the ll_presell row opens PresellActivity.
            case R.id.ll_presell:
                goNextActivity(PresellActivity.class);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 4: the first load returned items, and mList now refers to the reply's list,
                // so setData hands that list to the adapter.
                case 4:
                    adapter.setData(mList);
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                // Code 6: the first load returned nothing, so the list stays empty and the success
                // page shows the empty view.
                case 6:
                    showSuccessPage();
                    break;
                case 7:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // Code 9: a refresh with no items shows the empty page, while the old rows stay in
                // mList.
                case 9:
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                // Code 11: page is not rolled back here, so after a failed request for page 2 the
                // next pull-up asks for page 3.
                case 11:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast( mContext , "加载更多失败" );
                    break;
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast( mContext , "已经到底了" );
                    break;
            }
        }
    };

    /**
     * Sends Page, PageSize, Keyword and the Token. The flag picks first, refresh or loadingMore
     * handling, and any other value sends no message.
     */
    public void requestList(String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Keyword", "");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERPRESALE_LIST, data,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                        // Network errors on the first and refresh paths show the error page
                        // straight from the callback; only load-more goes through the handler.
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
                        YuShouOrderListResult listResult = YuShouOrderListResult.parseToT(response, YuShouOrderListResult.class);
                        // A non-zero code is routed to 5, 8 or 11 according to the flag.
                        if (listResult.getCode() == 0) {
                            List<YuShouOrder> tempList = listResult.getData();
                            LogUtils.showLog( "tempList>>>>" + tempList.toString());
                            if (flag.equals("first")) {
                                if (tempList.size() == 0) {
                                    handler.sendEmptyMessage(6);
                                } else {
                                    mList = tempList;
                                    handler.sendEmptyMessage(4);
                                }
                            } else if (flag.equals("refresh")) {
                                // An empty refresh reply leaves mList untouched and switches to
                                // the empty page through code 9.
                                if (tempList.size() == 0) {
                                    handler.sendEmptyMessage(9);
                                } else {
                                    mList.clear();
                                    mList.addAll(tempList);
                                    handler.sendEmptyMessage(7);
                                }
                            } else if (flag.equals("loadingMore")) {
                                // An empty load-more page ends paging with a toast, and page keeps
                                // its raised value.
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
                }
        );
    }

    /**
     * Example: with pages 1 and 2 shown (20 rows), a pull-down sets page to 1, and a non-empty
     * reply replaces those rows with the 10 from page 1.
     */
    @Override
    public void onPullDown() {
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        ++page;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }

    /**
     * The order ID is appended to the cancel URL rather than sent as a field, and position must
     * index mList. The reply returns with flag 1.
     */
    public void cancelOrder(int position){
        currentPosition = position;
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERPRESALE_CANCEL+mList.get(position).getID(), para,
                new MyCallBack(this, 1, true));

    }

    /**
     * Posts the row's ID as PreSaleOrderID together with the Token. The reply comes back as flag 2
     * and is matched to this row through currentPosition.
     */
    public void payWeikuan(int position){
        currentPosition = position;
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("PreSaleOrderID", mList.get(position).getID());
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_ADDFROMPRESALEORDER, para, new MyCallBack(this, 2, true));

    }

    /**
     * Flag 1 (cancel) sets the stored row's status to 2 locally without parsing the reply. Flag 2
     * needs a BaseResult with code 0 before it reads the new order from Data.
     */
    @Override
    public void onSuccessResult(String response, int flag) {
        switch (flag){
            case 1:
                ToastUtils.showToast(this, "取消成功");
                mList.get(currentPosition).setStatus(2);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                BaseResult baseResult = BaseResult.parseToT(response, BaseResult.class);
                if(baseResult.getCode() == 0){
                    try {
                        // If Data, ID, OrderCode or PaymentStatus is missing, a JSONException
                        // skips both the navigation and the status change.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String ID = data.getString("ID");
                        data.getString("OrderCode");
                        data.getInt("PaymentStatus");
                        // Opens ChangeToUtil.toOrderPay with the new order's ID, the row's final
                        // pay amount and the constant 1, then marks the row's status 3 locally.
                        ChangeToUtil.toOrderPay(this, ID, mList.get(currentPosition).getFinalPayAmount(), 1);
                        mList.get(currentPosition).setStatus(3);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Failed cancel or ORDER_ADDFROMPRESALEORDER replies are ignored, so the row's status stays
     * unchanged.
     */
    @Override
    public void onFaileResult(String response, int flag) {

    }
}
