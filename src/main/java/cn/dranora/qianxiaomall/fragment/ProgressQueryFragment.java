/*
 * Loads paged ApplyProgress rows from the server and shows them in a pull-to-refresh list, with a
 * shared empty view and the base class's load page for the error and success states.
 * requestProgressList posts the current page, the page size and the stored token. Its callback
 * edits progressList according to a flag string ("first", "refresh" or "loadingMore") and sends
 * one message code to handler, which updates the adapter, the empty view, the pull gesture and the
 * load page. The page field is shared by onResume, the two pull callbacks, the request and the
 * handler, and onResume reloads page 1 on every resume.
 */
package cn.dranora.qianxiaomall.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ProgressQueryAdapter;
import cn.dranora.qianxiaomall.entity.ApplyProgress;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ProgressQueryFragment extends BaseFragment implements SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private SmartPullableLayout mPullableLayout;
    /**
     * Created by whichever of FIRST, FIRST_EMPTY or REFRESH runs first and reused after that; the
     * other success cases call it without a null check.
     */
    private ProgressQueryAdapter progressQueryAdapter;
    private View emptyView;//空视图
    /**
     * Sent as PageSize with every request, so each page asks for up to 10 rows.
     */
    private final int pageSize = 10;
    /**
     * One-based page index. onResume and pull-down reset it to 1 and pull-up increments it before
     * requesting; a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True until the first request starts; requestData uses it to skip reloading before onResume
     * has run a request.
     */
    private boolean isFirst = true;
    /**
     * Message codes for handler: each pairs a flag with an outcome (data, empty or failure), and
     * the callback sends exactly one per handled response.
     */
    private static final int FIRST = 4;//首次加载
    private static final int FIRST_ERROR = 5;//首次加载失败
    private static final int FIRST_EMPTY = 6;//首次加载为空
    private static final int REFRESH = 7;//刷新成功
    private static final int REFRESH_ERROR = 8;//刷新失败
    private static final int REFRESH_EMPTY = 9;//刷新为空
    private static final int LOADINGMORE = 10;//加载更多成功
    private static final int LOADINGMORE_EMPTY = 12;//加载更多为空（没有更多）
    private static final int LOADINGMORE_ERROR = 11;//加载更多失败
    /**
     * Shared by the network callback, which fills it, and handler, which hands it to the adapter.
     * A first load with rows replaces this reference with the parsed Data list, so later refreshes
     * and load-mores edit that list.
     */
    public List<ApplyProgress.DataOrderBean> progressList = new ArrayList<>();

    @Override
    protected void requestData() {
        // The first load comes from onResume, which clears isFirst; later calls (retry from the
        // error page) reload under the "first" flag.
        if (!isFirst) {
            requestProgressList("first");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means coming back to the fragment drops any loaded extra pages: the
        // "first" path clears the list and starts again from page 1.
        page = 1;
        requestProgressList("first");
    }

    @Override
    protected void initView() {
        mListView = (ListView) F(R.id.listview);
        mPullableLayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_progress_query;
    }

    @Override
    protected void initListener() {
        mPullableLayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View view) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * each case ends the visible loading state. Every case except FIRST_ERROR ends on the success
     * page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIRST:
                    if (progressQueryAdapter == null) {
                        progressQueryAdapter = new ProgressQueryAdapter(mContext, progressList);
                        mListView.setAdapter(progressQueryAdapter);
                    } else {
                        // setData receives the whole list, whose reference may have changed since
                        // the adapter was built.
                        progressQueryAdapter.setData(progressList);
                    }
                    loadPage.showSuccessPage();
                    break;
                case FIRST_ERROR:
                    loadPage.showErrorPage();
                    break;
                case FIRST_EMPTY:
                    if (progressQueryAdapter == null) {
                        progressQueryAdapter = new ProgressQueryAdapter(mContext, progressList);
                        mListView.setAdapter(progressQueryAdapter);
                    } else {
                        progressQueryAdapter.setData(progressList);
                    }
                    // The empty view is inflated and added to the list's parent on the first empty
                    // result and reused after. It is shown only while the adapter reports no items.
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    loadPage.showSuccessPage();
                    break;
                case REFRESH:
                    if (progressQueryAdapter == null) {
                        progressQueryAdapter = new ProgressQueryAdapter(mContext, progressList);
                        mListView.setAdapter(progressQueryAdapter);
                    } else {
                        progressQueryAdapter.setData(progressList);
                    }
                    // Ends the pull gesture that started the refresh; each refresh and load-more
                    // case does the same so the layout does not stay in its pulling state.
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case REFRESH_ERROR:
                    ToastUtils.showErrorToast(mContext, "刷新失败");
                    mPullableLayout.stopPullBehavior();
                    // A failed refresh keeps the rows already shown and reports the failure only
                    // with a toast.
                    loadPage.showSuccessPage();
                    break;
                // Unlike the first-load path, this does not create an adapter: a refresh is pulled
                // on the shown list, which a first load has given one.
                case REFRESH_EMPTY:
                    progressQueryAdapter.setData(progressList);
                    if (emptyView == null) {
                        emptyView = View.inflate(mContext, R.layout.view_empty, null);
                        mListView.setEmptyView(emptyView);
                        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) mListView.getParent()).addView(emptyView);
                    }
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case LOADINGMORE:
                    // progressList already holds the appended page, so the adapter gets every
                    // loaded row, not just the new page.
                    progressQueryAdapter.setData(progressList);
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case LOADINGMORE_ERROR:
                    page--;
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                // The list is unchanged when a later page has no rows, so only a toast and the end
                // of the gesture are needed.
                case LOADINGMORE_EMPTY:
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    mPullableLayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
            }
        }
    };

    //获取进度数据
    private void requestProgressList(final String flag) {
        isFirst = false;
        // LinkedHashMap keeps the parameters in insertion order: Page, PageSize, Token.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.QUERY_PROGRESS, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("进度查询失败>>>" + e.getMessage());
                // A failed first load shows the error page straight from the callback, not through
                // handler.
                if (flag.equals("first")) {
                    loadPage.showErrorPage();
                } else if (flag.equals("refresh")) {
                    handler.sendEmptyMessage(REFRESH_ERROR);
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(LOADINGMORE_ERROR);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("进度查询json>>>" + response);
                Gson gson = new Gson();
                // Code 0 marks success; any other code sends the failure message for the current
                // flag. A flag other than the three known strings sends no message.
                ApplyProgress applyProgress = gson.fromJson(response,ApplyProgress.class);
                if (applyProgress.Code==0){//成功
                    if (flag.equals("first")){
                        // Cleared before the size check, so FIRST_EMPTY leaves the adapter with an
                        // empty list and the empty view shows.
                        progressList.clear();
                        if (applyProgress.Data.size()==0){
                            handler.sendEmptyMessage(FIRST_EMPTY);
                        }else {
                            // Assigns the parsed list itself rather than copying it into the old
                            // one.
                            progressList=applyProgress.Data;
                            handler.sendEmptyMessage(FIRST);
                        }
                    }else if (flag.equals("refresh")){
                        // An empty refresh clears the old rows too, so none stays shown.
                        if (applyProgress.Data.size()==0){
                            progressList.clear();
                            handler.sendEmptyMessage(REFRESH_EMPTY);
                        }else {
                            progressList.clear();
                            progressList.addAll(applyProgress.Data);
                            handler.sendEmptyMessage(REFRESH);
                        }
                    }else if (flag.equals("loadingMore")){
                        if (applyProgress.Data.size()==0){
                            handler.sendEmptyMessage(LOADINGMORE_EMPTY);
                        }else {
                            // Appends after the earlier pages. For example, page 1 with 10 rows
                            // and page 2 with 4 rows leave 14 rows in the list.
                            progressList.addAll(applyProgress.Data);
                            handler.sendEmptyMessage(LOADINGMORE);
                        }
                    }
                }else {
                    if (flag.equals("first")) {
                        handler.sendEmptyMessage(FIRST_ERROR);
                    } else if (flag.equals("refresh")) {
                        handler.sendEmptyMessage(REFRESH_ERROR);
                    } else if (flag.equals("loadingMore")) {
                        handler.sendEmptyMessage(LOADINGMORE_ERROR);
                    }
                }


            }
        });
    }

    @Override
    public void onPullDown() {//刷新
        // Pull-down restarts from page 1, and the refresh path replaces the list with that page.
        page = 1;
        requestProgressList("refresh");
    }

    @Override
    public void onPullUp() {//加载更多
        // Incremented before the request and rolled back on error (LOADINGMORE_ERROR). For example,
        // a failed load of page 3 makes the next pull-up ask for page 3 again.
        page++;
        requestProgressList("loadingMore");
    }


}
