/*
 * Shows the review progress of one return or repair request: it loads the request by the integer
 * id from the launching intent, fills a list header and a step list, and offers a follow-up action
 * that depends on the current status. requestData triggers requestProgressDetail, whose reply is
 * parsed into applyProgressDetail; on success updateUI reads that shared field to set the header
 * and pick the action. The actions post an express number, a refund account or a receipt
 * confirmation, and each successful post reloads the detail so the header reflects the new status.
 */
package cn.dranora.qianxiaomall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ApplyProgressDetailAdapter;
import cn.dranora.qianxiaomall.bean.ApplyProgressDetail;
import cn.dranora.qianxiaomall.entity.BaseEntity;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Implements MyCallBack.SuccessResult so the three submit requests report back through
 * onSuccessResult, told apart by an integer flag.
 */
public class ApplyProgressDetailActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    private ListView mListView;
    private ApplyProgressDetailAdapter applyProgressDetailAdapter;
    private ApplyProgressDetail applyProgressDetail;
    /**
     * Starts empty and is handed to the adapter in initView; the step rows shown afterwards come
     * from the adapter's setData call with the server's OrderReturnStep data.
     */
    public List<ApplyProgressDetail.DataOrderBean.OrderReturnStepOrderBean> progressDetailList
            = new ArrayList<>();
    /**
     * Request id used both in the detail URL and as the ID field of every submit call; it is -1
     * when the intent carries no "id" extra, and that value is then sent as is.
     */
    private int id;

    private TextView mTvServiceNo;
    private TextView mTvApplyTime;
    private EaseImageView mImgGoods;
    private TextView mTvGoodsName;
    private TextView mTvDesc;

    @Override
    public void requestData() {
        requestProgressDetail();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_apply_progress_detail;
    }


    @Override
    public String setTitle() {
        return "审核进度";
    }

    @Override
    public void initTopBar(TextView tvRight) {
    }

    @Override
    public void init() {
        // The id must be read before any request is built, because requestProgressDetail and the
        // submit methods all read this field.
        id=getIntent().getIntExtra("id",-1);
        initView();
    }

    private TextView tv_input_danhao;
    private TextView tv_input_tuikuanzhanghao;
    private TextView tv_querenshouhuo;

    /**
     * Builds the list and a header view holding the request summary and the three action views;
     * the action views start in whatever state the layout gives them until updateUI sets their
     * visibility.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        applyProgressDetailAdapter = new ApplyProgressDetailAdapter(mContext, progressDetailList);
        mListView.setAdapter(applyProgressDetailAdapter);

        View headView = View.inflate(mContext, R.layout.view_head_for_listview_apply_progress, null);

        mTvServiceNo = (TextView) headView.findViewById(R.id.tv_service_no);
        mTvApplyTime = (TextView) headView.findViewById(R.id.tv_apply_time);
        mImgGoods = (EaseImageView) headView.findViewById(R.id.img_goods);
        mTvGoodsName = (TextView) headView.findViewById(R.id.tv_goods_name);
        mTvDesc = (TextView) headView.findViewById(R.id.tv_desc);

        tv_input_danhao = (TextView) headView.findViewById(R.id.tv_input_danhao);
         tv_input_tuikuanzhanghao = (TextView) headView.findViewById(R.id.tv_input_tuikuanzhanghao);
         tv_querenshouhuo = (TextView) headView.findViewById(R.id.tv_querenshouhuo);

        C(tv_input_danhao);
        C(tv_input_tuikuanzhanghao);
        C(tv_querenshouhuo);

        mListView.addHeaderView(headView);
    }

    /**
     * Routes clicks on the three header actions: the two input actions open the same dialog with
     * flag 1 or 2, while confirm-receipt posts at once without asking for input.
     */
    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()){
            case R.id.tv_input_danhao:
                showDanHaoDialog("快递单号",1);
                break;
            case R.id.tv_input_tuikuanzhanghao:
                showDanHaoDialog("退款账号",2);
                break;
            case R.id.tv_querenshouhuo:

                submitCheckGood();
                break;
        }

    }

    /**
     * The flag decides which request the entered text goes to: 1 posts an express number, 2 posts
     * a refund account, and any other value does nothing.
     */
    private void showDanHaoDialog(final String title, final int flag) {
        View view = getLayoutInflater().inflate(R.layout.layout_editview, null);

        final EditText editText= (EditText) view.findViewById(R.id.et);

        new AlertDialog.Builder(this).setTitle("填写"+title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(view)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String etStr = editText.getText().toString();
                        // Empty input only shows a toast and sends nothing; the dialog still
                        // closes, so the user has to tap the action again.
                        if (TextUtils.isEmpty(etStr)) {
                            Toast.makeText(ApplyProgressDetailActivity.this, title + "不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (flag == 1){
                                submitExpressNO(etStr);
                            }else if (flag==2){
                                submitBankAccount(etStr);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * The token is the only form field; the request id travels in the URL, so id 42 gives the
     * detail endpoint constant followed by "42".
     */
    private void requestProgressDetail() {
        LinkedHashMap<String,String> para=new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.APPLY_PROGRESS_DETAIL + id, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取进度详情失败>>>" + e.getMessage());
                showErrorPage();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取进度详情JSON>>>" + response);
                applyProgressDetail = BaseEntity.parseToT(response, ApplyProgressDetail.class);
                // Code 0 is the only success value; anything else, or a reply that cannot be
                // parsed, shows the error page instead of the list. Data is read without a null
                // check, so a success response must always carry it.
                if (applyProgressDetail != null && applyProgressDetail.Code==0){
                    //渲染数据
                    applyProgressDetailAdapter.setData(applyProgressDetail.Data.OrderReturnStep);
                    updateUI();
                }else {
                    showErrorPage();
                }
            }
        });
    }

    /**
     * Runs only after a Code 0 reply, so applyProgressDetail and its Data are set when it is
     * called.
     */
    private void updateUI() {
        mTvServiceNo.setText(applyProgressDetail.Data.OrderCode);
        mTvApplyTime.setText(applyProgressDetail.Data.CreateTime);
        MyApplication.displayImage(applyProgressDetail.Data.ImgUrl, mImgGoods);
        mTvGoodsName.setText(applyProgressDetail.Data.ProductTitle);
        // All three actions are hidden first so that a reload after a status change never leaves
        // the previous status's action visible; the branches below re-show at most one.
        tv_input_danhao.setVisibility(View.GONE);
        tv_input_tuikuanzhanghao.setVisibility(View.GONE);
        tv_querenshouhuo.setVisibility(View.GONE);


        // Status maps to a description: only status 1 shows express-number entry, 4 shows
        // confirm-receipt when ServiceType is 2, and 5 shows refund-account entry when ServiceType
        // is 1. A status outside 0 to 8 keeps the previous description text.
        if (applyProgressDetail.Data.Status == 0) {
            mTvDesc.setText("当前状态:待审核");
        } else if (applyProgressDetail.Data.Status == 1) {
            mTvDesc.setText("当前状态:待邮寄");
            tv_input_danhao.setVisibility(View.VISIBLE);
        } else if (applyProgressDetail.Data.Status == 2) {
            mTvDesc.setText("当前状态:邮寄中");
        } else if (applyProgressDetail.Data.Status == 3) {
            mTvDesc.setText("当前状态:已收货");
        } else if (applyProgressDetail.Data.Status == 4) {
            mTvDesc.setText("当前状态:已发货");
            if (applyProgressDetail.Data.ServiceType==2){//维修
                tv_querenshouhuo.setVisibility(View.VISIBLE);
            }
        } else if (applyProgressDetail.Data.Status == 5) {
            mTvDesc.setText("当前状态:已完成");
            if (applyProgressDetail.Data.ServiceType==1){//退货
                tv_input_tuikuanzhanghao.setVisibility(View.VISIBLE);
            }
        } else if (applyProgressDetail.Data.Status == 6) {
            mTvDesc.setText("当前状态:已取消");
        } else if (applyProgressDetail.Data.Status == 7) {
            mTvDesc.setText("当前状态:已驳回");
        } else if (applyProgressDetail.Data.Status == 8) {
            mTvDesc.setText("当前状态:待退款");
        }
        showSuccessPage();
    }

    /**
     * Posts the express number with the request ID and token; flag 1 marks the reply for
     * onSuccessResult.
     */
    public void submitExpressNO(String expressNO) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("ID", id + "");
        data.put("ReturnExpressNO", expressNO);
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERRETURN_EXPRESSNO, data, new MyCallBack(this, 1, true));
    }

    /**
     * Posts the refund account the same way under flag 2.
     */
    public void submitBankAccount(String bankAccount) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("ID", id + "");
        data.put("BankAccount", bankAccount);
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERRETURN_BANKACCOUNT, data, new MyCallBack(this, 2, true));
    }

    /**
     * Confirms receipt with only ID and token, under flag 3.
     */
    public void submitCheckGood() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("ID", id + "");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERRETURN_CHECKGOOD, data, new MyCallBack(this, 3, true));
    }

    /**
     * Each flag reloads the detail so the status text and visible action follow the server; flags
     * 1 and 2 first toast a submit confirmation, flag 3 does not, and any other flag is ignored.
     */
    @Override
    public void onSuccessResult(String data, int flag) {
        switch (flag){
            case 1:
                Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                requestProgressDetail();
                break;
            case 2:
                Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                requestProgressDetail();
                break;
            case 3:
                requestProgressDetail();
                break;

        }
    }

    @Override
    public void onFaileResult(String data, int flag) {

    }

}
