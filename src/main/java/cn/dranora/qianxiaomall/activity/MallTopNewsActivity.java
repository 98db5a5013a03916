/*
 * Shows a paged, pull-to-refresh list of mall headline articles fetched from the server, and opens
 * a tapped article in a web view. requestList posts one page request, and its callback turns each
 * outcome into a numbered handler message; the flag passed in ("first", "refresh" or
 * "loadingMore") picks the branch. The page field is shared by the pull callbacks and the handler:
 * pull-down resets it to 1, pull-up advances it before the request, and messages 11 and 12 step it
 * back. mList is replaced on the first load and then cleared or extended in place by later loads.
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
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.MallTopNewsAdapter;
import cn.dranora.qianxiaomall.entity.Notice;
import cn.dranora.qianxiaomall.entity.NoticeListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 商城头条列表页
 */

public class MallTopNewsActivity extends BaseMoreStatusActivity implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private List<Notice> mList;
    private MallTopNewsAdapter adapter;
    private SmartPullableLayout mPullablelayout;
    /**
     * One-based page number sent as Page; it is changed only by the pull callbacks and by the
     * handler's rollback cases.
     */
    public int page = 1;
    /**
     * Sent as PageSize, so each pull-up asks for the next ten articles.
     */
    private final int pageSize = 10;

    @Override
    public void requestData() {
        // The loading page stays up until the handler shows success (4 or 6) or error (5), or
        // onError shows the error page.
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    public String setTitle() {
        return "商城头条";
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
        mListView = F(R.id.listview);
        mPullablelayout = F(R.id.smart_pullable_layout);
        // setEmptyView only toggles this view's visibility, so it is also added to the list's
        // parent below; it has to be in the layout to appear when mList is empty.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the article read in the shared list and redraws the rows before leaving for the
        // web view.
        mList.get(position).setIsRead(1);
        adapter.notifyDataSetChanged();
        ChangeToUtil.toWebView(this, mList.get(position).getTitle(), mList.get(position).getUrl());
    }

    public void requestList(final String flag) {

        // LinkedHashMap keeps the fields in insertion order; ChannelID, CategoryID, Keyword and
        // IsRecommend are fixed for this screen, while Page follows the page field.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("ChannelID", "2");
        data.put("CategoryID", "");
        data.put("Keyword", "");
        data.put("IsRecommend", "0");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ARTICLE_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A failed first load or refresh replaces the content with the error page; a
                // failed load-more keeps the list and goes through message 11, which rolls the
                // page back.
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
                NoticeListResult listResult = NoticeListResult.parseToT(response, NoticeListResult.class);
                // A null parse result or a nonzero code counts as failure and is routed to message
                // 5, 8 or 11 below.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Notice> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) {
                            // An empty first page still reaches message 6, which builds the
                            // adapter so the empty view can show.
                            mList = tempList;
                            handler.sendEmptyMessage(6);
                        } else {
                            mList = tempList;
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        if (tempList.size() == 0) {
                            // An empty refresh keeps the current list and only ends the pull.
                            handler.sendEmptyMessage(9);
                        } else {
                            // Refilled in place; message 7 then hands the same list to
                            // adapter.setData.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
                        if (tempList.size() == 0) {
                            // An empty page means the end of the data. The page counter was
                            // already advanced in onPullUp and steps back in message 12, so the
                            // next pull-up asks for it again.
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

    /**
     * Built with the default constructor while the activity is constructed, so messages run on
     * that thread and may touch views. Message numbers: 4 to 6 answer the first load, 7 to 9 a
     * refresh, and 10 to 12 a load-more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 4:
                    // The adapter is created here or, for an empty first load, in case 6. Cases 7
                    // and 10 call adapter.setData, so they rely on one of them having run first.
                    adapter = new MallTopNewsAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    adapter = new MallTopNewsAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 11:
                    // Undoes the increment from onPullUp so the failed page is asked for again:
                    // page 4 fails, page drops back to 3, and the next pull-up requests 4 again.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // Back to the first page; on success message 7 swaps in the whole new list.
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // Advanced before the request: with pages 1 to 3 shown, this asks for page 4.
        page += 1;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }


}
