/*
 * Builds the order confirmation screen for either one SKU bought directly or a list of cart items
 * passed in the launching intent, and shows a locally estimated total. It then asks the server for
 * the real total, freight, vouchers and points limit. init reads the extras, initView fills the
 * goods and price views and requests the default address, and getOrderData requests the confirm
 * data; replies come back through onSuccessResult keyed by flag (1 address, 2 order submitted, 3
 * confirm data). The payable amount shifukuan is rebuilt from totalPrice, couponMoney and
 * finalPointsMoney when confirm data arrives, a voucher is picked or the points toggle changes.
 * submitOrder sends the same goods keys plus address, voucher and points, then opens payment.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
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
import cn.dranora.qianxiaomall.adapter.GoodsInConfirmOrderAdapter;
import cn.dranora.qianxiaomall.dialog.ConfirmOrderChooseCouponDialog;
import cn.dranora.qianxiaomall.entity.Address;
import cn.dranora.qianxiaomall.entity.AddressResult;
import cn.dranora.qianxiaomall.entity.BaseEntity;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.ConfirmOrderData;
import cn.dranora.qianxiaomall.entity.ConfirmOrderDataResult;
import cn.dranora.qianxiaomall.entity.CouponBean;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.entity.ShopCar;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 确认订单
 */
