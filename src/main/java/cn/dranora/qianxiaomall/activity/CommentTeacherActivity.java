/*
 * Posts a star rating and a text review for the lecturer whose id arrives in the "id" extra, then
 * returns the updated comment count. init reuses CommentGoodsActivity.touchStars, so the rating
 * lives in the StarView's tag and defaults to 5. dealOhterClick does not check the view id and
 * treats every click it receives as a submit. On success the server message is toasted and
 * CommentNumber is read from Data. The count is passed back with RESULT_OK before the screen
 * closes.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.StarView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价讲师："id" 是讲师ID。选星级、写内容提交，成功后把讲师新的评论数（CommentNumber）交回详情页。
 */
public class CommentTeacherActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    private StarView start_view;
    private EditText et_content;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_comment_teacher;
    }

    @Override
    public String setTitle() {
        return "评价讲师";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        start_view = F(R.id.start_view);
        CommentGoodsActivity.touchStars(start_view);
        et_content = F(R.id.et_content);
        C(F(R.id.btn_submit));
    }

    @Override
    public void dealOhterClick(View view) {
        String content = getEditTextValue(et_content);
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showErrorToast(mContext, "请输入评价内容");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        // The id is read as a String from the extras bundle and sent as the SalesmanID field. The
        // goods review instead puts its id in the URL path.
        para.put("SalesmanID", getIntent().getExtras().getString("id"));
        para.put("Star", String.valueOf(start_view.getTag()));
        para.put("Content", content);
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SALESMANCOMMENT_ADD, para, new MyCallBack(this, 1, true));
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        ToastUtils.showOkToast(mContext, BaseResult.parseToT(response, BaseResult.class).getMsg());
        // If Data is absent or not an object, getJSONObject throws and the count stays 0. A
        // missing CommentNumber also gives 0 through optInt.
        int commentNumber = 0;
        try {
            commentNumber = new JSONObject(response).getJSONObject("Data").optInt("CommentNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The count reaches only a caller that started this screen for a result.
        setResult(RESULT_OK, new Intent().putExtra("CommentNumber", commentNumber));
        finish();
    }

    @Override
    public void onFaileResult(String response, int flag) {

    }
}
