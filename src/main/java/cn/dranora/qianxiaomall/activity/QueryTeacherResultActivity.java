/*
 * Shows a paged list of search results for a keyword passed in the intent, and opens a detail
 * screen for a tapped row. requestData reads the keyword and loads page 1. requestList posts the
 * page, page size, keyword and stored token to the salesman list endpoint, tagged with a flag:
 * "first", "refresh" or "loadingMore". Its callback parses the reply, updates mList, and sends a
 * numbered message to handler, which then rebuilds or updates the adapter, stops the pull gesture,
 * switches pages or shows toasts. Pull-down resets page to 1 before refreshing, and pull-up
 * advances page before loading more.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.dranora.qianxiaomall.adapter.QueryTeacherResultAdapter;
import cn.dranora.qianxiaomall.entity.Salesman;
import cn.dranora.qianxiaomall.entity.SalesmanListResult;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/*
查询老师结果页
 */
public class QueryTeacherResultActivity extends BaseMoreStatusActivity implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {

    /**
     * Sent as PageSize on every request. The end of the list is not found by comparing a reply's
     * size with this value; only an empty load-more reply (message 12) reports it.
     */
    private final int pageSize = 10;

    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    private List<Salesman> mList;

    /**
     * A 1-based page index shared by requestList, the pull callbacks and message 11.
     */
    public int page = 1;
    private String keyword;
    QueryTeacherResultAdapter adapter;

    @Override
    public void requestData() {
        // The keyword is read once and resent unchanged as Keyword on every first, refresh and
        // load-more request.
        keyword = getIntent().getExtras().getString("keyword");
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    public String setTitle() {
        return "查询结果";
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
        mListView = (ListView) F(R.id.listview);
        mPullablelayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
        // ListView.setEmptyView swaps visibility between the list and this view by whether the
        // adapter is empty. The view is added to the list's parent so that it has a place in the
        // layout to appear in.
        View emptyView = View.inflate(mContext, R.layout.layout_list_empty_view, null);
        mListView.setEmptyView(emptyView);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(emptyView);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes mList directly, which works because the adapter is built on mList
        // and later fed mList again. For example, tapping the third row sends mList.get(2).getID()
        // as "id".
        bundle.putString("id", mList.get(position).getID());
        goNextActivity(TeacherDetailActivity.class, bundle);
    }

    /**
     * The flag decides which UI reaction follows. An unknown flag sends no message, so nothing
     * updates.
     */
    public void requestList(final String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Keyword", keyword);
        // The token is read from storage on each call rather than cached, so a token saved later
        // is picked up by the next pull.
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SALESMAN_LIST, data, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // This branch handles transport failures. A failed refresh replaces the list with
                // the error page, while a failed load-more keeps the list and goes through message
                // 11.
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                SalesmanListResult listResult = SalesmanListResult.parseToT(response, SalesmanListResult.class);

                // A null parse result or a non-zero code falls to the else branch, which sends
                // message 5, 8 or 11 by flag.
                if (null != listResult && listResult.getCode() == 0) {
                    List<Salesman> tempList = listResult.getData();
                    LogUtils.showLog("tempList>>>>" + tempList.toString());
                    if (flag.equals("first")) {
                        // An empty first page still shows the success page, which then shows the
                        // empty view set up in initView; it is kept as mList too, so a later
                        // refresh or load-more has a list to fill.
                        mList = tempList;
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        // An empty refresh leaves mList and the adapter untouched (message 9), so
                        // the old rows stay on screen.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            // Refresh replaces the list in place, so mList must already hold a
                            // first-load result.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            // Pages accumulate here: after pages 1 and 2 of 10 rows each, mList
                            // holds 20 rows.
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
        // Resetting to 1 means the next pull-up asks for page 2, whatever page was reached before.
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page number is advanced before the request. A failed load-more (message 11) rolls it
        // back, so the next pull-up asks for the same page; an empty one does not.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }
    /**
     * Maps the message numbers sent from requestList to UI steps: 4 and 6 for the first load, 5
     * for a first-load server failure, 7 to 9 for refresh outcomes, and 10 to 12 for load-more
     * outcomes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // Messages 4 and 6 come from the first load, non-empty and empty, so they are
                    // where the adapter is built; later messages reuse it.
                    adapter = new QueryTeacherResultAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                // A server-level failure on the first load has no list to fall back on, so the
                // error page is shown.
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    adapter = new QueryTeacherResultAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 7:
                    // Messages 7 and 10 call the adapter, so they assume an earlier first load
                    // already built it through message 4 or 6.
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // A refresh rejected by the server keeps the current list and returns to the
                // success page, whereas a transport error in onError shows the error page.
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // No showSuccessPage here, because load-more only happens from a list already on
                // the success page.
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:
                    // the next pull-up asks for the failed page again
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                // The page index is left advanced, so a further pull-up asks for the page after
                // this empty one.
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }
    };
}
