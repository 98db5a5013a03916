/*
 * Shows the signed-in user's notices as a paged list with pull-down refresh and pull-up paging,
 * plus a top-bar action that marks every notice read. Each list request posts Page, PageSize and
 * the stored Token. Its callback updates mList, then sends a numeric code to the handler, which
 * updates the adapter, the pull layout and the page state. The flag string passed to requestList
 * picks which of three paths a reply follows, and page is the counter the pull callbacks move.
 * Tapping a notice marks it read in the local list and opens its URL in a web view.
 */
package cn.dranora.qianxiaomall.activity;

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
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MsgAdapter;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.Notice;
import cn.dranora.qianxiaomall.entity.NoticeListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own item-click, pull and MyCallBack result listener, so all three kinds of events
 * arrive at methods of this one instance.
 */
public class MyMsgActivity extends BaseMoreStatusActivity implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener, MyCallBack.SuccessResult {
    /**
     * Holds the shown notices. It is null until a first load returns code 0; after that the same
     * list object is cleared, extended and handed to the adapter.
     */
    private List<Notice> mList;
    private MsgAdapter adapter;
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;

    //分页数据
    private final int pageSize = 10;  //每页显示的数量
    /**
     * Page number of the last request. A pull-down resets it to 1, and a pull-up raises it by one
     * before asking.
     */
    public int page = 1;  //页码

    /**
     * Shows the loading page and starts the first load with the current page, which starts at 1.
     */
    @Override
    public void requestData() {
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    public String setTitle() { return "我的消息"; }

    /**
     * The right-hand text serves as the mark-all-read button: dealOhterClick matches its tv_right
     * id and calls allMarkRead.
     */
    @Override
    public void initTopBar(TextView tvRight) {
        tvRight.setText("全部已读");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mListView = (ListView) F( R.id.listview );
        mPullablelayout = (SmartPullableLayout) F( R.id.smart_pullable_layout );
        // The empty view is inflated without a parent, so it is added to the list's parent below.
        // setEmptyView only switches visibility and does not place the view in the layout.
        View emptyView = View.inflate( mContext , R.layout.layout_list_empty_view , null );
        mListView.setEmptyView( emptyView );
        emptyView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT ) );
        ((ViewGroup) (mListView.getParent())).addView( emptyView );
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                allMarkRead();
                break;
        }
    }

    /**
     * position indexes mList directly, which holds because the adapter is built from that list.
     * The read flag is set before leaving so the row shows as read on return, and nothing here
     * reports it to the server.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mList.get(position).setIsRead(1);
        adapter.notifyDataSetChanged();
        ChangeToUtil.toWebView(this, mList.get(position).getTitle(), mList.get(position).getUrl());
    }

    /**
     * Network callbacks post a message code here, and all view updates run from this handler.
     * Codes 4-5 answer the first load, 7-9 answer a refresh, and 10-12 answer load-more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The adapter is only created here, after a first load succeeds. Until then adapter
                // and mList stay null.
                case 4:{
                    adapter = new MsgAdapter(mContext , mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                }
                case 5:
                    showErrorPage();
                    break;
                case 7:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // Code 8: the refresh reply was unparsable or had a non-zero code, so the old list
                // stays on screen.
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;

                // Code 9: the refresh returned no items, and mList is left as it was, so the
                // previous notices remain visible.
                case 9:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;


                // Code 10: the new page was already appended to mList in the callback, and setData
                // passes the longer list to the adapter.
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:
                    // the next pull-up asks for the failed page again
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast( mContext , "加载更多失败" );
                    break;
                // Code 12: the requested page came back empty, so there is nothing further to
                // show.
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast( mContext , "已经到底了" );
                    break;
            }
        }
    };

    /**
     * flag must be "first", "refresh" or "loadingMore"; any other value sends no message. The
     * request uses the current page, so callers set page before calling.
     */
    public void requestList(String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page) );
        data.put("PageSize", String.valueOf(pageSize) );
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.NOTIFICATION_LIST, data,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.showLog( "获取到看的数据失败>>>" + e.getMessage() );
                        // First-load and refresh errors call showErrorPage directly from the
                        // callback instead of going through the handler; a refresh ends its pull.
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
                        LogUtils.showLog( "获取到看的数据JSON>>>" + response );
                        // A reply that parses to null or carries a non-zero code is treated as a
                        // failure of the same flag.
                        NoticeListResult listResult = NoticeListResult.parseToT( response , NoticeListResult.class );
                        if (listResult != null && listResult.getCode() == 0) {
                            List<Notice> tempList = listResult.getData();

                            if (flag.equals("first")) {
                                // An empty first page gets an (empty) adapter too, which shows the
                                // empty view, so a later refresh or load-more has a list to fill.
                                mList = tempList;
                                handler.sendEmptyMessage(4);
                            } else if (flag.equals("refresh")){
                                // An empty refresh reply does not clear the list, so the notices
                                // already shown remain.
                                if (tempList.size() == 0) {
                                    handler.sendEmptyMessage(9);
                                } else {
                                    mList.clear();
                                    mList.addAll( tempList );
                                    handler.sendEmptyMessage(7);
                                }
                            } else if (flag.equals("loadingMore")){
                                // An empty load-more page leaves page at its raised value.
                                if (tempList.size() == 0) {
                                    handler.sendEmptyMessage(12);
                                } else {
                                    mList.addAll(tempList);
                                    handler.sendEmptyMessage(10);
                                }
                            }
                        } else {
                            // Failures are reported as code 5, 8 or 11, matching the first-load,
                            // refresh and load-more paths.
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
     * Example: after pages 1 to 3 are loaded (30 notices), a pull-down sets page to 1, and a
     * non-empty reply replaces all 30 with the 10 from page 1.
     */
    @Override
    public void onPullDown() {
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page is advanced before the request. It is rolled back on failure (message 11) but not
        // on an empty page, after which a later pull-up asks for the page after that.
        ++page;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }

    /**
     * Without a login it sends the user to the login screen and makes no server call. Otherwise it
     * posts only the Token and tags the reply with flag 1, which onSuccessResult switches on.
     */
    private void allMarkRead(){
        if (!MyUtils.isUserLogin(mContext)){
            MyApplication.getInstances().goLogin(mContext);
        } else {
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("Token", SPUtils.newIntance(mContext).getToken());
            NetUtils.getDataFromServerByPost(mContext, NetUtils.NOTIFICATION_ALLMARKREAD, data, new MyCallBack(this, 1, true));
        }
    }

    /**
     * Flag 1 is the mark-all-read reply. When it parses as a BaseResult and a list has been
     * loaded, every notice in the current list is marked read locally and the adapter redraws.
     */
    @Override
    public void onSuccessResult(String response, int flag) {
        switch (flag){
            case 1:
                BaseResult baseResult = BaseResult.parseToT(response, BaseResult.class);
                // the list stays unset until a first load succeeds
                if(baseResult != null && mList != null){
                   for (Notice notice : mList){
                       notice.setIsRead(1);
                   }
                   adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Failed replies are ignored here, so the list keeps its current read flags.
     */
    @Override
    public void onFaileResult(String response, int flag) {

    }
}
