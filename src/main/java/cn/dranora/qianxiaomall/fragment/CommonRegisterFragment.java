/*
 * Collects registration input (phone, image code, SMS code and two passwords) and drives a
 * two-step verification. An image captcha is fetched when the page loads and whenever the image is
 * tapped. Its ImageID is sent with the phone number and the typed image code to request an SMS
 * code, and a successful request starts a countdown on the get-code text. The public getters
 * return trimmed field values for the hosting screen, which does the actual submission.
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

public class CommonRegisterFragment extends BaseFragment{

    private EaseImageView mImgPhotoCode;
    private TextView mTvGetMsgCode;
    private EditText mEtPhone, mEtImageCode, mEtMsgCode, mEtPwd, mEtPwdAgain;
    // 用作请求短信验证码的图形验证码的ID值   和  倒计时器
    private String imageID;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void requestData() {
        loadPage.showSuccessPage();
        // The captcha is fetched once the content page is shown, without waiting for a tap.
        requestPhotoCode();
    }

    @Override
    protected void initView() {
        mImgPhotoCode = (EaseImageView) F(R.id.img_photo_code);
        mTvGetMsgCode = (TextView) F(R.id.tv_get_code);
        mEtPhone = (EditText) F(R.id.et_phone);
        mEtImageCode = (EditText) F(R.id.et_img_code);
        mEtMsgCode = (EditText) F(R.id.et_msg_code);
        mEtPwd = (EditText) F(R.id.et_pwd);
        mEtPwdAgain = (EditText) F(R.id.et_pwd_again);

        // The countdown is bound to the get-code text and is started only after the server accepts
        // an SMS request.
        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_common_register;
    }

    @Override
    protected void initListener() {
        C(mImgPhotoCode);
        C(mTvGetMsgCode);
    }

    @Override
    protected void dealOnClick(View v) {
        switch (v.getId()) {
            case R.id.img_photo_code:
                requestPhotoCode();
                break;
            case R.id.tv_get_code:
                requestMsgCode();
                break;
        }
    }


    private void requestPhotoCode() {
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_IMAGE_CODE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取图形验证码失败>>>" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取图形验证码>>>"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        // ImageID is kept for the SMS request and Base64String is decoded into the
                        // displayed image; a non-zero Code leaves the old image and ID in place.
                        imageID = data.optString("ImageID");
                        String base64String = data.optString("Base64String");
                        mImgPhotoCode.setImageBitmap(BitmapToBase64Utils.base64ToBitmap(base64String));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the image and imageID stay unchanged.
                    e.printStackTrace();
                }
            }
        });
    }


    //校验手机号和图形验证码后，再进行获取短信验证码
    private void requestMsgCode() {
        String phone = mEtPhone.getText().toString().trim();
        // The phone is checked first, then the image code; each failure shows a toast and returns
        // before any request is sent.
        if (!MyUtils.isRightPhone(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入正确的手机号码");
            return;
        }
        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)) {
            ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            return;
        }

        // The query carries the phone together with imageID and the typed code of the captcha
        // currently shown.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_MSG_CODE_FOR_REGISTER + "?Phone=" + phone + "&imageID=" + imageID + "&imageCode=" + photoCode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取短信验证码失败>>>" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取短信验证码>>>"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        // Only Code 0 starts the countdown; any other code shows the server's Msg
                        // and leaves the get-code text as it was.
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

    /**
     * The getters read the views directly, so initView must have run; they trim but do not
     * validate.
     */
    public String getPhone() {
        return mEtPhone.getText().toString().trim();
    }

    public String getMsgCode() {
        return mEtMsgCode.getText().toString().trim();
    }

    public String getPwd() {
        return mEtPwd.getText().toString().trim();
    }

    public String getPwdAgain() {
        return mEtPwdAgain.getText().toString().trim();
    }
}
