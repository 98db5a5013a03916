/*
 * Account management screen that links to the profile, password, phone and address screens and
 * shows the cached user's avatar and name. The header is refreshed from MyApplication.getLogin on
 * every resume, so changes saved on other screens appear on return, and a successful profile edit
 * closes this screen.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.User;

public class AccountManageActivity extends BaseMoreStatusActivity {

    private LinearLayout mLlUserInfo;
    private LinearLayout mLlModifyPwd;
    private LinearLayout mLlModifyPhone;
    private LinearLayout mLlAddressManage;
    /**
     * Request code for the profile screen; onActivityResult matches it so that only that screen's
     * OK result closes this activity.
     */
    private final int USER_UPDATE_CODE=1002;
    ImageView img_head_icon;
    TextView tv_name;
    @Override
    public void requestData() {
        // No network request is made because all data comes from the locally stored user, so the
        // content page is shown at once.
        showSuccessPage();

    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_account_manage;
    }

    @Override
    public String setTitle() {
        return "账户管理";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        mLlUserInfo = F(R.id.ll_user_info);
        mLlModifyPwd = F(R.id.ll_modify_pwd);
        mLlModifyPhone = F(R.id.ll_modify_phone);
        mLlAddressManage = F(R.id.ll_address_manage);
        img_head_icon= F(R.id.img_head_icon);
        tv_name= F(R.id.tv_name);
    }

    private void initListener() {
        C(mLlUserInfo);
        C(mLlModifyPwd);
        C(mLlModifyPhone);
        C(mLlAddressManage);
    }

    @Override
    public void dealOhterClick(View view) {
        // Branches on the clicked view's id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.ll_user_info://个人信息
                // Unlike the other entries, this screen is started for a result, so the outcome of
                // the edit reaches onActivityResult.
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                startActivityForResult(intent, USER_UPDATE_CODE);
                break;
            case R.id.ll_modify_pwd://修改密码
                goNextActivity(ModifyPwdActivity.class);
                break;
            case R.id.ll_modify_phone://修改手机
                goNextActivity(ModifyPhoneActivity.class);
                break;
            case R.id.ll_address_manage://地址管理
                goNextActivity(AddressManagerActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the serialized user every time the screen becomes visible, which picks up name or
        // avatar changes made on other screens.
        User user= MyApplication.getInstances().getLogin();
        MyApplication.displayUserImage(user.getAvatar(),img_head_icon);
        tv_name.setText(user.getUserName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are required, so a cancelled profile edit leaves this screen open.
        if(resultCode==RESULT_OK&&requestCode==USER_UPDATE_CODE){
            finish();
        }
    }
}
