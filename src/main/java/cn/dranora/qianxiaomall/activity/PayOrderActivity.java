/*
 * Shows an order's amount and the user's balance, and pays the order by one of three routes:
 * balance, ZFB or WX. init reads the order extras, registers a receiver for the WX_CALL_BACK
 * broadcast and fetches the user record. Each pay route posts the order ID, OrderPayType and
 * token, and every reply reaches onSuccessResult with a flag naming its request: 1 user data, 2 WX
 * parameters, 3 ZFB parameters, 4 balance pay. A completed payment, from flag 4, broadcast type 0
 * or payResult(true), closes the confirm and detail screens, opens the order detail unless
 * OrderPayType is 3, and finishes this screen.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.AppManager;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.alipay.MyPayUtil;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.UserResult;
import cn.dranora.qianxiaomall.entity.WeiXinPayResult;
import cn.dranora.qianxiaomall.entity.ZFBPay;
import cn.dranora.qianxiaomall.entity.ZFBPayResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.wxapi.WxPayUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayOrderActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult, MyPayUtil.IZhifuBaoPay {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_yue)
    TextView tv_yue;
    @BindView(R.id.ll_zfb)
    LinearLayout ll_zfb;
    @BindView(R.id.ll_wx)
    LinearLayout ll_wx;
    @BindView(R.id.ll_yue)
    LinearLayout ll_yue;
    /**
     * These hold the order to pay, its amount and its pay type, all read from the launching intent
     * in init. orderId must parse as a decimal integer wherever an order-detail screen is opened.
     */
    private String orderId;
    private double totalMoney;
    private int OrderPayType;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public String setTitle() {
        return "支付订单";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // Missing extras give null for orderId, 0.0 for totalMoney and 0 for OrderPayType.
        orderId = getIntent().getStringExtra("orderId");
        totalMoney = getIntent().getDoubleExtra("totalMoney",0.0);
        OrderPayType = getIntent().getIntExtra("OrderPayType",0);

        // This is plain double concatenation, so a total of 12.5 shows as ￥12.5元 and a total of 12
        // shows as ￥12.0元.
        tv_money.setText("￥"+totalMoney+"元");

        // The receiver stays registered until onDestroy, which holds its only unregister call.
        IntentFilter imageIntentFilter = new IntentFilter("WX_CALL_BACK");
        registerReceiver(guanggaoReceiver, imageIntentFilter);

        C(ll_zfb);
        C(ll_wx);
        C(ll_yue);

        // The reply fills tv_yue with the balance and arrives as flag 1.
        getUserData();
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.ll_yue:
                payYuE();
                break;
            case R.id.ll_zfb:
                payZFB();
                break;
            case R.id.ll_wx:
                payWX();
                break;
        }
    }

    /**
     * Posts the saved token for the user's profile, and MyCallBack routes the reply to
     * onSuccessResult with flag 1.
     */
    private void getUserData() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERS_PERSONALINFO, para,
                new MyCallBack(this, 1, true));
    }

    /**
     * Asks the server for WX payment parameters for this order, and flag 2 carries the reply.
     */
    private void payWX() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("OrderPayType", OrderPayType+"");
        map.put("OrderID", orderId);
        map.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PAY_GETWXPAYPARAMETER, map,
                new MyCallBack(this, 2, true));
    }

    private void payZFB() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("OrderPayType", OrderPayType+"");
        map.put("OrderID", orderId);
        map.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PAY_GETALIPAYPARAMETER, map,
                new MyCallBack(this, 3, true));
    }

    /**
     * Charges the order to the account balance on the server, and flag 4 carries the reply.
     */
    private void payYuE() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("OrderPayType", OrderPayType+"");
        map.put("OrderID", orderId);
        map.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PAY_BALANCEPAY, map,
                new MyCallBack(this, 4, true));
    }

    /**
     * Dispatches on the flag given to MyCallBack, so each flag must match the request method that
     * created it.
     */
    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 2:
                WeiXinPayResult weiXinPayResult = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
                // When data is present the parameters go to WxPayUtil, and the outcome comes back
                // later through the WX_CALL_BACK broadcast. Without data the server message is
                // shown.
                if (weiXinPayResult != null && weiXinPayResult.getData() != null) {
                    WxPayUtil.WXPay(weiXinPayResult.getData());
                }else if (weiXinPayResult != null) {
                    ToastUtils.showToast(this,weiXinPayResult.getMsg());
                }
                break;
            case 1:
                // Refreshes the cached user, the token and the single sign-on value, so later
                // requests send the token this reply returned.
                UserResult userResult = UserResult.parseToT(result, UserResult.class);
                if (userResult != null) {
                    User user = userResult.getData();
                    MyApplication.getInstances().saveUser(user);
                    SPUtils.newIntance(mContext).saveToken(user.getToken());
                    SPUtils.newIntance(mContext).saveDevIdentity(user.getSingleSignOn());
                    tv_yue.setText("￥"+user.getAccountBalance());
                }
                break;
            case 3:
                ZFBPayResult zfbPayResult = ZFBPayResult.parseToT(result, ZFBPayResult.class);
                if (zfbPayResult != null && zfbPayResult.getData() != null) {
                    ZFBPay zfbPay = zfbPayResult.getData();
                    // MyPayUtil reports back through checkDeviceResult and payResult, which this
                    // class implements.
                    MyPayUtil payUtil = new MyPayUtil(this);
                    payUtil.pay(this,zfbPay);

                }else if (zfbPayResult != null) {
                    ToastUtils.showToast(this,zfbPayResult.getMsg());
                }
                break;
            case 4:
                // Any reply that reaches this branch counts as paid, and its body is not parsed.
                ToastUtils.showOkToast(mContext,"支付成功");
                AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
                AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
                if (OrderPayType!=3){
                    ChangeToUtil.toOrderDetail(this,Integer.parseInt(orderId));
                }
                finish();
                break;
        }
    }

    @Override
    public void onFaileResult(String result, int flag) {

    }

    /**
     * Listens for WX_CALL_BACK broadcasts. A type extra of 0 means success and -2 means cancel;
     * any other value, including -1 when the extra is absent, shows a failure toast.
     */
    BroadcastReceiver guanggaoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                int receiveType = data.getIntExtra("type", -1); //实际回调
                if (receiveType == 0) {
                    ToastUtils.showToast(PayOrderActivity.this, "支付成功");
                    AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
                    AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
                    if (OrderPayType!=3){
                        ChangeToUtil.toOrderDetail(PayOrderActivity.this, Integer.parseInt(orderId));
                    }
                    finish();
                } else if (receiveType == -2) {
                    Toast.makeText(PayOrderActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        //注销广播
        unregisterReceiver(guanggaoReceiver);
        super.onDestroy();
    }

    /**
     * Only a false result has an effect here, a warning toast; true does nothing.
     */
    @Override
    public void checkDeviceResult(boolean checkResult) {
        if (!checkResult) {// 未安装支付宝或支付宝版本过低时进行提醒
            ToastUtils.showErrorToast(mContext, "未安装支付宝或支付宝版本过低!");
            return;
        }
    }

    @Override
    public void payResult(boolean payResult) {
        // A false result is ignored, so the screen stays open with no message.
        if (payResult){
            ToastUtils.showOkToast(mContext,"支付成功");
            AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
            AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
            if (OrderPayType!=3){
                ChangeToUtil.toOrderDetail(this, Integer.parseInt(orderId));
            }
            finish();
        }
    }
}
