/*
 * Shows a paged list of limited-time goods for one zone, whose id comes from the launching intent
 * and is appended to the request URL. requestData starts the first load, and the pull layout's
 * pull-down and pull-up start a refresh or a load-more. All three go through
 * requestActivityZoneDetail, with a flag that picks the branch. The network callback only updates
 * limitGoodsList and posts a numbered message, and the handler then pushes the list to the
 * adapter, stops the pull animation and switches the page state. The page field is shared by the
 * pull callbacks, the request and the handler, which rolls it back when a load-more fails or comes
 * back empty.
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
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ActivityZoneDetailAdapter;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ActivityZoneDetailActivity extends BaseMoreStatusActivity implements SmartPullableLayout.OnPullListener{
    /**
     * Zone id taken from the intent extra "id"; it is appended to NetUtils.LIMIT_TIME_BUY_GOODS to
     * form the request URL.
     */
    private int id;
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    /**
     * Page number sent with each request: reset to 1 on pull-down, raised on pull-up and lowered
     * again by messages 11 and 12.
     */
    public int page = 1;
    private final int pageSize = 10;
    /**
     * The one list behind the adapter; every branch fills or clears this object rather than
     * replacing it, so the adapter built in initView keeps seeing the current rows.
     */
    private List<LimitGoods> limitGoodsList=new ArrayList<LimitGoods>();
    private ActivityZoneDetailAdapter activityZoneDetailAdapter;

    @Override
    public void requestData() {
         // Read before the first request because requestActivityZoneDetail builds its URL from
         // this field.
         id = getIntent().getExtras().getInt("id");
        LogUtils.showLog("专区的id>>>"+id);
        requestActivityZoneDetail("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_zone_detail;
    }

    @Override
    public String setTitle() {
        return "专区详情";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView(){
        mListView = (ListView) F(R.id.listview);
        mPullablelayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);
        activityZoneDetailAdapter = new ActivityZoneDetailAdapter(mContext,limitGoodsList);
        mListView.setAdapter(activityZoneDetailAdapter);
    }

    private void initListener(){
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }
    /**
     * flag is one of "first", "refresh" or "loadingMore", and any other value makes the callback
     * do nothing; the outcomes map to handler messages as first 4/5/6, refresh 7/8/9 and load-more
     * 10/11/12.
     */
    private void requestActivityZoneDetail(final String flag){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        LogUtils.showLog("限时抢购的id>>>"+id);
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        NetUtils.getDataFromServerByPost(mContext, NetUtils.LIMIT_TIME_BUY_GOODS+id, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到限时抢购商品数据失败>>>"+e.getMessage());
                if(flag.equals("first")){
                    showErrorPage();
                }
                else if(flag.equals("refresh")){
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                }else if(flag.equals("loadingMore")){
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到限时抢购商品数据JSON>>>"+response);
                LimitGoodsListResult listResult = LimitGoodsListResult.parseToT(response, LimitGoodsListResult.class);
                // A null parse result or a non-zero code is treated as failure and handled in the
                // else branch below.
                if (listResult != null && listResult.getCode() == 0) {
                    List<LimitGoods> tempList = listResult.getData();
                    if(flag.equals("first")){
                        if(tempList.size() == 0){
                            handler.sendEmptyMessage(6);
                        }else{
                            limitGoodsList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    }else if(flag.equals("refresh")){
                        // The old rows are dropped before the size check, so an empty refresh
                        // (message 9) leaves an empty list on screen.
                        limitGoodsList.clear();
                        if(tempList.size() == 0){
                            handler.sendEmptyMessage(9);
                        }else{
                            limitGoodsList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    }else if(flag.equals("loadingMore")){
                        // An empty page ends paging with the "reached the bottom" toast; page
                        // steps back in message 12, so the next pull-up asks for it again.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(12);
                        } else {
                            limitGoodsList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }
                } else {
                    // Unlike a transport error, a failed refresh here (message 8) keeps the old
                    // rows and the success page.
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
     * A no-arg Handler binds to the looper of the thread that creates the activity, so
     * handleMessage touches the views on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //第一次请求数据成功调用
                case 4:
                    activityZoneDetailAdapter.setData(limitGoodsList);
                    showSuccessPage();
                    break;

                //第一次请求数据失败调用
                case 5:
                    /**
                     * 进行错误处理
                     */
                    showErrorPage();
                    break;
                // For an empty first load, the empty view is added to the ListView's parent
                // because ListView only toggles the visibility of an empty view that is already in
                // the layout.
                case 6:
                    /**
                     * 修改空白的ListView
                     */
                    View emptyView = View.inflate(mContext,R.layout.view_empty, null);
                    mListView.setEmptyView(emptyView);
                    emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ((ViewGroup)mListView.getParent()).addView(emptyView);
                    showSuccessPage();
                    break;
                case 7:
                    activityZoneDetailAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;

                case 8:
                    /**
                     * 当刷新数据失败时取消下拉刷新正在加载的状态
                     */
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;

                case 9:
                    /**
                     * 当刷新数据为空时取消下拉刷新正在加载的状态
                     */
                    activityZoneDetailAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;

                case 10:
                    activityZoneDetailAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                //获取更多时错误提示
                case 11:
                    // For example, if page 2 fails, page drops back to 1 and the next pull-up
                    // requests page 2 again.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext,"加载更多失败");
                    showSuccessPage();
                    break;

                case 12:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext,"已经到底了");
                    showSuccessPage();
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // Refresh always restarts from the first page, whatever page had been reached.
        page = 1;
        requestActivityZoneDetail("refresh");
    }

    @Override
    public void onPullUp() {
        // page is advanced before the request and rolled back on failure (message 11), so a
        // failed load-more asks for the same page on the next pull-up.
        page ++;
        LogUtils.showLog("page>>>"+page);
        requestActivityZoneDetail("loadingMore");
    }
}
