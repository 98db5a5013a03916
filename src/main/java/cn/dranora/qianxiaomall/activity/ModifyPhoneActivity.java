/*
 * Lets the user replace the account's phone number. Opening the screen, or tapping the image,
 * fetches an image code; its ID goes into the shared imageID field. The SMS code request sends the
 * typed phone, that imageID and the typed image code. Submitting posts the phone, SMS code and
 * password. Each reply is parsed as JSON, where Code 0 means success. After a successful change
 * the new phone is saved through SPUtils and the screen closes.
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
 * 修改手机号
 */

public class ModifyPhoneActivity extends BaseMoreStatusActivity {

    /**
     * 图形验证码
     */
    private EditText mEtImageCode;
    /**
     * 短信验证码
     */
    private EditText mEtMsgCode;
    /**
     * 密码
     */
    private EditText mEtPwd;
    /**
     * 提交
     */
    private Button mBtnSubmit;
    /**
     * 显示图片验证码
     */
    private EaseImageView mImgPhotoCode;
    /**
     * 获取手机验证码
     */
    private TextView mTvGetMsgCode;
    /**
     * ID of the image code now on screen, set by each successful image code reply and sent with
     * the SMS code request. It is null until the first reply arrives, and until then it is
     * concatenated into the URL as the text null.
     */
    private String imageID;
    /**
     * Created on the first submit inside onBefore and reused by later submits.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built in initView around the get-code text view and started only after the server accepts an
     * SMS code request.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private EditText mEtPhone;

    @Override
    public void requestData() {
        // The form needs no other data, so the content page is shown at once and only the first
        // image code is fetched.
        showSuccessPage();
        requestPhotoCode();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public String setTitle() {
        return "修改手机号";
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
        mEtImageCode = (EditText) findViewById(R.id.et_img_code);
        mEtMsgCode = (EditText) findViewById(R.id.et_msg_code);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mImgPhotoCode = (EaseImageView) findViewById(R.id.img_photo_code);
        mTvGetMsgCode = (TextView) findViewById(R.id.tv_get_code);
        // Comes after mTvGetMsgCode is assigned, because the timer is handed that view.
        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
    }

    /**
     * All three clickable views report to this activity, and dealOhterClick routes each click by
     * view ID.
     */
    private void initListener() {
        mImgPhotoCode.setOnClickListener(this);
        mTvGetMsgCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                requestModifyPhone();
                break;
            case R.id.img_photo_code:
                // Tapping the image fetches a new code and replaces imageID, so the next SMS
                // request matches the picture on screen.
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
     * 请求修改手机号
     */
    private void requestModifyPhone() {
        // Fields are checked in the order password, phone, image code, SMS code. The first empty
        // one gets a toast and stops the submit. Because of the trim, a field holding only spaces
        // counts as empty.
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showErrorToast(mContext, "请输入密码");
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入手机号");
            return;
        }
        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)) {
            ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            return;
        }
        String msgCode = mEtMsgCode.getText().toString().trim();
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtils.showErrorToast(mContext, "请输入手机验证码");
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order: Phone, SmsCode, Password.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Phone", phone);
        para.put("SmsCode", msgCode);
        para.put("Password", pwd);
        NetUtils.getDataFromServerByPost(mContext, NetUtils.MODIFY_PHONE, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog is shown before the POST goes out and is closed by either onError or
                // the finally block of onResponse.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when Code is absent or not a number, so such a reply also
                    // takes the success branch.
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "修改成功");
                        // Saves the phone that was sent, captured from the enclosing method. The
                        // password screen reads this stored value both for display and for its SMS
                        // request.
                        SPUtils.newIntance(mContext).savePhone(phone);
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
                        // Replaces the ID that requestMsgCode will send, keeping it paired with
                        // the picture set below.
                        imageID = data.optString("ImageID");
                        String base64String = data.optString("Base64String");
                        // The picture is decoded from the Base64String field. A reply with a
                        // non-zero Code leaves the old picture and imageID in place with no toast.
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
        // An SMS code can be requested once phone and image code are filled; the password and SMS
        // fields are not needed yet.
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入手机号");
            return;
        }
        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)) {
            ToastUtils.showErrorToast(mContext, "请输入图形验证码");
            return;
        }
        // The query is built by concatenation in the order Phone, imageID, imageCode. For example,
        // phone 123, imageID x and image code ab give ?Phone=123&imageID=x&imageCode=ab.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_MSG_CODE_TO_MODIFY_PHONE + "?Phone=" +
                phone + "&imageID=" + imageID + "&imageCode=" + photoCode, new StringCallback() {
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
                        // The countdown starts only on success; a rejected request shows the
                        // server's Msg and starts nothing.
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
