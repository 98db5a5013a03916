/*
 * Registers a new user through either a VIP or a common form, each held in its own fragment inside
 * fl_container. The selected state of the two tab TextViews records which form is active, and
 * register reads that state to pick the matching validation. Each validation reads its fragment's
 * fields in order, stops with a toast at the first empty or mismatched value, and then checks the
 * agreement box. Only after that does it build the form parameters for requestRegister.
 * requestRegister posts them to the register endpoint with a loading dialog. On code 0 it stores
 * the token, sign-on value, phone and user, then closes LoginActivity and this screen and
 * broadcasts. initView must run before initData, because changePage sets selection on the tab
 * views.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.AppManager;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.UserResult;
import cn.dranora.qianxiaomall.fragment.CommonRegisterFragment;
import cn.dranora.qianxiaomall.fragment.VipRegisterFragment;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private TextView mTvVipRegister;
    private TextView mTvCommonRegister;
    private TextView mTvHasAccount;
    private Button mBtnRegister;
    private CheckBox mCbAgreement;
    private FragmentManager fragmentManager;
    private VipRegisterFragment mVipRegisterFragment;
    private CommonRegisterFragment mCommonRegisterFragment;
    /**
     * These flags make sure each fragment is added to the container only once. Later tab switches
     * only show and hide the fragments, so their views, and any input already typed, stay in
     * place.
     */
    private boolean isAddVip = false;
    private boolean isAddCommon = false;
    /**
     * Created lazily on the first request and reused by later attempts.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setTopBarIsImmerse(true);
        mTvVipRegister = (TextView) F(R.id.tv_vip_register);
        mTvCommonRegister = (TextView) F(R.id.tv_common_register);
        mTvHasAccount = (TextView) F(R.id.tv_has_account);
        mBtnRegister = (Button) F(R.id.btn_register);
        mCbAgreement = (CheckBox) F(R.id.cb_agreement);
    }

    @Override
    public void initData() {
        initDefaultFragment();
    }

    private void initDefaultFragment() {
        fragmentManager = getSupportFragmentManager();
        mVipRegisterFragment = new VipRegisterFragment();
        mCommonRegisterFragment = new CommonRegisterFragment();
        // The VIP tab is selected by default, so a register tap with no switch runs the VIP
        // checks.
        changePage(true, false);
    }

    /**
     * Callers pass exactly one true flag. If both are false, both tabs are deselected, no fragment
     * changes, and register then does nothing.
     */
    private void changePage(boolean isVip, boolean isCommon) {
        mTvVipRegister.setSelected(isVip);
        mTvCommonRegister.setSelected(isCommon);
        if (isVip) {
            if (!isAddVip) {
                // The add is committed in its own transaction ahead of the show/hide transaction,
                // so on the first switch the fragment is added before it is shown.
                fragmentManager.beginTransaction().add(R.id.fl_container, mVipRegisterFragment).commit();
                isAddVip = true;
            }
            fragmentManager.beginTransaction().show(mVipRegisterFragment).hide(mCommonRegisterFragment).commit();
        } else if (isCommon) {
            if (!isAddCommon) {
                fragmentManager.beginTransaction().add(R.id.fl_container, mCommonRegisterFragment).commit();
                isAddCommon = true;
            }
            fragmentManager.beginTransaction().show(mCommonRegisterFragment).hide(mVipRegisterFragment).commit();
        }
    }

    @Override
    public void initListener() {
        C(mTvVipRegister);
        C(mTvCommonRegister);
        C(mTvHasAccount);
        C(mBtnRegister);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vip_register:
                changePage(true, false);
                break;
            case R.id.tv_common_register:
                changePage(false, true);
                break;
            case R.id.btn_register:
                // 注册
                register();
                break;
            case R.id.tv_has_account:
                finish();
                break;
        }
    }

    /**
     * 方法：注册
     */
    private void register() {
        // The selected state set in changePage is the only record of the active tab; there is no
        // separate field for it.
        if (mTvVipRegister.isSelected()) {
            VipRegister();
        } else if (mTvCommonRegister.isSelected()) {
            commonRegister();
        }
    }

    /**
     * 方法：普通用户注册
     */
    private void commonRegister() {
        // Only emptiness is checked for each field. For example, a blank phone shows "请输入手机号" and
        // no request is sent.
        String phone = mCommonRegisterFragment.getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入手机号");
            return;
        }
        String msgCode = mCommonRegisterFragment.getMsgCode();
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtils.showErrorToast(mContext, "请输入短信验证码");
            return;
        }
        String pwd = mCommonRegisterFragment.getPwd();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showErrorToast(mContext, "请输入密码");
            return;
        }
        String pwdAgain = mCommonRegisterFragment.getPwdAgain();
        if (TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "请输入确认密码");
            return;
        }
        // Both passwords are known to be non-empty here, so a mismatch such as "abc" against "abd"
        // is the only case that stops.
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "两次输入密码不一致");
            return;
        }
        // The agreement is checked after all field checks, so field errors are reported before
        // this one.
        if (!mCbAgreement.isChecked()) {
            ToastUtils.showErrorToast(mContext, "请同意注册协议");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Phone", phone);
        para.put("Password", pwd);
        para.put("SmsCode", msgCode);
        // RegType "0" marks a common registration; the VIP path sends "1".
        para.put("RegType", "0");
        requestRegister(para);
    }

    /**
     * 方法：vip注册
     */
    private void VipRegister() {
        String phone = mVipRegisterFragment.getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入手机号");
            return;
        }
        String msgCode = mVipRegisterFragment.getMsgCode();
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtils.showErrorToast(mContext, "请输入短信验证码");
            return;
        }
        String pwd = mVipRegisterFragment.getPwd();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showErrorToast(mContext, "请输入密码");
            return;
        }
        String pwdAgain = mVipRegisterFragment.getPwdAgain();
        if (TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "请输入确认密码");
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "两次输入密码不一致");
            return;
        }
        // These are the VIP-only checks. The card number and school must be non-empty, but the
        // member name read below is sent without any check.
        String vipCardNumber = mVipRegisterFragment.getVipCardNumber();
        if (TextUtils.isEmpty(vipCardNumber)) {
            ToastUtils.showErrorToast(mContext, "请输入VIP卡号");
            return;
        }
        String school = mVipRegisterFragment.getSchool();
        if (TextUtils.isEmpty(school)) {
            ToastUtils.showErrorToast(mContext, "请输入所在院校");
            return;
        }
        if (!mCbAgreement.isChecked()) {
            ToastUtils.showErrorToast(mContext, "请同意注册协议");
            return;
        }
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Phone", phone);
        para.put("Password", pwd);
        para.put("SmsCode", msgCode);
        para.put("CardNO", vipCardNumber);
        para.put("Schools", school);
        para.put("UserName", mVipRegisterFragment.getMemberName());
        // The VIP request carries CardNO, Schools and UserName in addition to the fields sent by a
        // common registration.
        para.put("RegType", "1");
        requestRegister(para);
    }

    /**
     * 方法：请求注册
     *
     * @param para
     */
    private void requestRegister(LinkedHashMap<String, String> para) {
        // The para map is captured by the callback, so the phone stored on success comes from the
        // request, not the response.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.REGISTER, para, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog is shown for each request and dismissed in onError or in onResponse's
                // finally.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows only the generic network toast; the form stays as
                // entered for a retry.
                ToastUtils.showNetErrorToast(mContext);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the return code is logged; the response body is not written to the log.
                    int code = jsonObject.optInt("Code");
                    // 响应中含有Token，只记录返回码
                    LogUtils.showLog("注册>>>" + code);
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        // The token, the sign-on value and the phone are stored before the user
                        // object is parsed, so they are saved even if UserResult parsing returns null.
                        SPUtils.newIntance(mContext).saveToken(data.optString("Token"));
                        SPUtils.newIntance(mContext).saveDevIdentity(data.optString("SingleSignOn"));
                        SPUtils.newIntance(mContext).savePhone(para.get("Phone"));
                        UserResult userResult = UserResult.parseToT(response, UserResult.class);
                        if (userResult != null) {
                            User user = userResult.getData();
                            MyApplication.getInstances().saveUser(user);
                        }
                        ToastUtils.showToast(RegisterActivity.this, "注册成功");
                        // Closing LoginActivity as well means that, once this screen finishes, a
                        // newly registered user does not land back on the login screen.
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        finish();

                        //发送广播
                        Intent intent = new Intent("cn.mrrlb.login.or.login.out.success");
                        sendBroadcast(intent);
                    } else {
                        // On a non-zero code the server's Msg text is shown, and nothing is
                        // stored.
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

}
