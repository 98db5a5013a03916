/*
 * Shows a confirmation screen for buying one unit of a SKU with points, then creates the order and
 * opens payment. init reads the SKU and title from the Intent, fills the views and starts three
 * POSTs: default address, user info and order preview. A tap on the pay area starts a fourth POST.
 * Every reply arrives in onSuccessResult, where the integer flag given to each MyCallBack picks
 * the branch: 1 is address, 2 is order creation, 3 is user data and 4 is the preview. The fields
 * address and yunfei are shared by those replies, the address picker result and submitOrder.
 */
package cn.dranora.qianxiaomall.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Address;
import cn.dranora.qianxiaomall.entity.AddressResult;
import cn.dranora.qianxiaomall.entity.BaseEntity;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.ConfirmOrderData;
import cn.dranora.qianxiaomall.entity.ConfirmOrderDataResult;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.UserResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderJifenActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {
    private TextView tv_pro_title,tv_pro_guige,tv_pro_num,tv_addr_name,tv_addr_tel, tv_addr_detail,tv_shifukuan, tv_jifen,tv_my_jifen,tv_yunfei;
    private ImageView img_photo;
    private LinearLayout ll_addr,ll_go_pay;
    /**
     * Set by the flag-1 reply or by the picker result; submitOrder refuses to post while it is
     * null or its ID is empty.
     */
    private Address address;
    private GoodsSku goodsSku;
    private String title;
    /**
     * Express fee taken from the flag-4 reply and passed to the payment screen in case 2; it holds
     * 0.0 until that reply arrives.
     */
    private double yunfei;
    /**
     * Must match the request code checked in onActivityResult, otherwise a picked address is never
     * applied.
     */
    private final int ADDRESSCODE = 1;

    @Override
    public void requestData() {
        // The success page is shown at once because the network requests are started from init
        // rather than here.
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_confirm_jifen_order;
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
        // Both extras must be supplied by the caller: goodsSku is dereferenced straight away in
        // initView and again in each order request.
        goodsSku = (GoodsSku) getIntent().getSerializableExtra("goodsSku");
        title = getIntent().getStringExtra("title");
        initView();
        initListener();
        getOrderData();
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
        tv_jifen = (TextView) F(R.id.tv_jifen);
        tv_my_jifen = (TextView) F(R.id.tv_my_jifen);
        ll_go_pay = (LinearLayout) F(R.id.ll_go_pay);
        tv_yunfei = (TextView) F(R.id.tv_yunfei);

        MyApplication.displayImage(goodsSku.getImgUrl(), img_photo);
        // Quantity is fixed at one, matching the "1" sent as Quantity in both order requests.
        tv_pro_num.setText("x1");
        tv_pro_guige.setText("规格："+goodsSku.getSpecText());
        tv_pro_title.setText(title);
        // The payable line and the points line both show the SKU's maximum consumable points, e.g.
        // 500 becomes "500积分".
        tv_shifukuan.setText(goodsSku.getMaxConsumePoints()+"积分");
        tv_jifen.setText(goodsSku.getMaxConsumePoints()+"积分");
        // Both requests run asynchronously, and their replies come back later through
        // onSuccessResult with flags 1 and 3.
        getDefaultAddr();
        getUserData();
    }

    private void setAddress(){
        tv_addr_name.setText(address.getReciever());
        tv_addr_tel.setText(address.getRecieverPhone());
        // Joins province, city, county and street address with no separator between them.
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
                // The picker returns its choice through onActivityResult under ADDRESSCODE.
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
        // Covers two cases: no address reply has arrived yet, or the flag-1 reply carried an
        // address whose ID is empty.
        if (address == null || TextUtils.isEmpty(address.getID())){
            ToastUtils.showToast(this,"请选择收货地址");
            return;
        }
        LinkedHashMap<String ,String> data = new LinkedHashMap<>();
        data.put("SkuID",goodsSku.getID());
        data.put("Quantity","1");
        data.put("Source","0");
        data.put("AddressID",address.getID());
        data.put("VoucherID","");
        // The maximum points are turned into text with +"", e.g. 500 becomes "500".
        data.put("ConsumePoints",goodsSku.getMaxConsumePoints()+"");
        data.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERS_ADD,data, new MyCallBack(this,2,true));
    }

    private void getUserData(){
        LinkedHashMap<String ,String> para = new LinkedHashMap<>();
        para.put("Token",SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERS_PERSONALINFO,para, new MyCallBack(ConfirmOrderJifenActivity.this,3,false));
    }

    private void getOrderData(){
        LinkedHashMap<String ,String> data = new LinkedHashMap<>();
        data.put("SkuID",goodsSku.getID());
        data.put("Quantity","1");
        data.put("Source","0");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        // Sends the same SKU, quantity and source as submitOrder but no address, voucher or
        // points; only the express fee is read from its reply under flag 4.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERS_CONFIRMADD,data, new MyCallBack(this,4,true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag){
            case 1:
                AddressResult addressResult = AddressResult.parseToT(result,AddressResult.class);
                if (addressResult != null){
                    address = addressResult.getData();
                    // An empty ID stands for no default address. The object is still stored, so
                    // the ID check in submitOrder keeps blocking submission.
                    if (!TextUtils.isEmpty(address.getID())){
                        setAddress();
                    }else {
                        tv_addr_name.setText("暂无地址");
                    }
                }
                break;
            case 2:
                BaseResult baseResult = BaseResult.parseToT(result,BaseResult.class);
                // Code 0 is the success path; any other code shows the server's message as a
                // toast.
                if (baseResult.getCode() == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");

                        String ID = data.getString("ID");
                        String orderCode = data.getString("OrderCode");
                        int PaymentStatus = data.getInt("PaymentStatus");
                        // The new order's ID and the current yunfei are passed to the payment
                        // screen, and this screen then closes so that back navigation skips it.
                        ChangeToUtil.toOrderPay(mContext,ID,yunfei,1);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.showToast(this,baseResult.getMsg());
                }

                break;
            case 3:
                UserResult userResult = UserResult.parseToT(result,UserResult.class);
                if (userResult != null && userResult.getCode() == 0){
                    User user = userResult.getData();
                    // Refreshes the cached user, the stored token and the sign-on value, then
                    // shows the account's points balance.
                    MyApplication.getInstances().saveUser(user);
                    SPUtils.newIntance(mContext).saveToken(user.getToken());
                    SPUtils.newIntance(mContext).saveDevIdentity(user.getSingleSignOn());
                    tv_my_jifen.setText(user.getAccountPoints()+"积分");
                }else if (userResult != null){
                    ToastUtils.showToast(this,userResult.getMsg());
                }
                break;
            case 4:
                ConfirmOrderDataResult confirmOrderDataResult = BaseEntity.parseToT(result,ConfirmOrderDataResult.class);
                if (confirmOrderDataResult != null && confirmOrderDataResult.getData() != null){
                    ConfirmOrderData confirmOrderData = confirmOrderDataResult.getData();
                    yunfei = confirmOrderData.getExpressFee();
                    // Displays the fee with Java's default double formatting, e.g. 8.0 becomes
                    // "￥8.0".
                    tv_yunfei.setText("￥"+yunfei);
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
                    // Replaces whatever the default-address reply stored, including an empty-ID
                    // address.
                    address = (Address) data.getSerializableExtra("address");
                    setAddress();
                    break;
            }
        }
    }
}
