/*
 * Shows one order's details and the actions its status allows. init reads the "orderId" extra and
 * sets up the list with its header and footer views. requestData posts the stored token to the
 * order-detail endpoint, Gson parses the reply into orderDetail, and updateUI fills the list,
 * header and footer, sets the bottom bar by Status and shows the success page. Clicks are
 * dispatched by view id and read orderDetail, so they expect a loaded order. The four network
 * actions post the token to an endpoint ending in the order id and share one LoadingDialog.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.OrderDetailAdapter;
import cn.dranora.qianxiaomall.entity.OrderDetail;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.DateUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseMoreStatusActivity {

    //订单id
    private int orderId;

    private ListView mListView;

    private TextView tv_shenqingshouhou;

    private TextView mTvDelOrder;
    private TextView mTvLeft;
    private TextView mTvRight;
    private RelativeLayout mRlBottom;

    //headView
    private TextView mTvOrderNo;
    private TextView mTvOrderStatus;

    //联系人/地址
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;

    //foot
    private LinearLayout mLlPayMode;
    private TextView mTvPayMode;
    private TextView mTvGoodsPrice;
    private TextView mTvExpressPrice;
    private TextView mTvFactPay;
    private TextView mTvOrderTime;
    private TextView tv_jifen;

    private OrderDetailAdapter orderDetailAdapter;

    /**
     * Parsed reply of the detail request. It is null until that reply arrives and is read by
     * updateUI and the click actions.
     */
    private OrderDetail orderDetail;

    /**
     * Built on the first action request and reused by all later ones. requestOrderDetail never
     * uses it; it switches between the error and success pages instead.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void requestData() {
        requestOrderDetail();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public String setTitle() {
        return "订单详情";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // Defaults to -1 when the extra is missing, and the request URLs then end in -1.
        orderId = getIntent().getIntExtra("orderId",-1);

        LogUtils.showLog("订单id>>>"+orderId);

        initView();

        initListener();
    }

    private void initView(){
        mListView = (ListView) F(R.id.listview);
        // Header and footer are attached here, before updateUI sets the adapter, which is the
        // order older ListView versions require. This also makes list position 0 the header and
        // shifts item positions to start at 1.
        addHeadAndFoot();

        mTvDelOrder = (TextView) F(R.id.tv_del_order);

        mTvLeft = (TextView) F(R.id.tv_left);
        mTvRight = (TextView) F(R.id.tv_right_inner);

        mRlBottom = (RelativeLayout) F(R.id.rl_bottom);
        tv_shenqingshouhou = (TextView) F(R.id.tv_shenqingshouhou);

    }

    /**
     * Inflates one header and one footer and keeps their child views as fields, so updateUI can
     * fill them once the reply arrives.
     */
    private void addHeadAndFoot(){
        View headView = View.inflate(mContext,R.layout.view_head_for_order_detail,null);
        mTvOrderNo = (TextView) headView.findViewById(R.id.tv_order_no);
        mTvOrderStatus = (TextView) headView.findViewById(R.id.tv_order_status);
        mTvName = (TextView) headView.findViewById(R.id.tv_name);
        mTvPhone = (TextView) headView.findViewById(R.id.tv_phone);
        mTvAddress = (TextView) headView.findViewById(R.id.tv_address);
        mListView.addHeaderView(headView);

        View footView = View.inflate(mContext,R.layout.view_foot_for_order_detail,null);
        mLlPayMode = (LinearLayout) footView.findViewById(R.id.ll_pay_mode);
        mTvPayMode = (TextView) footView.findViewById(R.id.tv_pay_mode);
        mTvGoodsPrice = (TextView) footView.findViewById(R.id.tv_goods_price);
        mTvExpressPrice = (TextView) footView.findViewById(R.id.tv_express_price);
        mTvFactPay = (TextView) footView.findViewById(R.id.tv_fact_pay);
        mTvOrderTime = (TextView) footView.findViewById(R.id.tv_order_time);
        tv_jifen= (TextView) footView.findViewById(R.id.tv_jifen);
        mListView.addFooterView(footView);

    }

    private void initListener(){
        C(mTvDelOrder);
        C(mTvLeft);
        C(mTvRight);
        C(tv_shenqingshouhou);
    }

    /**
     * Dispatches by view id. The tv_shenqingshouhou and bottom-bar cases read orderDetail, so they
     * expect the detail request to have succeeded.
     */
    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.tv_del_order:
                delOrder();
                break;
            case R.id.tv_shenqingshouhou:
                Intent intent=new Intent(mContext, RemoveGoodsActivity.class);
                // Passes the order code, not the numeric orderId, to RemoveGoodsActivity.
                intent.putExtra("OrderCode",orderDetail.Data.OrderCode);
                mContext.startActivity(intent);
                break;
            case R.id.tv_left:
                leftClick();
                break;
            case R.id.tv_right_inner:
                rightClick();
                break;
        }
    }

    /**
     * Matches the right-button labels set in updateUI: Status 0 pays, 2 confirms receipt, and 1, 3
     * and 4 buy again. Any other Status does nothing.
     */
    private void rightClick(){
        if (orderDetail.Data.Status == 4 || orderDetail.Data.Status == 3 || orderDetail.Data.Status == 1){
            buyAgain();
        }else if (orderDetail.Data.Status == 0){
            goPay();
        }else if (orderDetail.Data.Status == 2){
            ensureTakeGoods();
        }
    }

    /**
     * Status 3 opens the comment list, 0 cancels the order, and 2 opens the express detail with
     * the courier name, number and time. These are the same statuses for which updateUI labels and
     * shows the left button.
     */
    private void leftClick(){

        if (orderDetail.Data.Status == 3){
            //评价商品
            ChangeToUtil.toCommentGoodsList(mContext,String.valueOf(orderDetail.Data.ID));
        }else if (orderDetail.Data.Status == 0){
            //取消订单
            cancelOrder();
        } else if (orderDetail.Data.Status == 2) {
            //查看物流
            ChangeToUtil.toExpressDetail(mContext,orderDetail.Data.ExpressName,orderDetail.Data.ExpressNO,orderDetail.Data.ExpressTime);
        }
    }

    /**
     * 再次购买
     */
    private void buyAgain(){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // The order id is appended to the endpoint path and the token goes in the POST parameters;
        // cancel, delete and receipt confirmation build their requests the same way.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_BUY_AGAIN + orderId, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // Code 0 means success and is followed by a broadcast with this action and the
                    // cart screen. Any other code shows the server's Msg as an error toast.
                    if (code == 0){
                        Intent broadcast = new Intent("cn.mrrlb.login.or.shopcar.update");
                        mContext.sendBroadcast(broadcast);
                        Intent intent=new Intent(mContext, ShoppingCarActivity.class);
                        mContext.startActivity(intent);
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // The finally block dismisses the dialog even when the reply is not valid JSON
                    // and the JSONException is only printed.
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }



            }
        });
    }

    /**
     * 去支付
     */
    private void goPay(){
        // Hands the order id as text and the PayableAmount from the loaded detail to the payment
        // screen.
        ChangeToUtil.toOrderPay(mContext,orderId+"",orderDetail.Data.PayableAmount,1);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.CANCLE_ORDER + orderId, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0){
                        ToastUtils.showOkToast(mContext,"取消成功");
                        // After a successful cancel the detail screen closes instead of reloading.
                        finish();
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 删除订单
     */
    private void delOrder(){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token",SPUtils.newIntance(mContext).getToken());
        // Same request shape as the other actions. The delete button that triggers it is made
        // visible by updateUI only for Status 3 and 4.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.DEL_ORDER + String.valueOf(orderId), para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0){
                        ToastUtils.showOkToast(mContext,"删除成功");
                        // Closes the screen, since the deleted order can no longer be shown.
                        finish();
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Confirms receipt of a Status 2 order. On success it opens the comment list for the order's
     * ID without refreshing this screen.
     */
    private void ensureTakeGoods(){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ENSURE_TAKE_GOODS + orderId, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0){
                        ToastUtils.showOkToast(mContext,"收货成功");
                        //跳转到评价列表界面
                        ChangeToUtil.toCommentGoodsList(mContext,String.valueOf(orderDetail.Data.ID));
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void requestOrderDetail(){
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Unlike the actions, this request shows no dialog; a network failure switches to the
        // error page.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_DETAIL + orderId, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("订单详情失败>>>"+e.getMessage());

                showErrorPage();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("订单详情json>>>"+response);
                Gson gson = new Gson();
                // The whole reply is mapped onto OrderDetail. Code 0 leads to updateUI; any other
                // code shows the error page and Msg.
                orderDetail = gson.fromJson(response,OrderDetail.class);
                if (orderDetail.Code == 0){
                    updateUI();
                }else {
                    showErrorPage();
                    ToastUtils.showErrorToast(mContext,orderDetail.Msg);
                }
            }
        });
    }

    private void updateUI(){
        //商品列表
        orderDetailAdapter = new OrderDetailAdapter(mContext,orderDetail.Data.OrderItems);
        // The adapter receives only OrderItems; the header and footer added earlier wrap around
        // it.
        mListView.setAdapter(orderDetailAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳过头部和尾部
                if(position>0 && position<(orderDetail.Data.OrderItems.size()+1)){
                    // The index shifts by one for the header. With 3 items, positions 1 to 3 map
                    // to items 0 to 2, while 0 (header) and 4 (footer) are excluded by the check
                    // above.
                    OrderDetail.DataOrderBean.OrderItemsOrderBean orderItemsOrderBean=orderDetail.Data.OrderItems.get(position-1);
                    ChangeToUtil.toGoodsDetail(OrderDetailActivity.this,orderItemsOrderBean.ProductID+"",orderItemsOrderBean.Source,orderItemsOrderBean.SkuID+"");

                }

            }
        });

        //订单基本信息
        mTvOrderNo.setText(orderDetail.Data.OrderCode);
        // Each Status branch sets the label, tv_shenqingshouhou and the bottom bar so the buttons
        // match what leftClick and rightClick do for that status. An unknown Status leaves those
        // views as the layout defined them.
        if (orderDetail.Data.Status == 0){
            mTvOrderStatus.setText("等待付款");
            mLlPayMode.setVisibility(View.GONE);
            tv_shenqingshouhou.setVisibility(View.GONE);
            //待支付
            setBottomBarUI(false,true,"去支付","取消订单");
        }else if (orderDetail.Data.Status == 1){
            mTvOrderStatus.setText("正在出库");
            tv_shenqingshouhou.setVisibility(View.VISIBLE);
            // When the payable amount equals the express fee, the right text is empty and
            // setBottomBarUI hides the button. For example, ExpressFee 10 and PayableAmount 10
            // give no buy-again button.
            if(orderDetail.Data.ExpressFee == orderDetail.Data.PayableAmount){
                setBottomBarUI(false,false,"","");
            }else{
                setBottomBarUI(false,false,"再次购买","");
            }
        }else if (orderDetail.Data.Status == 2){
            tv_shenqingshouhou.setVisibility(View.VISIBLE);
            mTvOrderStatus.setText("等待收货");
            setBottomBarUI(false,true,"确认收货","查看物流");
        }else if (orderDetail.Data.Status == 3){
            mTvOrderStatus.setText("完成");
            // tv_shenqingshouhou stays visible only while DateUtils.day of ExpressTime is 30 or
            // less; a result of 31 hides it.
            if(DateUtils.day(orderDetail.Data.ExpressTime)>30){
                tv_shenqingshouhou.setVisibility(View.GONE);
            }else{
                tv_shenqingshouhou.setVisibility(View.VISIBLE);
            }
            // 1 means no item has CommentStatus 0. The first such item sets it to 0 and ends the
            // loop. An empty item list keeps 1, so no comment button appears.
            int tempCommetStatus=1;
            for(int i=0;i<orderDetail.Data.OrderItems.size();i++){
                OrderDetail.DataOrderBean.OrderItemsOrderBean ordersItemsOrderBean = orderDetail.Data.OrderItems.get(i);
                if(ordersItemsOrderBean.CommentStatus==0){
                    tempCommetStatus=0;
                    break;
                }
            }
            // The left button becomes the comment action only when some item has CommentStatus 0;
            // the right button follows the same fee rule as Status 1.
            if(orderDetail.Data.ExpressFee == orderDetail.Data.PayableAmount){
                setBottomBarUI(true,tempCommetStatus==0?true:false,"",tempCommetStatus==0?"评价":"");
            }else{
                setBottomBarUI(true,tempCommetStatus==0?true:false,"再次购买",tempCommetStatus==0?"评价":"");
            }

        }else if (orderDetail.Data.Status == 4){
            mTvOrderStatus.setText("已取消");
            mLlPayMode.setVisibility(View.GONE);
            // Cancelled orders get the delete button but no left button, and the pay mode row is
            // hidden as for Status 0.
            if(orderDetail.Data.ExpressFee == orderDetail.Data.PayableAmount){
                setBottomBarUI(true,false,"","");
            }else{
                setBottomBarUI(true,false,"再次购买","");
            }

        }

        //联系人信息
        mTvName.setText(orderDetail.Data.Reciever);
        mTvPhone.setText(orderDetail.Data.RecieverPhone);
        // The address is the plain concatenation of province, city, county and street, with no
        // separators.
        mTvAddress.setText(orderDetail.Data.ProvinceName+orderDetail.Data.CityName+orderDetail.Data.CountyName+orderDetail.Data.Address);

        //支付信息
        if (!MyUtils.isEmpty(orderDetail.Data.PaymentName)) {
            mTvPayMode.setText(orderDetail.Data.PaymentName);
        }else {
            mTvPayMode.setText("未知");
        }
        // Goods price, express fee and payable amount get a yuan sign; tv_jifen gets a minus sign
        // before it.
        mTvGoodsPrice.setText("￥" + String.valueOf(orderDetail.Data.TotalAmount));
        mTvExpressPrice.setText("￥" + String.valueOf(orderDetail.Data.ExpressFee));
        tv_jifen.setText("-￥" + orderDetail.Data.ConsumeTotalPointsAmount);
        mTvFactPay.setText("￥" + String.valueOf(orderDetail.Data.PayableAmount));
        mTvOrderTime.setText(orderDetail.Data.CreateTime);


        // Called last, after every header, footer and bar view has been set.
        showSuccessPage();
    }

    /**
     * 底部bar
     * @param flagDelOrder 是否显示删除订单按钮
     * @param flagComment  是否显示左侧按钮
     * @param rightText    右侧按钮的text，为空时隐藏
     * @param lefttext  左侧按钮的text
     */
    private void setBottomBarUI(boolean flagDelOrder,boolean flagComment,String rightText,String lefttext){
        // flagComment controls only the left button's visibility; its text is set even while the
        // button is hidden.
        mTvDelOrder.setVisibility(flagDelOrder?View.VISIBLE:View.GONE);
        mTvLeft.setVisibility(flagComment?View.VISIBLE:View.GONE);
        mTvLeft.setText(lefttext);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the right button, which
        // keeps its previous text while hidden.
        if (TextUtils.isEmpty(rightText)){
            mTvRight.setVisibility(View.GONE);
        }else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(rightText);
        }
    }

}
