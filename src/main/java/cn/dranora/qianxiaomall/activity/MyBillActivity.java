/*
 * Shows the signed-in user's bill records as a paged list, 10 rows per request, with pull-down
 * refresh and pull-up load-more. Each load goes through requestCommunityList with a flag of
 * "first", "refresh" or "loadingMore". The network callback turns the outcome into a numbered
 * message, and the handler makes the matching page-state and list changes. page, mList and adapter
 * are shared between the callbacks and the handler: page is reset to 1 on refresh and raised
 * before each load-more, mList holds the rows fetched so far, and the adapter is built on the
 * first non-empty load.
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
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MyBillAdapter;
import cn.dranora.qianxiaomall.entity.Bill;
import cn.dranora.qianxiaomall.entity.BillListResult;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Description  我的账单
 */
public class MyBillActivity extends BaseMoreStatusActivity implements SmartPullableLayout. OnPullListener {

    private ListView mListView;
    private List<Bill> mList;
    private SmartPullableLayout mPullablelayout;
    /**
     * Number of the page asked for next; it starts at 1, a pull down sets it back to 1, and each
     * pull up raises it by one.
     */
    public int page=1;
    /**
     * Sent as PageSize on every request, whatever the value of page.
     */
    private final int pageSize=10;//统一定死10条


    @Override
    public int getSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    public String setTitle() {
        return "我的账单";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mListView= (ListView) findViewById(R.id.listview);
        mPullablelayout = (SmartPullableLayout)findViewById(R.id.smart_pullable_layout);
    }

    private void initListener() {
        // From here on the layout calls onPullDown and onPullUp on this activity.
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
    }

    @Override
    public void requestData() {
        // The loading page stays up until the first reply is handled by message 4, 5 or 6, or by
        // onError.
        showLoadingPage();
        requestCommunityList("first");
    }

    /**
     * Stays null until the first non-empty load; message 4 then creates it over mList.
     */
    MyBillAdapter adapter;

    /**
     * 获取账单列表
     **/
    public void requestCommunityList(final String flag) {
        // LinkedHashMap keeps the fields in the order they are put below. PaymentID, CategoryID
        // and Keyword go out with the same fixed values on every request.
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("PaymentID","-5");
        data.put("CategoryID","0");
        data.put("Keyword","");
        // The token is read from stored preferences on each call rather than once when the
        // activity opens.
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERBILLRECORDLIST, data, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A failed first load or refresh replaces the content with the error page (a
                // refresh also ends its pull). A failed load-more keeps the list and only shows a
                // toast through code 11.
                if (flag.equals("first")) {
                    showErrorPage();
                }else if(flag.equals("refresh")){
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                }else if(flag.equals("loadingMore")){
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                BillListResult listResult= BillListResult.parseToT(response,BillListResult.class);
                // Code 0 is the only success value. Any other code, or a reply that cannot be
                // parsed, maps to 5, 8 or 11 depending on the flag.
                if(listResult != null && listResult.getCode()==0){
                    List<Bill> tempList =listResult.getData();
                    LogUtils.showLog("tempList>>>>"+tempList.toString());
                    // A flag other than these three strings matches no branch, so the reply is
                    // logged and then dropped.
                    if(flag.equals("first")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            // The first load keeps the returned list itself as mList; later
                            // refreshes and load-more change this same list in place.
                            mList=tempList;
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")){
                        if (tempList.size()==0){
                            handler.sendEmptyMessage(9);
                        }else {
                            // Clearing and refilling, rather than replacing, keeps mList the same
                            // object the adapter was built with.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }


                    }else if(flag.equals("loadingMore")){
                        if (tempList.size()==0){
                            handler.sendEmptyMessage(12);
                        }else {
                            // New rows go after the existing ones; message 10 then hands the grown
                            // list to the adapter.
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }

                }else {
                    if(flag.equals("first")){
                        handler.sendEmptyMessage(5);
                    }else if(flag.equals("refresh")){
                        handler.sendEmptyMessage(8);
                    }else if(flag.equals("loadingMore")){
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is built, so handleMessage runs on that thread and all view and
     * page-state calls below happen there. Codes 4 to 6 close a first load, 7 to 9 a refresh and
     * 10 to 12 a load-more, each split into success, failure and empty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4://第一次初始化适配器
                    // The adapter is built only once; if one already exists, it is set on the list
                    // again as is.
                    if(adapter == null) {

                        adapter = new MyBillAdapter(mContext,mList,0);
                    }
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 5://第一次请求数据失败
                    showErrorPage();
                    break;
                case 6://第一次请求数据为空
                    showEmptyPage();
                    break;
                case 7://下拉刷新获取数据链表成功
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 8://下拉刷新请求数据失败
                    mPullablelayout.stopPullBehavior();
                    // This case is a failure code or an unparsable reply during refresh, so the
                    // rows already shown stay and only the pull ends. A transport error goes to
                    // onError, which shows the error page instead.
                    showSuccessPage();
                    break;
                case 9://下拉刷新请求数据为空
                    // The empty page replaces the list, but mList still holds the earlier rows
                    // because nothing clears it here.
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                case 10://加载更多获取数据链表成功
                    adapter.setData(mList);
                    // No page-state change is needed, because the list is already showing during
                    // load-more.
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11://加载更多请求数据失败
                    // the next pull up asks for the failed page again
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12://请求数据完全
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // Refresh always starts again from the first page, however many pages were loaded before.
        page = 1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is raised before the request. With pages 1 and 2 shown, a pull up asks for page
        // 3; if that fails, message 11 brings page back to 2, so the next pull up asks for 3
        // again.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestCommunityList("loadingMore");
    }
}
