/*
 * Sends the typed feedback, with the stored token, to the suggestion endpoint, and refuses to post
 * when the field is empty. dealOhterClick does not check which view was clicked, so every click it
 * receives runs the check and the post. MyCallBack hands a successful reply to onSuccessResult,
 * which toasts the server's Msg and closes. onFaileResult leaves the screen open, so the text can
 * be sent again.
 */
package cn.dranora.qianxiaomall.activity;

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

import java.util.LinkedHashMap;

/**
 * 意见反馈：提交填写的内容，成功后提示服务器的回复并关闭
 */
public class SuggestionActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    private EditText et_content;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public String setTitle() {
        return "意见反馈";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        et_content = F(R.id.et_content);
        C(F(R.id.btn_submit));
    }

    @Override
    public void dealOhterClick(View view) {
        String content = getEditTextValue(et_content);
        // Null or empty text stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showErrorToast(mContext, "请输入您的意见或建议");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Content", content);
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SUBMIT_SUGGESTION, para, new MyCallBack(this, 1, true));
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        ToastUtils.showOkToast(mContext, BaseResult.parseToT(response, BaseResult.class).getMsg());
        finish();
    }

    @Override
    public void onFaileResult(String response, int flag) {

    }
}
