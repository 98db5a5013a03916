/*
 * Lists the user's saved addresses page by page and, when started with isChooseAddr set, lets a
 * tap return the chosen address to the caller. Every onResume resets to page 1, shows the loading
 * page and reloads, so the list is rebuilt on each return, for example from NewAddressActivity
 * opened by the add button. Pull-down and pull-up go through requestAddressList with a flag. The
 * network callback updates mList and posts a numbered message, and the handler updates the
 * adapter, the pull layout and the page state.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.dranora.qianxiaomall.adapter.AddressAdapter;
import cn.dranora.qianxiaomall.entity.Address;
import cn.dranora.qianxiaomall.entity.AddressListResult;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class AddressManagerActivity extends BaseMoreStatusActivity implements  SmartPullableLayout.OnPullListener {

    private ListView mListView;
    private Button mBtnAddAddress;
    private SmartPullableLayout mPullablelayout;
    /**
     * Stays null until a first load succeeds; refresh and load-more then write into that list.
     */
    private List<Address> mList;
    /**
     * True when the caller wants an address picked; otherwise row taps do nothing.
     */
    private boolean isChooseAddr;
    /**
     * Created anew by message 4 on each successful first load, that is on every onResume whose
     * request succeeds.
     */
    AddressAdapter adapter;
    public int page = 1;
    private final int pageSize = 10;

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_address_manage;
    }

    @Override
    public String setTitle() {
        return "地址管理";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        isChooseAddr = getIntent().getBooleanExtra("isChooseAddr",false);
        initView();
        initListener();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        // The empty view is added to the ListView's parent once, here, because ListView only shows
        // an empty view that is already in the layout; it appears whenever the adapter has no
        // rows.
        View emptyView = View.inflate(mContext,R.layout.view_empty, null);
        mListView.setEmptyView(emptyView);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mBtnAddAddress = (Button) findViewById(R.id.btn_add_address);
        mPullablelayout = (SmartPullableLayout) findViewById(R.id.smart_pullable_layout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isChooseAddr){
                    Intent intent = new Intent();
                    // The cast to Serializable requires Address to implement it; the tapped row
                    // goes back with RESULT_OK and the activity closes.
                    intent.putExtra("address",(Serializable) mList.get(i));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void initListener() {
        mBtnAddAddress.setOnClickListener(this);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        // Only the add button is handled here; any other view id falls through with no effect.
        switch (view.getId()) {
            case R.id.btn_add_address:
                goNextActivity(NewAddressActivity.class);
                break;
        }
    }

    /**
     * Left empty because loading starts in onResume instead, which also runs each time the
     * activity comes back to the foreground.
     */
    @Override
    public void requestData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground discards the reached page and reloads from page 1 behind
        // the loading page.
        page = 1;
        showLoadingPage();
        requestAddressList("first");
    }

    public void requestAddressList(final String flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        // The login token stored through SPUtils is sent with every page request.
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERADDRESSLIST, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error on the first load or a refresh shows the error page directly,
                // while a load-more error goes through message 11 so page is rolled back.
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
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
                AddressListResult listResult = AddressListResult.parseToT(response, AddressListResult.class);
                // As in the zone list, a reply that cannot be parsed counts as a failure.
                if (listResult != null && listResult.getCode() == 0) {
                    List<Address> tempList = listResult.getData();
                    LogUtils.showLog("tempList>>>>" + tempList.toString());
                    if (flag.equals("first")) {
                        // The server's list object, empty or not, is used directly as mList and
                        // handed to the new adapter in message 4, so a later refresh or load-more
                        // has a list and an adapter to fill.
                        mList = tempList;
                        handler.sendEmptyMessage(4);
                    } else if (flag.equals("refresh")) {

                        // An empty refresh does not clear mList, so message 9 switches to the
                        // empty page while mList and the adapter keep their previous rows.
                        if (tempList.size() == 0) {
                            handler.sendEmptyMessage(9);
                        } else {
                            // Clearing and refilling the same list keeps the adapter and the click
                            // lookup on one object.
                            mList.clear();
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
                    // A null parse result or non-zero code lands here; a failed refresh (message
                    // 8) keeps the current rows and the success page.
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
     * Same message codes as in the zone list, except that an empty first load also comes as 4;
     * load-more results (10/11/12) do not call showSuccessPage because the list is already showing.
     */
    private Handler handler = new Handler() {
        // handleMessage runs on the looper of the thread that created this Handler field, so view
        // updates happen there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //第一次请求数据成功调用
                case 4:
                    // A new adapter over mList replaces any earlier one, so rows from before an
                    // onResume reload are not kept.
                    adapter = new AddressAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;

                //第一次请求数据失败调用
                case 5:
                    /**
                     * 进行错误处理
                     */
                    showErrorPage();
                    break;
                case 7:
                    // mList was refilled in place, so this hands the adapter the same object it
                    // already holds.
                    adapter.setData(mList);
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
                    showEmptyPage();
                    mPullablelayout.stopPullBehavior();
                    break;

                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                //获取更多时错误提示
                case 11:
                    // the next pull-up asks for the failed page again
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;

                case 12:
                    // page is not lowered here: after page 2 comes back empty, page stays 2 and
                    // the next pull-up asks for page 3.
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    break;
            }
        }
    };

    @Override
    public void onPullDown() {
        // Refresh restarts from the first page, as onResume does before its own reload.
        page = 1;
        requestAddressList("refresh");
    }

    @Override
    public void onPullUp() {
        // Incremented before the request; lowered again if it fails (message 11), kept if it comes
        // back empty.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestAddressList("loadingMore");
    }
}
