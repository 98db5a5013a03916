/*
 * Wallet top-up screen: it shows the logged-in user's avatar, name and balance, and lets the user
 * enter an amount and pick Alipay or WeChat. Confirm validates the input and posts a recharge
 * order. Each server reply comes back through onSuccessResult, keyed by the MyCallBack flag: 1 is
 * the new order, whose ID starts a parameter request for the chosen channel; 2 is WeChat and 3 is
 * Alipay, whose parameters go to WxPayUtil or MyPayUtil. The WeChat outcome arrives as a
 * "WX_CALL_BACK" broadcast, and the Alipay outcome through payResult; a successful payment closes
 * the screen.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.alipay.MyPayUtil;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.WeiXinPayResult;
import cn.dranora.qianxiaomall.entity.ZFBPay;
import cn.dranora.qianxiaomall.entity.ZFBPayResult;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.wxapi.WxPayUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseMoreStatusActivity implements MyPayUtil.IZhifuBaoPay, MyCallBack.SuccessResult{

    @BindView(R.id.img_head_icon)
    ImageView img_head_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_yue)
    TextView tv_yue;
    @BindView(R.id.et_jine)
    EditText et_jine;
    @BindView(R.id.rb_weixin)
    RadioButton rb_weixin;
    @BindView(R.id.rb_zhifubao)
    RadioButton rb_zhifubao;

    /**
     * Nothing is loaded here; the screen is filled in init from the locally held login User, so
     * the success page is shown at once.
     */
    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public String setTitle() {
        return "我的钱包";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }


    @Override
    public void init() {
        ButterKnife.bind(this);

        User user = MyApplication.getInstances().getLogin();
        MyApplication.displayImage(user.getAvatar(),img_head_icon);
        tv_name.setText(user.getUserName());
        // The balance shown is what the User object from MyApplication holds; it is not refreshed
        // after a top-up on this screen.
        tv_yue.setText("余额："+"￥"+user.getAccountBalance());

        // Alipay is the default channel; the two radio buttons are kept mutually exclusive by
        // onClick, not by a RadioGroup.
        rb_zhifubao.setChecked(true);

        // Registered here and unregistered in onDestroy, so the two must stay paired or the
        // receiver leaks or unregister throws.
        IntentFilter imageIntentFilter = new IntentFilter("WX_CALL_BACK");
        registerReceiver(guanggaoReceiver,imageIntentFilter);
    }

    BroadcastReceiver guanggaoReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if(data!=null){
                // A missing "type" extra defaults to -1 and so falls into the failure branch; only
                // 0 counts as success and -2 as cancel.
                int receiveType= data.getIntExtra("type",-1);
                if(receiveType==0){
                    ToastUtils.showToast(MyWalletActivity.this,"支付成功");
                    finish();
                }else if(receiveType==-2){
                    ToastUtils.showToast(MyWalletActivity.this,"取消支付");
                }else{
                    ToastUtils.showToast(MyWalletActivity.this,"支付失败");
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

    @Override
    public void dealOhterClick(View v) {

    }

    @OnClick({R.id.rl_zhifubao,R.id.rb_zhifubao,R.id.rl_weixin,R.id.rb_weixin,R.id.tv_confirm})
    @  Override
    public void onClick(View v) {
        super.onClick(v);
        // The row cases deliberately fall through: clicking rl_weixin checks rb_weixin, then the
        // rb_weixin case sees it checked and unchecks rb_zhifubao.
        switch (v.getId()){
            case R.id.rl_zhifubao:
                rb_zhifubao.setChecked(true);
            case R.id.rb_zhifubao:
                if(rb_zhifubao.isChecked()){
                    rb_weixin.setChecked(false);
                }
                break;
            case R.id.rl_weixin:
                rb_weixin.setChecked(true);
            case R.id.rb_weixin:
                if(rb_weixin.isChecked()){
                    rb_zhifubao.setChecked(false);
                }
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }


    private void confirm(){
        // a lone decimal point is no amount yet
        if(TextUtils.isEmpty(getEditTextValue(et_jine))||".".equals(getEditTextValue(et_jine))){
            ToastUtils.showToast(this,"请输入充值金额");
        }else if(Double.parseDouble(getEditTextValue(et_jine))==0){
            ToastUtils.showToast(this,"充值金额不能为0");
        }else if(rb_weixin.isChecked()&&!MyApplication.getInstances().isWXAppInstalledAndSupported()){
            ToastUtils.showToast(this,"目前您的微信版本过低或未安装微信,需要安装微信才能使用");
        }else {
            submitOrder();
        }
    }


    /**
     * 提交订单生成订单号
     */

    private void submitOrder(){
        // Repeats the emptiness check from confirm, so calling submitOrder directly is still
        // guarded.
        if(TextUtils.isEmpty(getEditTextValue(et_jine))){
            ToastUtils.showToast(this,"请输入充值金额");
        }else{
            Map<String,String>map=new LinkedHashMap<String,String>();
            // The amount is sent exactly as typed, not normalised from the parsed double.
            map.put("Amount",getEditTextValue(et_jine));
            map.put("Token",SPUtils.newIntance(mContext).getToken());
            // Flag 1 routes the reply to case 1 of onSuccessResult.
            NetUtils.getDataFromServerByPost(mContext,NetUtils.RECHARGEORDERS_ADD,map,new MyCallBack(this,1,true));
        }
    }

    /**
     * 获取微信支付参数
     */

    private void payWX(String orderId){

        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("OrderPayType", "2");
        map.put("OrderID", orderId);
        map.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 2 routes the reply to the WeChat case of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PAY_GETWXPAYPARAMETER,map, new MyCallBack(this, 2,true));
    }

    /**
     * 获取支付宝支付参数
     */
    private void payZFB(String orderId){
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("OrderPayType", "2");
        map.put("OrderID", orderId);
        map.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 3 routes the reply to the Alipay case of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PAY_GETALIPAYPARAMETER,map, new MyCallBack(this, 3,true));
    }


    @Override
    public void onSuccessResult(String str, int flag) {
        switch (flag){
            case 1:
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    JSONObject data=jsonObject.getJSONObject("Data");
                    String orderId=data.getString("ID");
                    // The channel is read from the radio buttons when the order reply arrives, so
                    // a change made while the request is in flight decides the payment path.
                    if(rb_weixin.isChecked()){
                        payWX(orderId);
                    }else if(rb_zhifubao.isChecked()){
                        payZFB(orderId);
                    }
                } catch (JSONException e) {
                    // A malformed order reply is only logged; the user gets no message and no
                    // payment starts.
                    e.printStackTrace();
                }
                break;
            case 2:
                WeiXinPayResult weiXinPayResult = WeiXinPayResult.parseToT(str, WeiXinPayResult.class);
                // An unparseable reply fails silently; a parsed reply without Data shows the
                // server's message.
                if (weiXinPayResult == null || weiXinPayResult.getData() == null) {
                    if (weiXinPayResult != null) {
                        ToastUtils.showToast(MyWalletActivity.this, weiXinPayResult.getMsg());
                    }
                } else {
                    WxPayUtil.WXPay(weiXinPayResult.getData());
                }
                break;

            case 3: //支付宝

                ZFBPayResult zfbPayResult = ZFBPayResult.parseToT(str, ZFBPayResult.class);
                if (zfbPayResult == null || zfbPayResult.getData() == null) {
                    if (zfbPayResult != null) {
                        ToastUtils.showToast(MyWalletActivity.this, zfbPayResult.getMsg());
                    }
                } else {
                    ZFBPay zfbPay = zfbPayResult.getData();
                    // The activity is passed in as the MyPayUtil.IZhifuBaoPay listener, which is
                    // how checkDeviceResult and payResult reach this class.
                    MyPayUtil payUtil = new MyPayUtil(this);
                    payUtil.pay(MyWalletActivity.this, zfbPay);

                }
                break;
        }
    }

    /**
     * 返回checkDeviceResult(未安装 版本低 )
     */
    @Override
    public void checkDeviceResult(boolean checkResult) {
        if (!checkResult) {
            ToastUtils.showToast(MyWalletActivity.this, "未安装支付宝或支付宝版本过低！");
        }
    }

    /**
     * 返回payResult(支付宝结果 成败)
     */
    @Override
    public void payResult(boolean payResult) {
        // A failed or cancelled Alipay payment leaves the screen open with no message of its own.
        if (payResult) {

            finish();
        }
    }

    /**
     * Failed requests are ignored here, so any failure feedback depends on MyCallBack itself.
     */
    @Override
    public void onFaileResult(String str, int flag) {

    }

}
