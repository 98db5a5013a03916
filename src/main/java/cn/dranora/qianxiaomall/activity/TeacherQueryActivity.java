/*
 * Lets the user enter a lecturer name and opens QueryTeacherResultActivity with it under
 * "keyword". The keyboard's search action and a tap on the query row both call QueryTeacher, which
 * trims the text, shows a prompt if it is empty, and otherwise starts the result screen. Nothing
 * is loaded here, so requestData goes straight to the success page.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;

/**
 * 讲师查询
 *
 */

public class TeacherQueryActivity extends BaseMoreStatusActivity {
    EditText et_keyword;
    private LinearLayout mLlQuery;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_teacher_query;
    }

    @Override
    public String setTitle() {
        return "讲师查询";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initListener() {
        C(mLlQuery);
    }

    private void initView() {
        mLlQuery = F(R.id.ll_query);
        et_keyword = F(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other editor actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    QueryTeacher();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void dealOhterClick(View view) {

        switch (view.getId()) {
            case R.id.ll_query:
                QueryTeacher();
                break;
            default:
                break;
        }
    }

    private void QueryTeacher() {
        // The text is trimmed first, so input of only spaces counts as empty.
        if(TextUtils.isEmpty(et_keyword.getText().toString().trim())){
            ToastUtils.showToast(this,"请填写讲师姓名");
        }else {
            Bundle bundle =new Bundle();
            bundle.putString("keyword",et_keyword.getText().toString().trim());
            goNextActivity(QueryTeacherResultActivity.class,bundle);
        }
    }
}
