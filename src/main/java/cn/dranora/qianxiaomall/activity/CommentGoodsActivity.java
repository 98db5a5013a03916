/*
 * Lets the user rate one ordered item with stars, text and optional photos, then posts the review.
 * Tapping add photo hands off to PhotoActivity. The uploaded URL comes back through
 * onActivityResult, is appended to images and feeds the grid. submit checks the text, joins the
 * stored URLs with commas and posts them with the star count kept in the StarView's tag.
 * MyCallBack reports success to onSuccessResult, which toasts the server message and closes.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.ImageUpload;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.StarView;

import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 评价订单里的一件商品："orderId" 是订单商品的ID，"goodsImgUrl" 是商品图。
 * 选星级、写内容、可加图片（拍照或相册，选好即上传），提交后关闭。
 */
public class CommentGoodsActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    /**
     * Request code passed to PhotoActivity.choose and checked again in onActivityResult to
     * recognise the returned image.
     */
    private static final int CODE_PHOTO = 1;
    private StarView start_view;
    private EditText et_content;
    private NineGridImageView<String> nine_grid_view;
    /**
     * 已上传图片的地址
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_comment_goods;
    }

    @Override
    public String setTitle() {
        return "评价商品";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        MyApplication.displayImage(getIntent().getStringExtra("goodsImgUrl"), (ImageView) F(R.id.img_goods));
        start_view = F(R.id.start_view);
        touchStars(start_view);
        et_content = F(R.id.et_content);
        nine_grid_view = F(R.id.nine_grid_view);
        nine_grid_view.setAdapter(new MultiImgShowActivity.GridAdapter());
        C(F(R.id.tv_add_photo));
        C(F(R.id.btn_submit));
    }

    /**
     * 让评分星可以点选：按手指位置点亮 1~5 颗（默认 5 颗），星数存在 tag 里
     */
    static void touchStars(StarView starView) {
        // The default of 5 is set on both the view and its tag. submit reads the tag, not the
        // view, so an untouched rating still posts 5.
        starView.setLevel(5);
        starView.setTag(5);
        starView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the touch x to fifths of the width and adds 1. On a 500-px-wide view, x =
                // 230 gives 230*5/500 = 2.3, truncated to 2, plus 1 = 3 stars. x = 500 gives 6 and
                // is clamped to 5.
                int level = Math.max(1, Math.min(5, (int) (event.getX() * 5 / v.getWidth()) + 1));
                ((StarView) v).setLevel(level);
                v.setTag(level);
                // Returning true consumes the down event, so move events keep arriving and
                // dragging across the stars keeps updating the level.
                return true;
            }
        });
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
        String content = getEditTextValue(et_content);
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showErrorToast(mContext, "请输入评价内容");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        // String.valueOf turns the Integer tag into text, for example "3".
        para.put("Star", String.valueOf(start_view.getTag()));
        para.put("Content", content);
        // With no photos the field is still sent, just empty. Two uploads give "url1,url2".
        para.put("ImgUrls", TextUtils.join(",", images));
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // The order-item id is appended to the path rather than sent as a form field.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ADD_GOODS_COMMENT + getIntent().getStringExtra("orderId"), para,
                new MyCallBack(this, 1, true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns without RESULT_OK and leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == CODE_PHOTO) {
            // Each returned upload adds one URL. The whole list is set on the grid again so it
            // redraws with the new image at the end.
            images.add(((ImageUpload) data.getSerializableExtra("imageUpload")).getUrl());
            nine_grid_view.setImagesData(images);
        }
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        // The success toast shows the message the server returned rather than fixed text.
        ToastUtils.showOkToast(mContext, BaseResult.parseToT(response, BaseResult.class).getMsg());
        finish();
    }

    @Override
    public void onFaileResult(String response, int flag) {

    }
}