public class ConfirmOrderActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    private LinearLayout mLlGoods, ll_single_goods;
    private ImageView img_photo;

    private RecyclerView mRecyclerView;
    private GoodsInConfirmOrderAdapter goodsInConfirmOrderAdapter;

    private TextView tv_goods_count, tv_pro_title, tv_pro_guige, tv_pro_num;
    private TextView tv_addr_name, tv_addr_tel, tv_addr_detail;
    private LinearLayout ll_addr, ll_go_pay, ll_jifen;
    private TextView tv_total_price, tv_shifukuan, tv_yunfei, tv_jifen, tv_coupon;
    private ToggleButton tb_jifen;
    /**
     * Request code for the address chooser; onActivityResult accepts a result only when it comes
     * back with this code.
     */
    private final int ADDRESSCODE = 1;

    /**
     * Payable amount shown in tv_shifukuan and passed to the payment screen once the order is
     * created.
     */
    private double shifukuan;
    /**
     * Starts as a local sum of sale price times quantity, then is replaced by the server's
     * TotalAmount in the flag 3 reply.
     */
    private double totalPrice;
    /**
     * Points to spend and the money they deduct; both are capped so that points never cover more
     * than the goods total minus the chosen voucher.
     */
    private int finalPoints;
    private double finalPointsMoney;
    ConfirmOrderChooseCouponDialog couponDialog;

    private List<ShopCar> shopcarList;
    private GoodsSku goodsSku;
    private String title;
    private Address address;
    private ConfirmOrderData confirmOrderData;
    private int num;
    private int source;
    /**
     * Empty when no voucher is chosen, and sent as VoucherID in that state.
     */
    private String couponId = "";
    private double couponMoney;
    List<CouponBean> couponBeanList;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_confirm_order;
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
        // Coming from the cart gives shopcarList; a direct purchase gives goodsSku with title, num
        // (default 1) and source (default 0) instead.
        shopcarList = (List<ShopCar>) getIntent().getSerializableExtra("shopcarList");
        goodsSku = (GoodsSku) getIntent().getSerializableExtra("goodsSku");
        title = getIntent().getStringExtra("title");
        num = getIntent().getIntExtra("num", 1);
        source = getIntent().getIntExtra("source", 0);
        // Extras must be read before initView, which branches on shopcarList and goodsSku, and
        // initView must run before tb_jifen gets its listener.
        initView();
        initListener();

        // Points money is subtracted only while the toggle is on; with total 100, freight 10,
        // voucher 20 and points 5 the payable is 85 on and 90 off. It reads confirmOrderData,
        // which is set by the flag 3 reply.
        tb_jifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shifukuan = totalPrice+confirmOrderData.getExpressFee() -couponMoney-finalPointsMoney;
                    tv_shifukuan.setText("￥" + shifukuan);

                } else {
                    shifukuan = totalPrice+confirmOrderData.getExpressFee() -couponMoney;
                    tv_shifukuan.setText("￥" + shifukuan);
                }

            }
        });
        // Called after initView so the server's total replaces the local estimate when the reply
        // arrives.
        getOrderData();
    }

    private void initView() {
        mRecyclerView = F(R.id.recyclerview);
        mLlGoods = F(R.id.ll_goods);
        ll_single_goods = F(R.id.ll_single_goods);
        tv_pro_title = F(R.id.tv_pro_title);
        tv_pro_guige = F(R.id.tv_pro_guige);
        tv_pro_num = F(R.id.tv_pro_num);
        img_photo = F(R.id.img_photo);
        tv_addr_name = F(R.id.tv_addr_name);
        tv_addr_tel = F(R.id.tv_addr_tel);
        tv_addr_detail = F(R.id.tv_addr_detail);
        ll_addr = F(R.id.ll_addr);
        tv_shifukuan = F(R.id.tv_shifukuan);
        tv_total_price = F(R.id.tv_total_price);
        ll_go_pay = F(R.id.ll_go_pay);
        tv_yunfei = F(R.id.tv_yunfei);
        tv_jifen = F(R.id.tv_jifen);
        tb_jifen = F(R.id.tb_jifen);
        ll_jifen = F(R.id.ll_jifen);
        tv_coupon = F(R.id.tv_coupon);
        tv_goods_count = F(R.id.tv_goods_count);

        // No cart list means a direct purchase, so goodsSku must be present; with sale price 12.5
        // and num 2 the estimate is 25.
        if (shopcarList == null || shopcarList.size() == 0) {
            ll_single_goods.setVisibility(View.VISIBLE);
            mLlGoods.setVisibility(View.GONE);
            MyApplication.displayImage(goodsSku.getImgUrl(), img_photo);
            tv_pro_num.setText("x" + num);
            tv_pro_guige.setText("规格：" + goodsSku.getSpecText());
            tv_pro_title.setText(title);


            totalPrice = goodsSku.getSalePrice() * num;


        } else {
            // A single cart item uses the same single-goods layout as a direct purchase.
            if (shopcarList.size() == 1) {
                ll_single_goods.setVisibility(View.VISIBLE);
                mLlGoods.setVisibility(View.GONE);
                ShopCar shopCar = shopcarList.get(0);
                MyApplication.displayImage(shopCar.getImgUrl(), img_photo);
                tv_pro_num.setText("x" + shopCar.getQuantity());
                tv_pro_guige.setText("规格：" + shopCar.getSpecText());
                tv_pro_title.setText(shopCar.getProductTitle());

                totalPrice = shopCar.getSalePrice() * shopCar.getQuantity();

            } else {
                // Several items switch to the horizontal list; totalPrice starts at the field
                // default 0, so items 10×2 and 5×3 sum to 35 with a count of 5.
                ll_single_goods.setVisibility(View.GONE);
                mLlGoods.setVisibility(View.VISIBLE);
                initRecyclerView();
                int totalNum = 0;
                for (ShopCar shopCar : shopcarList) {
                    totalPrice += shopCar.getSalePrice() * shopCar.getQuantity();
                    totalNum += shopCar.getQuantity();
                }
                tv_goods_count.setText("共" + totalNum + "件");
            }

        }
        // Until the confirm data arrives, the payable amount equals the goods total, without
        // freight, voucher or points.
        shifukuan = totalPrice;

        tv_total_price.setText("￥" + totalPrice);
        tv_shifukuan.setText("￥" + shifukuan);

        getDefaultAddr();
    }

    /**
     * Needs a non-null address; province, city, county and street are joined with no separator.
     */
    private void setAddress() {
        tv_addr_name.setText(address.getReciever());
        tv_addr_tel.setText(address.getRecieverPhone());
        tv_addr_detail.setText(address.getProvinceName() + address.getCityName() + address.getCountyName() +
                address.getAddress());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        goodsInConfirmOrderAdapter = new GoodsInConfirmOrderAdapter(mContext, shopcarList);
        mRecyclerView.setAdapter(goodsInConfirmOrderAdapter);
    }

    private void initListener() {
        C(mLlGoods);
        C(ll_addr);
        C(ll_go_pay);
        C(tv_coupon);
    }

    @Override
    public void dealOhterClick(View v) {
        // ll_goods opens the item list, ll_addr opens the address manager in choose mode,
        // tv_coupon opens the voucher picker and ll_go_pay submits.
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_goods:
                intent = new Intent(this, GoodsInOrderActivity.class);
                intent.putExtra("shopcarList", (Serializable) shopcarList);
                startActivity(intent);
                break;
            case R.id.ll_addr:
                intent = new Intent(mContext, AddressManagerActivity.class);
                intent.putExtra("isChooseAddr", true);
                startActivityForResult(intent, ADDRESSCODE);
                break;
            case R.id.tv_coupon:
                // An empty or not-yet-loaded voucher list leaves the click with no effect.
                if (couponBeanList == null || couponBeanList.size() == 0) {

                } else {
                    showPopwindow();
                }

                break;
            case R.id.ll_go_pay:

                submitOrder();

                break;

        }
    }

    private void getDefaultAddr() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        // The request is tagged with flag 1, which case 1 of onSuccessResult handles.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.GETDEFAULTADDRESS, data, new MyCallBack(this, 1, true));
    }

    private void submitOrder() {
        // Blocks submission until an address with a non-empty ID is loaded or chosen.
        if (address == null || TextUtils.isEmpty(address.getID())) {
            ToastUtils.showToast(this, "请选择收货地址");
            return;
        }
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (shopcarList != null && shopcarList.size() != 0) {
            List<String> carIds = new ArrayList<>();
            for (ShopCar s : shopcarList) {
                carIds.add(s.getCartID());
            }
            // String.valueOf on the list gives its toString form, such as "[12, 15]"; getOrderData
            // sends the same format.
            data.put("CartIDs", String.valueOf(carIds));
        } else {
            data.put("SkuID", goodsSku.getID());
            data.put("Quantity", num + "");
            data.put("Source", source + "");
        }
        data.put("AddressID", address.getID());
        data.put("VoucherID", couponId);
        // Points are sent only while the toggle is on, using the capped finalPoints; otherwise the
        // field is sent empty.
        if (tb_jifen.isChecked()) {
            data.put("ConsumePoints", finalPoints + "");
        } else {
            data.put("ConsumePoints", "");
        }
        data.put("Remark", "");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 2 routes the reply to the order-created branch of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERS_ADD, data, new MyCallBack(this, 2, true));
    }

    private void getOrderData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (shopcarList != null && shopcarList.size() != 0) {
            List<String> carIds = new ArrayList<>();
            for (ShopCar s : shopcarList) {
                carIds.add(s.getCartID());
            }
            data.put("CartIDs", String.valueOf(carIds));
        } else {
            data.put("SkuID", goodsSku.getID());
            data.put("Quantity", num + "");
            data.put("Source", source + "");
        }
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 3 routes the reply to the branch that loads totals, freight, vouchers and points.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDERS_CONFIRMADD, data, new MyCallBack(this, 3, true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                // A reply with an empty address ID shows the no-address text; address then stays
                // non-null with an empty ID, so submitOrder's guard still stops submission.
                AddressResult addressResult = BaseEntity.parseToT(result, AddressResult.class);
                if (addressResult != null) {
                    address = addressResult.getData();
                    if (!TextUtils.isEmpty(address.getID())) {
                        setAddress();
                    } else {
                        tv_addr_name.setText("暂无地址");
                    }
                }
                break;
            case 2:
                BaseResult baseResult = BaseEntity.parseToT(result, BaseResult.class);
                // Code 0 means the order was created; its ID from Data goes to the payment screen
                // with the current shifukuan, after a broadcast with this action, and this screen
                // finishes.
                if (baseResult.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String ID = data.getString("ID");
                        data.getString("OrderCode");
                        data.getInt("PaymentStatus");
                        Intent intent = new Intent("cn.mrrlb.login.or.shopcar.update");
                        sendBroadcast(intent);
                        ChangeToUtil.toOrderPay(this, ID, shifukuan, 1);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    ToastUtils.showToast(this, baseResult.getMsg());
                }
                break;
            case 3:
                ConfirmOrderDataResult confirmOrderDataResult = BaseEntity.parseToT(result, ConfirmOrderDataResult.class);
                confirmOrderData = confirmOrderDataResult.getData();
                // The server total covers goods only; freight is added separately in every payable
                // calculation below.
                totalPrice = confirmOrderData.getTotalAmount();

                couponBeanList = confirmOrderData.getVoucherList();
                tv_yunfei.setText("￥" + confirmOrderData.getExpressFee());
                // A zero maximum deductible hides the points row; otherwise the server's maximum
                // points and amount are the starting values.
                if (confirmOrderData.getMaxConsumePointsDeductibleAmount() == 0) {
                    ll_jifen.setVisibility(View.GONE);
                } else {
                    ll_jifen.setVisibility(View.VISIBLE);
                    finalPoints = confirmOrderData.getMaxConsumeTotalPoints();
                    finalPointsMoney = confirmOrderData.getMaxConsumePointsDeductibleAmount();
                    tv_jifen.setText("使用" + confirmOrderData.getMaxConsumeTotalPoints() + "积分抵扣" +
                            confirmOrderData.getMaxConsumePointsDeductibleAmount() + "元");
                }

                // With no vouchers the payable is the goods total plus freight, and couponMoney
                // stays at its default 0.
                if (couponBeanList.size() == 0) {
                    tv_coupon.setText("无可用优惠券");
                    shifukuan = totalPrice+confirmOrderData.getExpressFee();
                    tv_shifukuan.setText("￥" + shifukuan);
                } else {
                    // The first voucher in the list is preselected.
                    couponId = String.valueOf(couponBeanList.get(0).getID());
                    couponMoney = couponBeanList.get(0).getAmount();
                    tv_coupon.setText("￥" + couponMoney);

                    if (confirmOrderData.getMaxConsumePointsDeductibleAmount() != 0) {
                        // Caps the points money at total minus voucher; with total 50, voucher 20
                        // and a maximum of 40, it becomes 30, and at an exchange ratio of 0.1 that
                        // is 300 points.
                        if (totalPrice-couponMoney < confirmOrderData.getMaxConsumePointsDeductibleAmount()) {
                            finalPointsMoney = totalPrice-couponMoney;
                            finalPoints = (int) (finalPointsMoney / confirmOrderData.getPointsExchangeRatio());
                        } else {
                            finalPointsMoney = confirmOrderData.getMaxConsumePointsDeductibleAmount();
                            finalPoints = confirmOrderData.getMaxConsumeTotalPoints();
                        }
                        tv_jifen.setText("使用" + finalPoints + "积分抵扣" +
                                finalPointsMoney + "元");
                    } else {
                        finalPoints = 0;
                        finalPointsMoney = 0;
                    }
                    // Same payable rule as the toggle listener, so the shown amount matches the
                    // toggle's current state.
                    if (tb_jifen.isChecked()) {
                        shifukuan = totalPrice + confirmOrderData.getExpressFee() - couponMoney - finalPointsMoney;
                        tv_shifukuan.setText("￥" + shifukuan);
                    } else {
                        shifukuan = totalPrice+confirmOrderData.getExpressFee() -couponMoney;
                        tv_shifukuan.setText("￥" + shifukuan);
                    }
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
        // Accepts only a successful return from the address chooser; the chosen address comes in
        // the "address" extra.
        if (resultCode == RESULT_OK && requestCode == ADDRESSCODE) {
            address = (Address) data.getSerializableExtra("address");
            setAddress();
        }
    }


    /**
     * The dialog is built once and reused on later clicks, keeping the voucher list it was built
     * with.
     */
    private void showPopwindow() {
        if (couponDialog == null) {
            couponDialog = new ConfirmOrderChooseCouponDialog(this, R.style.popup_dialog_style, couponBeanList);
            Window win = couponDialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//出现的位置
            WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            win.setWindowManager(mWindowManager, null, null);
            couponDialog.setCanceledOnTouchOutside(true);//点击外部让其消失
            win.setWindowAnimations(R.style.DialogAnim);
            couponDialog.show();

        } else {
            couponDialog.show();
        }

        // The click listener is set again on each show; picking a voucher repeats the points
        // capping and payable calculation used for the flag 3 reply.
        couponDialog.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes couponBeanList, the same list passed to the dialog
                // when it was built.
                couponId = String.valueOf(couponBeanList.get(position).getID());
                couponMoney = couponBeanList.get(position).getAmount();
                tv_coupon.setText("￥" + couponMoney);

                if (confirmOrderData.getMaxConsumePointsDeductibleAmount() != 0) {
                    if (totalPrice-couponMoney < confirmOrderData.getMaxConsumePointsDeductibleAmount()) {
                        finalPointsMoney = totalPrice-couponMoney;
                        finalPoints = (int) (finalPointsMoney / confirmOrderData.getPointsExchangeRatio());
                    } else {
                        finalPointsMoney = confirmOrderData.getMaxConsumePointsDeductibleAmount();
                        finalPoints = confirmOrderData.getMaxConsumeTotalPoints();
                    }
                    tv_jifen.setText("使用" + finalPoints + "积分抵扣" +
                            finalPointsMoney + "元");
                } else {
                    finalPoints = 0;
                    finalPointsMoney = 0;
                }
                if (tb_jifen.isChecked()) {
                    shifukuan = totalPrice+confirmOrderData.getExpressFee()-couponMoney - finalPointsMoney;
                    tv_shifukuan.setText("￥" + shifukuan);
                }else {
                    shifukuan = totalPrice+confirmOrderData.getExpressFee()-couponMoney;
                    tv_shifukuan.setText("￥" + shifukuan);
                }

                // Closes the picker only after the voucher, points and payable amount are updated.
                couponDialog.dismiss();
            }
        });
    }

}
