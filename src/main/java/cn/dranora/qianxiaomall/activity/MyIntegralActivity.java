/*
 * Shows the logged-in user's points balance and a list of point bill records, fetched ten records
 * per page. init reads the user from the application object and fills in the balance once. The
 * first load (requestData), pull-down and pull-up all call requestCommunityList with a flag of
 * "first", "refresh" or "loadingMore". Its callback updates mList and posts a numbered message to
 * handler. The handler builds the adapter on the first successful load, hands later lists to it,
 * and ends pull gestures. The right top-bar text opens the points mall.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MyBillAdapter;
import cn.dranora.qianxiaomall.entity.Bill;
import cn.dranora.qianxiaomall.entity.BillListResult;
import cn.dranora.qianxiaomall.entity.User;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

//积分明细
public class MyIntegralActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener{

    /**
     * Page number sent to the server, starting at 1. Pull-down resets it to 1, pull-up raises it,
     * and a failed load-more lowers it again.
     */
    public int page=1;
    /**
     * Number of records requested per page. A load-more that returns zero records is treated as
     * the end of the list.
     */
    private final int pageSize=10;
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    /**
     * Stays null until message 4 creates it from the first successful load's list. Later refresh
     * and load-more messages pass mList to it through setData.
     */
    MyBillAdapter adapter;
    /**
     * Null until the first non-empty load assigns the list returned by the server. After that,
     * refresh and load-more clear or append to that same object.
     */
    private List<Bill> mList;
    TextView tv_jifen;
    /**
     * Read once in init. Its points value fills tv_jifen only then, so pulling to refresh does not
     * change the balance shown.
     */
    User user;

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_integral;
    }

    @Override
    public String setTitle() {
        return "积分详情";
    }

    @Override
    public void initTopBar(TextView tvRight) {
        tvRight.setText("商城");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }
    @Override
    public void init() {
        user= MyApplication.getInstances().getLogin();
        initView();
        initListener();
    }
    //UI
    private void initView() {
        mListView=(ListView) findViewById(R.id.listview);
        mPullablelayout=(SmartPullableLayout) findViewById(R.id.smart_pullable_layout);
        tv_jifen=(TextView) findViewById(R.id.tv_jifen);
        // Concatenating with an empty string turns the points value into text for setText.
        tv_jifen.setText(""+user.getAccountPoints());

    }
    // 监听
    private void initListener() {
        mPullablelayout.setOnPullListener(this);
    }
    @Override
    public void dealOhterClick(View view) {
        // Only the right top-bar text is handled here; it opens the points mall.
        switch (view.getId()) {
            case R.id.tv_right:
                goNextActivity(IntegralMallActivity.class);
                break;
        }
    }
    @Override
    public void requestData() {
        showLoadingPage();
        requestCommunityList("first");
    }
    /**
     * Message codes: 4, 5 and 6 are first-load success, failure and empty; 7, 8 and 9 are the same
     * for a refresh; 10, 11 and 12 are load-more success, failure and no more records. Each
     * refresh and load-more case ends the pull gesture.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // The adapter is created only once, with the list from the first successful
                    // load; later lists reach it through setData.
                    if (adapter==null){
                        adapter=new MyBillAdapter(mContext,mList,1);
                    }
                    mListView.setAdapter(adapter);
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
     * 请求积分列表
     */
    public void requestCommunityList(final String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        // These filter values are fixed and are sent unchanged with every page request.
        data.put("PaymentID", "5");
        data.put("CategoryID", "0");
        data.put("Keyword", "");
        // The stored login token is sent so the server returns this user's bill records.
        data.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERBILLRECORDLIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>"+e.getMessage());
                // A failed first load or refresh switches straight to the error page; a failed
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
                BillListResult listResult = BillListResult.parseToT(response, BillListResult.class);
                // A code of 0 means success. Any other code, or a null result from parsing, posts
                // the failure message for the current flag.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Bill> tempList = listResult.getData();
                    LogUtils.showLog("tempList>>>>"+tempList.toString());
                    if(flag.equals("first")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            // The first load takes the returned list object itself as mList, and
                            // message 4 builds the adapter from it.
                            mList=tempList;
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            // Clearing and refilling keeps mList the same object that was handed
                            // to the adapter.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    }else if(flag.equals("loadingMore")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            // Example: a first page of 10 records followed by a second page of 4
                            // leaves 14 in mList, and message 10 hands them to the adapter.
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
        // Restarting at page 1 makes the refresh reload from the top, and its reply replaces the
        // contents of mList.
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
