/*
 * Fetches one review's detail and fills the success layout from the parsed reply. requestData
 * posts the stored token to the detail endpoint, with the "id" extra appended to the URL. The
 * callback parses the JSON with Gson. On Code 0, setData fills the views before showSuccessPage
 * runs. Any other code calls showErrorPage and toasts the server's Msg, and a transport error
 * calls only showErrorPage.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.CommentDetail;
import cn.dranora.qianxiaomall.view.StarView;

import com.google.gson.Gson;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * 我的一条商品评价的详情："id" 是评价ID
 */
public class CommentDetailActivity extends BaseMoreStatusActivity {

    @Override
    public void requestData() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // The review id goes into the URL path, not the form fields. A missing extra becomes 0 and
        // is appended as that number.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_COMMENT_DETAIL + getIntent().getIntExtra("id", 0), para,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorPage();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CommentDetail commentDetail = new Gson().fromJson(response, CommentDetail.class);
                        // Code 0 is the only value treated as success, and Data is read only on
                        // this branch.
                        if (commentDetail.Code == 0) {
                            setData(commentDetail.Data);
                            showSuccessPage();
                        } else {
                            showErrorPage();
                            ToastUtils.showErrorToast(mContext, commentDetail.Msg);
                        }
                    }
                });
    }

    /**
     * Fills the views from one parsed record. The Star value is cast to int, which drops any
     * fraction, so 4.9 shows as 4 stars.
     */
    private void setData(CommentDetail.DataOrderBean data) {
        MyApplication.displayImage(data.ImgUrl, (ImageView) F(R.id.img_goods));
        ((TextView) F(R.id.tv_goods_name)).setText(data.Title);
        ((TextView) F(R.id.tv_spec)).setText(data.SpecText);
        ((StarView) F(R.id.start_view)).setLevel((int) data.Star);
        ((TextView) F(R.id.tv_content)).setText(data.Content);
        ((TextView) F(R.id.tv_time)).setText(data.CreateTime);
        // Without an image list the grid is left as the layout defines it. With one, the shared
        // GridAdapter opens the full-screen viewer when an image is tapped.
        if (data.ImageList != null) {
            NineGridImageView<String> nine_grid_view = F(R.id.nine_grid_view);
            nine_grid_view.setAdapter(new MultiImgShowActivity.GridAdapter());
            nine_grid_view.setImagesData(data.ImageList);
        }
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public String setTitle() {
        return "评价详情";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {

    }

    @Override
    public void dealOhterClick(View view) {

    }
}
