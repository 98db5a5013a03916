/*
 * Runs the member sign-up form: it fetches a picture captcha when the page loads and whenever the
 * image is tapped, and requests an SMS code for the entered phone. The id from each captcha reply
 * is kept in imageID and sent back, with the typed captcha, in the SMS request. A successful SMS
 * request starts a countdown on the get-code text view. The public getters return the trimmed text
 * of each field; this class does not submit the form itself.
 */
package cn.dranora.qianxiaomall.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.BitmapToBase64Utils;
import cn.dranora.commonlibrary.utils.CountDownTimerUtils;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.R;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员注册
 */

public class VipRegisterFragment extends BaseFragment {

    private EaseImageView mImgPhotoCode;
    private TextView mTvGetMsgCode;
    private EditText mEtPhone;
    private EditText mEtImageCode;
    private EditText mEtName;
    private EditText mEtMsgCode;
    private EditText mEtPwd;
    private EditText mEtPwdAgain;
    private EditText mEtVipCardNumber;
    private EditText mEtSchool;

    /**
     * Id of the captcha now on screen. It is null until a captcha reply with Code 0 arrives, each
     * later one overwrites it, and it is put unchanged into the SMS request URL.
     */
    private String imageID;

    /**
     * Built in initView over mTvGetMsgCode, so it exists only after initView has run.
     */
    private CountDownTimerUtils countDownTimerUtils; //短信验证码倒计时工具


    @Override
    protected void requestData() {
        // The form is shown at once; the captcha is loaded into it afterwards, and if that fails
        // only a toast appears.
        loadPage.showSuccessPage();

        requestPhotoCode();  //获取图形验证码
    }

    @Override
    protected void initView() {

        mImgPhotoCode = F(R.id.img_photo_code);
        mTvGetMsgCode = F(R.id.tv_get_code);

        mEtPhone = F(R.id.et_phone);
        mEtImageCode = F(R.id.et_img_code);
        mEtName = F(R.id.et_name);
        mEtMsgCode = F(R.id.et_msg_code);
        mEtPwd = F(R.id.et_pwd);
        mEtPwdAgain = F(R.id.et_pwd_again);
        mEtVipCardNumber = F(R.id.et_vip_card_number);
        mEtSchool = F(R.id.et_school);

        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);

    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_vip_register;
    }

    @Override
    protected void initListener() {
        C(mImgPhotoCode);
        C(mTvGetMsgCode);
    }

    @Override
    protected void dealOnClick(View view) {
        // Both clickable views arrive here by id. Tapping the captcha image fetches a new one,
        // which replaces the picture and imageID.
        switch (view.getId()) {
            case R.id.img_photo_code: //点击图形验证码

                requestPhotoCode();   //获取图形验证码

                break;

            case R.id.tv_get_code: //点击获取短信验证码
                requestMsgCode();
                break;
        }
    }


    /**
     * 获取图形验证码
     */
    private void requestPhotoCode() {
        // GETs a new captcha. On Code 0 the Data object supplies both the id kept for the SMS
        // request and a Base64 string decoded into a bitmap for the image view. Any other code is
        // ignored without a message, so the previous picture and imageID stay.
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
                    // optInt yields 0 when Code is absent, so such a reply takes the success
                    // branch.
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        imageID = data.optString("ImageID");
                        String base64String = data.optString("Base64String");
                        mImgPhotoCode.setImageBitmap(BitmapToBase64Utils.base64ToBitmap(base64String));
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the screen is left as it
                    // was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void requestMsgCode() {
        // Checks run in order, phone first and then captcha; the first failure shows a toast and
        // returns without any request.
        String phone = mEtPhone.getText().toString().trim();
        if (!MyUtils.isRightPhone(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入正确的手机号码");
            return;
        }

        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)) {
            ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            return;
        }

        NetUtils.getDataFromServerByGet(mContext,
                NetUtils.GET_MSG_CODE_FOR_REGISTER + "?Phone=" + phone + "&imageID=" + imageID + "&imageCode=" + photoCode,
                new StringCallback() {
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
                                // The countdown starts only when the server accepts the request;
                                // otherwise its Msg text is shown and the button stays available.
                                countDownTimerUtils.start();  //验证码倒计时
                            } else {
                                ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });



    }

    /**
     * 获取用户输入的姓名
     */
    public String getMemberName() {
        // Each getter reads the field's current text and trims surrounding whitespace, so a field
        // holding only spaces yields an empty string; none of them validates.
        return mEtName.getText().toString().trim();
    }

    /**
     * 获取用户输入的手机号码
     */
    public String getPhone() {
        return mEtPhone.getText().toString().trim();
    }

    /**
     * 获取用户输入的短信验证码
     */
    public String getMsgCode() {
        return mEtMsgCode.getText().toString().trim();
    }

    /**
     * 获取用户输入的密码
     */
    public String getPwd() {
        // Passwords are trimmed as well, so leading or trailing spaces are dropped from both
        // entries before any comparison.
        return mEtPwd.getText().toString().trim();
    }

    /**
     * 获取用户输入的确认密码
     */
    public String getPwdAgain() {
        return mEtPwdAgain.getText().toString().trim();
    }

    /**
     * 获取用户输入的VIP会员卡编号
     */
    public String getVipCardNumber() {
        return mEtVipCardNumber.getText().toString().trim();
    }

    /**
     * 获取用户输入的学校
     */
    public String getSchool() {
        return mEtSchool.getText().toString().trim();
    }
}
