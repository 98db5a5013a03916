/*
 * Confirms a presale purchase of one SKU. It shows the deposit and the remaining balance and loads
 * the default address. Once the deposit toggle is checked, it posts a presale order and opens
 * payment for the deposit amount. init reads the SKU and title extras, fills the views and starts
 * the address request, while the order request starts from the pay tap. Replies reach
 * onSuccessResult with flag 1 for the address and flag 2 for order creation, and the address
 * picker updates the same address field through onActivityResult.
 */
package cn.dranora.qianxiaomall.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Address;
import cn.dranora.qianxiaomall.entity.AddressResult;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderYuShouActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {
    private TextView tv_pro_title,tv_pro_guige,tv_pro_num,tv_addr_name,tv_addr_tel, tv_addr_detail,tv_shifukuan,tv_dingjin,tv_weikuan,tv_dingjin1;
    private ImageView img_photo;
    private LinearLayout ll_addr,ll_go_pay;
    private Address address;
    private GoodsSku goodsSku;
    private String title;
    private double totalPrice;
    /**
     * Must match the request code checked in onActivityResult for a picked address to be applied.
     */
    private final int ADDRESSCODE = 1;
    /**
     * Its checked state counts as agreement to pay the deposit; submitOrder stops with a toast
     * while it is off.
     */
    ToggleButton tb_dingjin;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_confirm_yushou_order;
    }

    @Override
    public String setTitle() {
        return "确认订单";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // Both extras are required, because goodsSku is dereferenced at once in initView and again
        // in submitOrder.
        goodsSku = (GoodsSku) getIntent().getSerializableExtra("goodsSku");
        title = getIntent().getStringExtra("title");
        initView();
        initListener();
    }

    private void initView() {
        tv_pro_title = (TextView) F(R.id.tv_pro_title);
        tv_pro_guige = (TextView) F(R.id.tv_pro_guige);
        tv_pro_num = (TextView) F(R.id.tv_pro_num);
        img_photo = (ImageView) F(R.id.img_photo);
        tv_addr_name = (TextView) F(R.id.tv_addr_name);
        tv_addr_tel = (TextView) F(R.id.tv_addr_tel);
        tv_addr_detail = (TextView) F(R.id.tv_addr_detail);
        ll_addr = (LinearLayout) F(R.id.ll_addr);
        tv_shifukuan = (TextView) F(R.id.tv_shifukuan);
        tv_dingjin = (TextView) F(R.id.tv_dingjin);
        tv_weikuan = (TextView) F(R.id.tv_weikuan);
        tv_dingjin1 = (TextView) F(R.id.tv_dingjin1);
        tb_dingjin = (ToggleButton) F(R.id.tb_dingjin);
        ll_go_pay = (LinearLayout) F(R.id.ll_go_pay);

        MyApplication.displayImage(goodsSku.getImgUrl(), img_photo);
        tv_pro_num.setText("x1");
        tv_pro_guige.setText("规格："+goodsSku.getSpecText());
        tv_pro_title.setText(title);
        totalPrice = goodsSku.getSalePrice();
        // The deposit is shown in three places. The balance is the sale price minus the deposit,
        // e.g. 299.0 − 50.0 is shown as "尾款￥249.0".
        tv_shifukuan.setText("￥"+goodsSku.getPreSaleDepositAmount());
        tv_dingjin.setText("定金￥"+goodsSku.getPreSaleDepositAmount());
        tv_dingjin1.setText("￥"+goodsSku.getPreSaleDepositAmount());
        tv_weikuan.setText("尾款￥"+(goodsSku.getSalePrice() - goodsSku.getPreSaleDepositAmount()));
        // The reply arrives asynchronously in onSuccessResult under flag 1.
        getDefaultAddr();
    }

    private void setAddress(){
        tv_addr_name.setText(address.getReciever());
        tv_addr_tel.setText(address.getRecieverPhone());
        tv_addr_detail.setText(address.getProvinceName()+ address.getCityName()+address.getCountyName()+address.getAddress());
    }

    private void initListener() {
        C(ll_addr);
        C(ll_go_pay);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.ll_addr:
                Intent intent = new Intent(mContext,AddressManagerActivity.class);
                intent.putExtra("isChooseAddr",true);
                startActivityForResult(intent,ADDRESSCODE);
                break;
            case R.id.ll_go_pay:
                submitOrder();
                break;
        }
    }

    private void getDefaultAddr(){
        LinkedHashMap<String ,String> data = new LinkedHashMap<>();
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.GETDEFAULTADDRESS,data, new MyCallBack(this,1,true));
    }


    private void submitOrder(){
        // Blocks submission when no address reply has arrived or the default address has an empty
        // ID. The address check runs before the deposit check.
        if (address == null || TextUtils.isEmpty(address.getID())){
            ToastUtils.showToast(this,"请选择收货地址");
            return;
        }
        if (!tb_dingjin.isChecked()){
            ToastUtils.showToast(this,"请同意支付定金");
            return;
        }
        LinkedHashMap<String ,String> data = new LinkedHashMap<>();
        // Only the address, SKU, quantity and token are sent, and they go to the presale endpoint.
        data.put("AddressID",address.getID());
        data.put("SkuID",goodsSku.getID());
        data.put("Quantity","1");
        data.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERPRESALE_ADD,data, new MyCallBack(this,2,true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag){
            case 1:
                AddressResult addressResult = AddressResult.parseToT(result,AddressResult.class);
                if (addressResult != null){
                    address = addressResult.getData();
                    // An empty ID stands for no default address; the object is kept, so
                    // submitOrder still refuses to post.
                    if (!TextUtils.isEmpty(address.getID())){
                        setAddress();
                    }else {
                        tv_addr_name.setText("暂无地址");
                    }
                }
                break;
            case 2:
                BaseResult baseResult = BaseResult.parseToT(result,BaseResult.class);
                // Code 0 is the success path; any other code shows the server's message.
                if (baseResult.getCode() == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");

                        String ID = data.getString("ID");
                        String orderCode = data.getString("OrderCode");
                        int PaymentStatus = data.getInt("PaymentStatus");
                        // Payment is opened for the SKU's deposit amount rather than the sale
                        // price, and this screen then closes.
                        ChangeToUtil.toOrderPay(this,ID,goodsSku.getPreSaleDepositAmount(),3);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.showToast(this,baseResult.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFaileResult(String result, int flag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case ADDRESSCODE:
                    // Overrides the default address, including an empty-ID one, with the address
                    // chosen in the picker.
                    address = (Address) data.getSerializableExtra("address");
                    setAddress();
                    break;
            }
        }
    }
}
