/*
 * Shows a parcel's tracking history. The carrier code, tracking number and send time come in as
 * Intent extras and are shown in a header view at the top of the list. The tracking number is then
 * sent to a third-party express query endpoint, and the "list" entries in its reply become rows of
 * the list. init builds the list, adapter and header views, and requestData then fills the header
 * and starts the query, so requestData relies on init having run first. expressInfoList is shared
 * by the adapter and the response callback, which appends to it and then hands it back to the
 * adapter.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ExpressInfoAdapter;
import cn.dranora.qianxiaomall.entity.ExpressInfo;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流跟踪的页面
 */

public class ExpressInfoActivity extends BaseMoreStatusActivity {

    private ListView mListView;
    private ExpressInfoAdapter expressInfoAdapter;

    private TextView mTvExpressName;
    private TextView mTvExpressNo;
    private TextView mTvSendTime;
    private TextView mTvExpress;

    private String expressName;//快递公司代号
    private String expressNo;//快递单号
    private String sendTime;//快递时间
    /**
     * Backing list given to the adapter in initView; a successful response appends its entries
     * here and then calls setData with this same list.
     */
    private List<ExpressInfo> expressInfoList = new ArrayList<ExpressInfo>();

    //第三方查询物流信息的key
    private final String EXPRESS_APPCODE = "YOUR_APPCODE"; //您自己的AppCode

    @Override
    public void requestData() {
        expressName = getIntent().getStringExtra("expressName");
        expressNo = getIntent().getStringExtra("expressNo");
        sendTime = getIntent().getStringExtra("sendTime");
        // The header is filled before the page is shown, and any missing extra shows placeholder
        // text instead of being left blank.
        updateUI();
        showSuccessPage();
        // The query starts after the success page is shown, so the header is visible while
        // tracking rows are still loading.
        requestExpressInfo();
    }

    private void updateUI(){
        // The carrier code fills two header views, mTvExpressName and mTvExpress, so both always
        // get the same text or the same placeholder.
        if (MyUtils.isEmpty(expressName)){
            mTvExpressName.setText("暂无");
            mTvExpress.setText("暂无");
        }else {
            mTvExpressName.setText(expressName);
            mTvExpress.setText(expressName);
        }
        if (MyUtils.isEmpty(expressNo)){
            mTvExpressNo.setText("暂无");
        }else {
            mTvExpressNo.setText(expressNo);
        }
        if (MyUtils.isEmpty(sendTime)){
            mTvSendTime.setText("暂无");
        }else {
            mTvSendTime.setText(sendTime);
        }
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_express_info;
    }

    @Override
    public String setTitle() {
        return "订单跟踪";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
    }

    private void initView(){

        mListView = (ListView) findViewById(R.id.listview);
        // The adapter is built on the still-empty list; rows arrive later through setData in the
        // response callback.
        expressInfoAdapter = new ExpressInfoAdapter(mContext,expressInfoList);
        //添加adapter
        mListView.setAdapter(expressInfoAdapter);
        //添加headview
        View headView= View.inflate(mContext, R.layout.view_head_for_listview_see_goods_address, null);
        mTvExpressName = (TextView) headView.findViewById(R.id.tv_express_name);
        mTvExpressNo = (TextView) headView.findViewById(R.id.tv_express_no);
        mTvSendTime = (TextView) headView.findViewById(R.id.tv_send_time);
        mTvExpress = (TextView) headView.findViewById(R.id.tv_express);
        // Added as a list header, so it scrolls with the tracking rows and sits above the first
        // entry.
        mListView.addHeaderView(headView);


    }


    @Override
    public void dealOhterClick(View view) {

    }

    private void requestExpressInfo(){
        // Only the tracking number goes into the query: expressNo 123456 gives
        // no=123456&type=auto, and the carrier code is not sent.
        String querys = "no=" + expressNo + "&type=auto";
        // The AppCode is sent in an Authorization header in the form "APPCODE <code>" rather than
        // in the query string.
        NetUtils.getDataFromServerByGet(mContext, "https://cexpress.market.alicloudapi.com/cexpress?" + querys, "Authorization", "APPCODE " + EXPRESS_APPCODE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("物流查询失败>>>" + e.getMessage());
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("物流查询成功>>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("code");
                    // Only a "code" of "OK" fills the list; any other code is dropped silently and
                    // the list stays as it was.
                    if ("OK".equals(status)) {
                        JSONArray data = jsonObject.optJSONArray("list");
                        int size = data.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject expressJsonObject = data.optJSONObject(i);
                            ExpressInfo expressInfo = new ExpressInfo();
                            // Each entry's "content" field is stored in the context field of
                            // ExpressInfo; optString gives an empty string for a missing key.
                            expressInfo.time = expressJsonObject.optString("time");
                            expressInfo.context = expressJsonObject.optString("content");
                            expressInfoList.add(expressInfo);
                        }
                        expressInfoAdapter.setData(expressInfoList);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the user sees no toast and the list does
                    // not change.
                    e.printStackTrace();
                }
            }

        });
    }
}
