/*
 * Settings screen: it shows the app version, opens an about page, sends logged-in users to
 * feedback and others to login, and logs out. Login state is judged by whether the stored token is
 * empty. That check runs in onResume to show or hide the logout button, and again on each feedback
 * tap. Logout clears the stored token, device identity and user, closes the screen and sends two
 * broadcasts.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.AppUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

/**
 * 描述：设置的Activity
 */
public class SettingActivity extends BaseMoreStatusActivity {

    private LinearLayout mLlSuggestion;
    private Button btn_login_out;
    private LinearLayout mLlAboutWe;
    private TextView tv_version;

    @Override
    public void requestData() {
        // There is nothing to load, so the content page is shown at once.
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public String setTitle() {
        return "设置";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button reflects a login or logout made on another
        // screen.
        if (TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
            btn_login_out.setVisibility(View.GONE);
        } else {
            btn_login_out.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mLlSuggestion = F(R.id.ll_suggestion);
        btn_login_out = F(R.id.btn_login_out);
        mLlAboutWe = F(R.id.ll_about_we);
        tv_version = F(R.id.tv_version);

        tv_version.setText(AppUtils.getInstance(this).getVersion());


    }

    private void initListener() {
        C(mLlSuggestion);
        C(btn_login_out);
        C(mLlAboutWe);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about_we:
                ChangeToUtil.toWebView(mContext,"关于仟校", NetUtils.ABOUT_QIANXIAO);
                break;

            case R.id.ll_suggestion:
                // Read at tap time, so a login made after the screen opened counts.
                if (TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
                    MyApplication.getInstances().goLogin(mContext);
                } else {
                    goNextActivity(SuggestionActivity.class);
                }
                break;
            case R.id.btn_login_out:
                loginOut();
                break;
        }
    }

    private void loginOut() {
        // Stored credentials and the user are cleared before the screen closes and the broadcasts
        // go out.
        SPUtils.newIntance(mContext).clearToken();
        SPUtils.newIntance(mContext).clearDevIdentiyt();
        MyApplication.getInstances().clearLoginUser();
        finish();
        Intent intent = new Intent("cn.mrrlb.login.or.login.out.success");
        sendBroadcast(intent);
        Intent shopCarIntent = new Intent("cn.mrrlb.login.or.shopcar.update");


        sendBroadcast(shopCarIntent);
    }
}
