/*
 * Lets a signed-in user set a new password, confirmed by an SMS code sent to the phone stored in
 * SPUtils. On open, the stored phone is displayed after passing through MyUtils.cutString, and an
 * image code is fetched. The image code's ID lands in the shared imageID field, which the SMS code
 * request sends with the typed image code. Submitting checks the SMS code and both password
 * fields, then posts the password, SMS code and stored token. The screen closes when the JSON
 * reply carries Code 0.
 */
package cn.dranora.qianxiaomall.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.BitmapToBase64Utils;
import cn.dranora.commonlibrary.utils.CountDownTimerUtils;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.R;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ModifyPwdActivity extends BaseMoreStatusActivity {

    /**
     * 显示图片验证码
     */
    private EaseImageView mImgPhotoCode;
    /**
     * 获取手机验证码
     */
    private TextView mTvGetMsgCode;
    /**
     * Shows the stored phone; the number is not typed on this screen.
     */
    private TextView mTvPhone;
    /**
     * 图片验证码
     */
    private EditText mEtImageCode;
    /**
     * 密码
     */
    private EditText mEtPwd;
    /**
     * 重复密码
     */
    private EditText mEtPwdAgain;
    /**
     * 提交
     */
    private Button mBtnSubmit;
    /**
     * 短信验证码
     */
    private EditText mEtMsgCode;
    /**
     * Set by each successful image code reply and read by requestMsgCode. It is null before the
     * first reply and is then sent as the text null.
     */
    private String imageID;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Created lazily in onBefore on the first submit and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void requestData() {
        // Shows the content page at once and loads the first image code, since no other data is
        // needed to fill the form.
        showSuccessPage();
        requestPhotoCode();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public String setTitle() {
        return "修改密码";
    }

    @Override
    public void initTopBar(TextView tvRight) {
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mImgPhotoCode = F(R.id.img_photo_code);
        mTvGetMsgCode = F(R.id.tv_get_code);
        mTvPhone = F(R.id.tv_phone);
        mEtImageCode = F(R.id.et_img_code);
        // Built only after mTvGetMsgCode is assigned, because the timer is handed that view.
        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);
        mEtPwd = F(R.id.et_pwd);
        mEtPwdAgain = F(R.id.et_pwd_again);
        mBtnSubmit = F(R.id.btn_submit);
        mEtMsgCode = F(R.id.et_msg_code);
        // Called last in initView because it writes into mTvPhone, which must already be assigned.
        setUserPhone();
    }

    /**
     * 设置用户手机号
     */
    private void setUserPhone() {
        // The phone is read from SPUtils, where ModifyPhoneActivity saves a changed number, and
        // passed through MyUtils.cutString with 3 and 4 before display.
        mTvPhone.setText(MyUtils.cutString(3, 4, SPUtils.newIntance(mContext).getPhone()));
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        C(mImgPhotoCode);
        C(mTvGetMsgCode);
        C(mBtnSubmit);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                requestModifyPwd();
                break;
            case R.id.img_photo_code:
                requestPhotoCode();
                break;
            case R.id.tv_get_code:
                requestMsgCode();
                break;
            default:
                break;
        }
    }

    /**
     * 请求修改密码
     */
    private void requestModifyPwd() {
        // Checks run in the order SMS code, password, confirmation, then match. The first failure
        // shows a toast and returns without sending anything.
        String msgCode = mEtMsgCode.getText().toString().trim();
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtils.showErrorToast(mContext, "请输入短信验证码");
            return;
        }
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showErrorToast(mContext, "请输入密码");
            return;
        }
        String pwdAgain = mEtPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "请输入确认密码");
            return;
        }
        // The passwords are compared after trimming, so "abc " and "abc" match. "abc" against
        // "abd" shows a toast, clears both fields and sends no request.
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showErrorToast(mContext, "两次输入密码不一致");
            mEtPwd.setText("");
            mEtPwdAgain.setText("");
            return;
        }

        // Unlike the phone change, this request names the user by the stored token instead of a
        // typed phone and carries no image code.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Password", pwd);
        para.put("SmsCode", msgCode);
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.MODIFY_PWD, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                // Shown before the POST and closed in both onError and the finally block below.
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // optInt gives 0 for a missing or non-numeric Code, so such a reply is treated
                    // as success.
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "密码修改成功");
                        finish();
                    } else {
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

    /**
     * 获取图形验证码
     */
    private void requestPhotoCode() {
        // Same image code request as on the phone screen; tapping the image repeats it and
        // replaces imageID.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_IMAGE_CODE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取图形验证码失败>>>" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取图形验证码>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        // Overwrites the ID that the next SMS request sends, keeping it paired
                        // with the picture decoded just below.
                        imageID = data.optString("ImageID");
                        String base64String = data.optString("Base64String");
                        mImgPhotoCode.setImageBitmap(BitmapToBase64Utils.base64ToBitmap(base64String));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void requestMsgCode() {
        // Only the image code is required here, because the phone comes from SPUtils rather than
        // an input field.
        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)) {
            ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            return;
        }
        // The query is built from the stored phone, imageID and the typed image code, in that
        // order.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_MSG_CODE_FOR_MODIFY_PWD + "?Phone=" +
                SPUtils.newIntance(mContext).getPhone() + "&imageID=" + imageID + "&imageCode=" + photoCode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取短信验证码失败>>>" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取短信验证码>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        // The countdown starts only when Code is 0; any other Code shows the
                        // server's Msg instead.
                        countDownTimerUtils.start();
                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
