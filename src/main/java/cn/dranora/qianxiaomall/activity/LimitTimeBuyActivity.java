/*
 * Loads the current limit-time sale, shows a countdown to its end and lists its goods page by
 * page. requestData fetches the sales with a GET; with flag 1 the reply goes to setLimitTime,
 * which posts the first sale's ID to the handler, and the handler then requests the first page of
 * goods. Pull down and pull up reuse the same goods request with the "refresh" or "loadingMore"
 * flag, sharing page, limitId and limitGoodsList. The goods callbacks report by posting numbered
 * messages, and the handler then updates the adapter, the pull layout, the page number and the
 * visible page.
 */
package cn.dranora.qianxiaomall.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import cn.dranora.commonlibrary.utils.timeutils.TimerUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.LimitTimeBuyAdapter;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitTimeBuyActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult, SmartPullableLayout.OnPullListener {
    private ListView mListView;
    /**
     * Message code that starts the goods request; it lies outside the codes 4 to 12 used for goods
     * results, so the handler's cases stay distinct.
     */
    private final int REQUEST_LIMIT_BUY_GOODS = 13;
    /**
     * Set only when the handler receives message 13; a pull before that requests goods for the
     * default id 0.
     */
    private int limitId;
    private LimitTimeBuyAdapter limitTimeBuyAdapter;
    private TextView mTvTime;
    private SmartPullableLayout mPullablelayout;
    /**
     * One-based page number sent as Page: reset to 1 on pull down, raised on pull up and lowered
     * again by messages 11 and 12.
     */
    public int page = 1;
    private final int pageSize = 10;
    /**
     * The same list instance is given to the adapter and passed back through setData; first and
     * load-more replies append to it, and a successful refresh clears it.
     */
    private List<LimitGoods> limitGoodsList = new ArrayList<>();

    @Override
    public void requestData() {
        requestLimitTimeBuy();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_limit_time_buy;
    }

    @Override
    public String setTitle() {
        return "限时抢购";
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
        mTvTime = ((TextView) F(R.id.tv_time));
        mPullablelayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);

        limitTimeBuyAdapter = new LimitTimeBuyAdapter(mContext, limitGoodsList);
        mListView.setAdapter(limitTimeBuyAdapter);
    }

    private void initListener() {
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    private void requestLimitTimeBuy() {
        // The flag 1 given to MyCallBack is the value onSuccessResult switches on to reach
        // setLimitTime.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.LIMIT_TIME_BUY, new MyCallBack(this, 1, true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                LogUtils.showLog("限时抢购JSON>>>" + result);
                setLimitTime(result);
                break;
            case 2:
                LogUtils.showLog("限时抢购商品JSON>>>" + result);
                showSuccessPage();
                break;
        }
    }

    @Override
    public void onFaileResult(String result, int flag) {

    }

    /**
     * Reads only the first entry of Data: its ID selects the goods to load and its EndDate drives
     * the countdown. A missing or empty Data shows the empty view. Non-zero Code or a parse failure
     * leaves both the countdown and the goods list unstarted.
     */
    private void setLimitTime(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.optJSONArray("Data");
            if (jsonObject.optInt("Code") == 0 && dataArray != null && dataArray.length() > 0) {
                JSONObject timeJsonObject = dataArray.optJSONObject(0);
                String endDateString = timeJsonObject.optString("EndDate");

                int id = timeJsonObject.optInt("ID");
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                message.setData(bundle);
                message.what = REQUEST_LIMIT_BUY_GOODS;
                // The goods request is posted before EndDate is parsed, so the goods still load
                // when the date fails to parse and only the countdown is lost.
                handler.sendMessage(message);

                // The pattern must match the EndDate text exactly, and parsing uses the device's
                // default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endDate = simpleDateFormat.parse(endDateString);
                long currentTimeMillis = System.currentTimeMillis();
                // Milliseconds left until the end; an end one day ahead gives 86,400,000, and a
                // sale that has already ended gives a negative value, which is passed on
                // unchanged.
                long time = endDate.getTime() - currentTimeMillis;
                TimerUtils.getTimer(0, mContext, time, "dd天HH:mm:ss", R.drawable.shape_limit_time_buy)
                        .setTimerPadding(10, 10, 10, 10)
                        .setTimerTextColor(Color.WHITE)
                        .setTimerTextSize(35)
                        .setTimerGapColor(Color.BLACK)
                        .getmDateTv(mTvTime);
            } else if (jsonObject.optInt("Code") == 0) {
                // No current limit-time activity: the empty view, as for an empty goods list.
                handler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the messages posted by setLimitTime and by the goods callbacks, so adapter, layout
     * and page changes are all made in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    limitTimeBuyAdapter.setData(limitGoodsList);
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    // Each time message 6 arrives, another empty view is inflated and added to the
                    // list's parent.
                    View empty = View.inflate(mContext, R.layout.view_empty, null);
                    mListView.setEmptyView(empty);
                    empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ViewGroup) mListView.getParent()).addView(empty);
                    showSuccessPage();
                    break;
                case 12:
                    // Undoes the increment from onPullUp, so the next pull up asks for the same
                    // page again.
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    showSuccessPage();
                    break;
                // Refresh returned goods: the list was cleared and refilled in onResponse, so the
                // adapter is simply rebound.
                case 7:
                    limitTimeBuyAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // Refresh failed: the old list is kept and only the pull animation stops.
                case 8:
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // Refresh returned nothing: the list was already cleared, so the adapter is
                // rebound to an empty list.
                case 9:
                    limitTimeBuyAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                // Load more appended goods; the page is already visible, so showSuccessPage is not
                // called.
                case 10:
                    limitTimeBuyAdapter.setData(limitGoodsList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    showSuccessPage();
                    break;
                case REQUEST_LIMIT_BUY_GOODS:
                    // Stored so that later pulls request goods for the same sale.
                    limitId = msg.getData().getInt("id");
                    requestLimitBuyGoods(msg.getData().getInt("id"), "first");
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // A refresh always restarts at page 1, whatever page load more had reached.
        page = 1;
        requestLimitBuyGoods(limitId, "refresh");
    }

    /**
     * The page is advanced before the request is sent, so the request asks for the next page; a
     * failed or empty load-more steps it back (messages 11 and 12).
     */
    @Override
    public void onPullUp() {
        page++;
        LogUtils.showLog("page>>>" + page);
        requestLimitBuyGoods(limitId, "loadingMore");
    }

    private void requestLimitBuyGoods(int id, final String flag) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        LogUtils.showLog("限时抢购的id>>>" + id);
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        // The sale id is appended to the URL path, while paging goes in the form parameters; for
        // example, the second pull up after the first load sends Page=3 and PageSize=10.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.LIMIT_TIME_BUY_GOODS + id, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到限时抢购商品数据失败>>>" + e.getMessage());
                // The first load and refresh show the error page directly from the callback, while
                // load more goes through message 11, which also rolls back the page.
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
                LogUtils.showLog("获取到限时抢购商品数据JSON>>>" + response);
                LimitGoodsListResult listResult = LimitGoodsListResult.parseToT(response, LimitGoodsListResult.class);
                // A null parse result or a non-zero Code counts as failure and is reported as
                // message 5, 8 or 11, depending on the flag.
                if (listResult != null && listResult.getCode() == 0) {
                    List<LimitGoods> tempList = listResult.getData();
                    if (flag.equals("first")) {
                        if (tempList.size() == 0) { // 空
                            handler.sendEmptyMessage(6);
                        } else { // 有数据
                            // The shared list is changed here in the callback, and the adapter
                            // sees the change only when the handler calls setData.
                            limitGoodsList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }

                    } else if (flag.equals("refresh")) {
                        // Cleared before the size check, so an empty refresh reply also empties
                        // the list.
                        limitGoodsList.clear();
                        if (tempList.size() == 0) { // 空
                            handler.sendEmptyMessage(9);
                        } else { // 有数据
                            limitGoodsList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }

                    } else if (flag.equals("loadingMore")) {
                        if (tempList.size() == 0) { // 空
                            handler.sendEmptyMessage(12);
                        } else { // 有数据
                            limitGoodsList.addAll(tempList);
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
}
