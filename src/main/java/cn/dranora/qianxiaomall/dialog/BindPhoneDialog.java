/*
 * Shows a dialog where the user enters a phone number, an image code and an SMS code. Building the
 * dialog inflates its layout, wires four clickable views to one onClick and fetches an image code
 * at once. The server's ImageID is kept in imageID and sent with the SMS request, so tapping the
 * image refreshes both the picture and the id. A successful SMS request starts the countdown on
 * the get-code text. Binding and login are handed to listeners set by the caller; the dialog sends
 * no bind request itself.
 */
package cn.dranora.qianxiaomall.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * Describe : 绑定/切换手机号码对话框
 * <p>
 */

public class BindPhoneDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Used for every network call and toast in this dialog.
     */
    private Context mContext;
    private EaseImageView mImgPhotoCode;
    private TextView mTvGetMsgCode;
    private TextView mTvBindPhone;
    private TextView mTvLogin;
    private EditText mEtPhone;
    private EditText mEtImageCode;
    private EditText mEtMsgCode;
    private CountDownTimerUtils countDownTimerUtils;//倒计时工具

    /**
     * onClick calls these listeners directly, so both must be set before the bind or login view is
     * tapped.
     */
    private OnBindPhoneClickListener onBindPhoneClickListener;
    private OnLoginClickListener onLoginClickListener;

    /**
     * 绑定手机号码监听 listener
     *
     * @param onBindPhoneClickListener 绑定手机号码监听接口
     */
    public void setOnBindPhoneClickListener(OnBindPhoneClickListener onBindPhoneClickListener) {
        this.onBindPhoneClickListener = onBindPhoneClickListener;
    }

    /**
     * 登录监听 listener
     *
     * @param onLoginClickListener 登录监听接口
     */
    public void setOnLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }

    /**
     * Calls init, so the layout is built and the first image-code request is sent as soon as the
     * dialog is constructed, before show.
     */
    public BindPhoneDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    // 初始化
    private void init() {
        // 得到布局
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bind_phone, null);

        mImgPhotoCode = mView.findViewById(R.id.img_photo_code);
        mImgPhotoCode.setOnClickListener(this);
        mTvGetMsgCode = mView.findViewById(R.id.tv_get_code);
        mTvGetMsgCode.setOnClickListener(this);
        mEtPhone = mView.findViewById(R.id.et_phone);
        mEtImageCode = mView.findViewById(R.id.et_img_code);
        mEtMsgCode = mView.findViewById(R.id.et_msg_code);
        // The countdown is bound to mTvGetMsgCode, the same view that triggers requestMsgCode, so
        // it is created only after that view is found.
        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);
        mTvBindPhone = mView.findViewById(R.id.tv_bind_phone);
        mTvLogin = mView.findViewById(R.id.tv_login);
        mTvBindPhone.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);

        setView(mView);
        // Requested at construction so an image is on screen before the user asks for an SMS code.
        requestPhotoCode();
    }

    /**
     * Stays null until the first successful image-code response, then is overwritten by each
     * refresh. It is sent as imageID so the typed image code travels with the id it belongs to.
     */
    private String imageID; //图形验证码的id

    /**
     * 获取图形验证码
     */
    private void requestPhotoCode() {
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_IMAGE_CODE_FOR_BIND_PHONE, new StringCallback() {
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
                    // optInt yields 0 when Code is absent, so such a response is handled like a
                    // success; a non-zero code leaves the old image and id unchanged with no
                    // toast.
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        imageID = data.optString("ImageID");
                        String base64String = data.optString("Base64String");
                        // The Base64String is decoded to a bitmap that replaces the previous
                        // image.
                        mImgPhotoCode.setImageBitmap(BitmapToBase64Utils.base64ToBitmap(base64String));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求获取短信验证码
     */
    private void requestMsgCode() {
        String phone = mEtPhone.getText().toString().trim();
        // Checks run in order, phone format first and then a non-empty image code. Only the first
        // failing check shows a toast, and the request is sent only when both pass.
        if (!MyUtils.isRightPhone(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入正确的手机号码");
        } else {
            String photoCode = mEtImageCode.getText().toString().trim();
            if (TextUtils.isEmpty(photoCode)) {
                ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            } else {
                // Phone, imageID and the typed image code go out as query parameters. A Code of 0
                // starts the countdown; any other code shows the server's Msg.
                NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_SMS_CODE_FOR_THRID_LOGIN + "?Phone=" + phone
                        + "&imageID=" + imageID + "&imageCode=" + photoCode, new StringCallback() {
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
                                countDownTimerUtils.start();//倒计时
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
    }


    @Override
    public void onClick(View v) {
        // One handler serves all four clickable views by id. The bind case passes the trimmed
        // phone and SMS code on without checking them here.
        switch (v.getId()) {
            case R.id.img_photo_code://图形验证码
                requestPhotoCode();
                break;
            case R.id.tv_get_code://获取验证码
                requestMsgCode();
                break;
            case R.id.tv_bind_phone://绑定手机号码
                onBindPhoneClickListener.onBindPhoneClickListener(mEtPhone.getText().toString().trim(), mEtMsgCode.getText().toString().trim());
                break;
            case R.id.tv_login://登录
                onLoginClickListener.onLoginClickListener();
                break;
        }
    }

    /**
     * 绑定手机号码接口
     */
    public interface OnBindPhoneClickListener {
        /**
         * 绑定手机号码回调
         *
         * @param phone   手机号码
         * @param msgCode 验证码
         */
        void onBindPhoneClickListener(String phone, String msgCode);
    }

    /**
     * 登录接口
     */
    public interface OnLoginClickListener {
        void onLoginClickListener();
    }
}
