/*
 * After-sales request screen for one order item, passed in the intent as a serializable extra
 * named order. init fills in the item's image, name and quantity and wires the add-photo and
 * submit buttons; each photo picked through PhotoActivity adds its uploaded URL to images, which
 * the nine-grid view shows. submit checks the reason and posts the item id, chosen service type,
 * reason, comma-joined image URLs and token; on success the server's message is shown and the
 * screen closes.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.ImageUpload;
import cn.dranora.qianxiaomall.entity.Order;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 申请售后："order" 是订单里的一件商品。选退货（ServiceType 1）、维修（2）或换货（3），写原因、可加图片，提交后关闭。
 */
public class ApplyServiceActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    private static final int CODE_PHOTO = 1;
    private Order.DataOrderBean.OrdersItemsOrderBean order;
    private RadioGroup rg_type;
    private EditText et_reason;
    private NineGridImageView<String> nine_grid_view;
    /**
     * 已上传图片的地址
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    public void requestData() {
        // Nothing has to load before the form, so the success page is shown at once; the error
        // page's retry does the same.
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_apply_service;
    }

    @Override
    public String setTitle() {
        return "申请售后";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // The item comes from the caller's intent; every field shown below and the OrderItemID
        // sent in submit are read from it.
        order = (Order.DataOrderBean.OrdersItemsOrderBean) getIntent().getSerializableExtra("order");
        MyApplication.displayImage(order.ImgUrl, (ImageView) F(R.id.img_goods));
        ((TextView) F(R.id.tv_goods_name)).setText(order.ProductTitle);
        ((TextView) F(R.id.tv_goods_count)).setText("数量：x " + order.Quantity);
        rg_type = F(R.id.rg_type);
        et_reason = F(R.id.et_reason);
        nine_grid_view = F(R.id.nine_grid_view);
        // The adapter class comes from MultiImgShowActivity; the grid shows whatever list
        // setImagesData last received.
        nine_grid_view.setAdapter(new MultiImgShowActivity.GridAdapter());
        C(F(R.id.tv_add_photo));
        C(F(R.id.btn_submit));
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_photo:
                PhotoActivity.choose(this, CODE_PHOTO);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimmed, so a reason of only spaces counts as empty and no request is sent.
        String reason = getEditTextValue(et_reason);
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showErrorToast(mContext, "请输入申请原因");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("OrderItemID", String.valueOf(order.ID));
        // 选中项的 tag 是服务类型
        para.put("ServiceType", (String) F(rg_type.getCheckedRadioButtonId()).getTag());
        para.put("Remark", reason);
        // With no photos this sends an empty string; two photos give url1,url2.
        para.put("ImgUrls", TextUtils.join(",", images));
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 1 comes back in onSuccessResult, which ignores it because this is the only request.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.APPLY_CHANGE_GOODS, para, new MyCallBack(this, 1, true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODE_PHOTO) {
            // The picker returns an ImageUpload holding the uploaded URL; it is appended, so
            // photos show in the order they were added.
            images.add(((ImageUpload) data.getSerializableExtra("imageUpload")).getUrl());
            nine_grid_view.setImagesData(images);
        }
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        // Parses the response as BaseResult only to show its msg before closing.
        ToastUtils.showOkToast(mContext, BaseResult.parseToT(response, BaseResult.class).getMsg());
        finish();
    }

    @Override
    public void onFaileResult(String response, int flag) {

    }
}
