/*
 * Shows the user's coupons in three tabs and pages them ten at a time from the voucher list
 * endpoint. It also lets the user redeem a code through a dialog. Tab clicks, pull-down and
 * pull-up all go through requestList, whose network callback fills mList and posts a numbered
 * message to handler. handleMessage then hands the list to the adapter and either switches the
 * page state or ends the pull. page and statusFlag are shared by these paths: each request sends
 * their values at call time, and replies are checked against the current statusFlag. Per-tab
 * counts come from a separate request, and its result, like the redeem result, arrives in
 * onSuccessResult.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.dranora.qianxiaomall.adapter.HasUseCouponAdapter;
import cn.dranora.qianxiaomall.dialog.ChangeCouponDialog;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.Coupon;
import cn.dranora.qianxiaomall.entity.CouponListResult;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult,SmartPullableLayout.OnPullListener {

    private TextView mTvUnUse;
    private TextView mTvHasUse;
    private TextView mTvOutTime;
    private ListView mListView;
    private SmartPullableLayout mPullablelayout;
    private List<Coupon> mList;
    /**
     * Page number of the next list request. Tab switches, pull-down and a redeem on the first tab
     * reset it to 1, pull-up raises it, and a failed load-more lowers it again.
     */
    public int page = 1;
    private final int pageSize = 10;
    private Handler handler;
    HasUseCouponAdapter adapter;
    /**
     * Selected tab and the Status value sent with every list request: 1 for tv_unuse, 2 for
     * tv_has_use, 3 for tv_out_time. The adapter receives the same value through setFlag.
     */
    int statusFlag = 1;
    /**
     * Created on first use in showPopDialog and then kept, so the same instance is shown again
     * later and is dismissed after a successful redeem.
     */
    ChangeCouponDialog changeCouponDialog;

    public MyCouponActivity() {
        // The no-argument Handler binds to the looper of the thread that runs the constructor.
        // Messages 4 to 12 report a list request's kind (first, refresh, load more) and its
        // outcome (data, error code, empty).
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //第一次请求成功
                    case 4:
                        adapter.setData(mList);
                        showSuccessPage();
                        break;
                    //第一次加载请求失败
                    case 5:
                        showErrorPage();
                        break;
                    //第一次加载请求数据为空
                    case 6:
                        // The callback clears mList before posting this message, and the success
                        // page is shown rather than a separate empty page.
                        adapter.notifyDataSetChanged();
                        showSuccessPage();
                        break;
                    case 7:     //下拉更新
                        adapter.setData(mList);
                        mPullablelayout.stopPullBehavior();
                        showSuccessPage();
                        break;
                    case 8:     //下拉更新失败
                        mPullablelayout.stopPullBehavior();
                        showSuccessPage();
                        break;
                    case 9:     //下拉更新数据为空
                        adapter.notifyDataSetChanged();
                        mPullablelayout.stopPullBehavior();
                        showSuccessPage();
                        break;
                    case 10:    //上拉加载更多
                        adapter.setData(mList);
                        mPullablelayout.stopPullBehavior();
                        break;
                    case 11:    //上拉加载更多失败
                        // the next pull-up asks for the failed page again
                        page--;
                        mPullablelayout.stopPullBehavior();
                        ToastUtils.showErrorToast(mContext, "加载更多失败");
                        break;
                    case 12:    //上拉加载更多数据为空
                        mPullablelayout.stopPullBehavior();
                        ToastUtils.showOkToast(mContext, "已经到底了");
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void requestData() {
        // The loading page stays until the first request's reply replaces it through message 4, 5
        // or 6, or through showErrorPage on a network error.
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public String setTitle() {
        return "优惠卷";
    }

    @Override
    public void initTopBar(TextView tvRight) {
        tvRight.setText("兑换");
        tvRight.setVisibility(View.VISIBLE);
        C(tvRight);
    }

    @Override
    public void init() {
        initView();
        initListener();
        // The tab counts load here and again after a coupon is redeemed; switching tabs does not
        // reload them.
        getCouponNum();
    }

    private void initView() {
        mTvUnUse = (TextView) F(R.id.tv_unuse);
        mTvHasUse = (TextView) F(R.id.tv_has_use);
        mTvOutTime = (TextView) F(R.id.tv_out_time);
        mListView = (ListView) findViewById(R.id.listview);
        // setEmptyView only toggles visibility between the list and this view, so the view is also
        // added to the list's parent to appear there, sized to fill it.
        View emptyView = View.inflate(mContext, R.layout.view_empty, null);
        mListView.setEmptyView(emptyView);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mList = new ArrayList<>();
        adapter = new HasUseCouponAdapter(this, mList);
        mListView.setAdapter(adapter);
        mPullablelayout = (SmartPullableLayout) findViewById(R.id.smart_pullable_layout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // Loads the default tab (statusFlag 1) as a refresh. It runs after the adapter and pull
        // layout are assigned, because the reply handling uses both.
        changePage();
    }


    private void initListener() {
        C(mTvUnUse);
        C(mTvHasUse);
        C(mTvOutTime);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        // Each tab click sets statusFlag and reloads that tab from page 1; tv_right opens the
        // redeem dialog instead.
        switch (view.getId()) {
            case R.id.tv_unuse:
                statusFlag = 1;
                changePage();
                break;
            case R.id.tv_has_use:
                statusFlag = 2;
                changePage();
                break;
            case R.id.tv_out_time:
                statusFlag = 3;
                changePage();
                break;
            case R.id.tv_right:
                showPopDialog();
                break;
        }
    }

    private void showPopDialog() {
        if (changeCouponDialog == null)
            changeCouponDialog = new ChangeCouponDialog(mContext);
        if (!changeCouponDialog.isShowing())
            changeCouponDialog.show();
        // The listener is set again on every call and replaces the one on the reused dialog. Only
        // the confirm button reacts, and an empty code shows a toast without sending a request.
        changeCouponDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_confirm) {
                    if (TextUtils.isEmpty(changeCouponDialog.getCoupon()))
                        ToastUtils.showToast(MyCouponActivity.this, "请输入兑换码");
                    else {
                        duihuanCoupon(changeCouponDialog.getCoupon());
                    }
                }
            }
        });
    }

    private void changePage() {
        // Only the tab matching statusFlag is marked selected. The adapter gets the flag before
        // the list for that tab is requested from page 1.
        mTvUnUse.setSelected(statusFlag == 1);
        mTvHasUse.setSelected(statusFlag == 2);
        mTvOutTime.setSelected(statusFlag == 3);
        adapter.setFlag(statusFlag);
        page = 1;
        requestList("refresh");
    }

    private void getCouponNum() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // The 1 passed here comes back as the flag in onSuccessResult, where the three counts are
        // parsed.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.VOUCHER_GETCOUNT, para, new MyCallBack(this, 1, true));
    }

    private void duihuanCoupon(String duihuanma) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("RedeemCode", duihuanma);
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 2 routes a successful reply to the redeem branch of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.VOUCHER_EXCHANGE, para, new MyCallBack(this, 2, true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                // Counts are read only when the reply parses as a BaseResult. All three getInt
                // calls run before any label is set, so a missing or non-integer field throws
                // JSONException, which is printed and leaves every label unchanged. For example,
                // WaitUseCount 3 sets the first tab to 未使用3.
                BaseResult baseResult = BaseResult.parseToT(result, BaseResult.class);
                if (baseResult != null) {
                    try {
                        JSONObject data = new JSONObject(result).getJSONObject("Data");
                        int WaitUseCount = data.getInt("WaitUseCount");
                        int HadUsedCount = data.getInt("HadUsedCount");
                        int HadExpiredCount = data.getInt("HadExpiredCount");
                        mTvUnUse.setText("未使用" + WaitUseCount);
                        mTvHasUse.setText("已使用" + HadUsedCount);
                        mTvOutTime.setText("已过期" + HadExpiredCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                ToastUtils.showToast(this, "兑换成功");
                changeCouponDialog.dismiss();
                // The list is reloaded from page 1 only while the first tab is shown; the counts
                // are refreshed whichever tab is selected.
                if (statusFlag == 1) {
                    page = 1;
                    requestList("refresh");
                }
                getCouponNum();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaileResult(String str, int flag) {
    }

    public void requestList(final String flag) {

        // Page, page size and status are captured as they are now. The Status entry stays in data
        // so that both callbacks can compare it with statusFlag when the reply arrives.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Status", String.valueOf(statusFlag));
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.VOUCHER_LIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // A reply for a tab the user has left since is dropped; the reload of the tab now
                // shown answers for it.
                if (!data.get("Status").equals(String.valueOf(statusFlag))) {
                    return;
                }
                // flag decides how the failure is shown; a flag other than the three handled
                // values does nothing.
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    // A refresh network error ends the pull and shows the full error page, while a
                    // refresh error code (message 8) keeps the list.
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                // A reply for a tab that is no longer selected is dropped, the same check as in
                // onError.
                if (!data.get("Status").equals(String.valueOf(statusFlag))) {
                    return;
                }
                CouponListResult listResult = CouponListResult.parseToT(response, CouponListResult.class);
                // Success requires a parsed result with code 0. A non-zero code or an unparseable
                // body posts 5, 8 or 11 below, depending on flag.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Coupon> tempList = listResult.getData();
                    LogUtils.showLog("tempList>>>>" + tempList.toString());
                    // First load and refresh replace mList and clear it even when the page is
                    // empty, while load-more appends. For example, a refresh returning 4 coupons
                    // leaves mList holding exactly those 4 and posts 7.
                    if (flag.equals("first")) {
                        mList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(6);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }
                    } else if (flag.equals("refresh")) {
                        mList.clear();
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }
                    } else if (flag.equals("loadingMore")) {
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
        });

    }

    @Override
    public void onPullDown() {
        // Pull-down always restarts at page 1 of the currently selected tab.
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page number is raised before the request. A failure (message 11) rolls it back, an
        // empty result does not. For example, if page 3 is empty, the next pull-up asks for page 4.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }
}
