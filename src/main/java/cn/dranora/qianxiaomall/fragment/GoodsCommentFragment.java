/*
 * Shows a paged list of comments for the goods open in the hosting GoodsDetailActivity, fetched by
 * POST. A first load, a pull-down refresh or a pull-up load-more each call requestCommunityList
 * with the flag "first", "refresh" or "loadingMore". The response callback turns the flag and the
 * outcome into a message code for handler. handler then sets the adapter or its data, stops the
 * pull animation and switches loadPage between success, error and empty states. The page field is
 * shared: the pull callbacks set it before a request, and handler steps it back after a failed or
 * empty load-more.
 */
package cn.dranora.qianxiaomall.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.adapter.GoodsCommentListAdapter;
import cn.dranora.qianxiaomall.entity.GoodsComment;
import cn.dranora.qianxiaomall.entity.GoodsCommentListResult;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class GoodsCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, SmartPullableLayout.OnPullListener {


    /**
     * Page number sent to the server, starting at 1. Pull-up increments it before the request and
     * pull-down resets it to 1. A failed or empty load-more takes it back (messages 11 and 12).
     */
    public int page = 1;// 第一页
    /**
     * Sent as the PageSize field only; nothing here trims a response to this size.
     */
    private final int pageSize = 10;// 每页显示10条数据
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    /**
     * Rows behind the list view: the first page replaces this list, while refresh and load-more
     * change it in place before handing it to the adapter.
     */
    private List<GoodsComment> mList;
    /**
     * Set only by message 4, after a non-empty first load; messages 7 and 10 reuse it.
     */
    GoodsCommentListAdapter adapter;
    private GoodsDetailActivity goodsDetailActivity;
    @Override
    protected void requestData() {
        loadPage.showLoadingPage();
        requestCommunityList("first");
    }

    @Override
    protected void initView() {
        // The cast requires the fragment to sit in a GoodsDetailActivity, whose goods id is
        // appended to the request URL.
        goodsDetailActivity = (GoodsDetailActivity) getActivity();
        mListView = F(R.id.listview);
        mPullablelayout = F(R.id.smart_pullable_layout);
        mList = new ArrayList<>();
        // Starts with an empty adapter until message 4 installs one over the loaded rows.
        mListView.setAdapter(new GoodsCommentListAdapter(mContext, mList));

    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.pull_common_list;
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    protected void dealOnClick(View v) {

    }

    /**
     * 获取订单商品评论
     */
    public void requestCommunityList(final String flag) {
        // LinkedHashMap keeps the fields in insertion order (Page, PageSize, Token). A flag other
        // than the three handled strings posts no message.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERITEMCOMMETN+goodsDetailActivity.getGoodsId(), data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A transport error on the first load or a refresh shows the error page; refresh
                // also stops the pull. Load-more goes through message 11 so the page number is
                // stepped back.
                if (flag.equals("first")) {
                    loadPage.showErrorPage();
                } else if (flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    loadPage.showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                // A null parse result or a non-zero code falls through to the failure branch
                // below.
                GoodsCommentListResult result = GoodsCommentListResult.parseToT(response,GoodsCommentListResult.class);
                if(result!=null&&result.getCode()==0){
                    List<GoodsComment> tempList = result.getData();
                    LogUtils.showLog("tempList>>>>"+tempList.toString());
                    if(flag.equals("first")){
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(6);
                        }else{
                            // The first page's list becomes mList itself; message 4 then builds a
                            // new adapter around it.
                            mList = tempList;
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")){
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            // Clearing and refilling keeps the same list object, so
                            // adapter.setData in message 7 gets the fresh rows.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    }else if (flag.equals("loadingMore")) {
                        // Example: pulling up from page 2 requests page 3; if it comes back empty,
                        // message 12 returns page to 2, so the next pull-up asks for page 3 again.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }
                }else{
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
     * A no-argument Handler posts to the looper of the thread that builds the fragment. The
     * network callbacks send codes here, and all view changes happen in this method.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Successful first load: new adapter over mList, then leave the loading state.
                case 4:
                    adapter = new GoodsCommentListAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    loadPage.showSuccessPage();
                    break;
                case 5:// 第一次加载数据失败
                    loadPage.showErrorPage();
                    break;
                case 6:// 第一次加载数据为空
                    loadPage.showEmptyPage();
                    break;
                case 7:// 下拉成功
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 8:// 下拉失败
                    mPullablelayout.stopPullBehavior();
                    loadPage.showSuccessPage();
                    break;
                case 9:// 下拉为空
                    loadPage.showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                case 10:// 上拉加载更多成功
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:// 加载更多失败
                    // Undoes the increment made in onPullUp, so the failed page is requested again
                    // next time.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12:// 没有更多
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDown() {
        // A refresh always starts over from the first page.
        page = 1;
        requestCommunityList("refresh");
    }

    @Override
    public void onPullUp() {
        // Advanced before the request; messages 11 and 12 take it back if nothing arrives.
        page++;
        LogUtils.showLog("page>>>"+page);
        requestCommunityList("loadingMore");
    }


}
