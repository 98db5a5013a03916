/*
 * Resets a forgotten password in three server steps. First it fetches an image captcha, then it
 * requests an SMS code using the phone and the typed captcha, and finally it submits the phone,
 * new password and SMS code. The captcha is fetched as soon as the page is shown and again on each
 * tap of the image. Its response stores imageID, which the SMS request sends back along with the
 * typed captcha, so the SMS step depends on a captcha having loaded. The three clickable views are
 * registered with C(), dealOhterClick routes them by view id, and a successful reset closes the
 * activity.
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
 * 找回密码
 */

public class FindPwdActivity extends BaseMoreStatusActivity {

    private EaseImageView mImgPhotoCode;
    private TextView mTvGetMsgCode;
    private EditText mEtPhone;
    private EditText mEtImageCode;
    private EditText mEtMsgCode;
    private EditText mEtPwd;
    private EditText mEtPwdAgain;
    private Button mBtnSubmit;

    /**
     * Drives the countdown on the get-code text; it is started only after the server accepts an
     * SMS request.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Created on the first submit and reused by later submits.
     */
    private LoadingDialog loadingDialog;


    /**
     * Id of the captcha image last shown, set by each successful captcha response; a newer captcha
     * replaces it, and it is sent with the SMS request alongside the typed captcha.
     */
    private String imageID;//用于请求短信验证码


    @Override
    public void requestData() {
        // The form is shown at once, without waiting for the captcha to arrive.
        showSuccessPage();
        //获取图形验证码的网络请求
        requestPhotoCode();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public String setTitle() {
        return "找回密码";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView(){
        mImgPhotoCode = (EaseImageView) F(R.id.img_photo_code);
        mTvGetMsgCode = (TextView) F(R.id.tv_get_code);
        mEtPhone = (EditText) F(R.id.et_phone);
        mEtImageCode = (EditText) F(R.id.et_img_code);
        // The timer is bound to the get-code text view, so it has to be created after that view is
        // found.
        countDownTimerUtils = new CountDownTimerUtils(mTvGetMsgCode);
        mEtPwd = (EditText) F(R.id.et_pwd);
        mEtPwdAgain = (EditText) F(R.id.et_pwd_again);
        mBtnSubmit = (Button) F(R.id.btn_submit);
        mEtMsgCode = (EditText) F(R.id.et_msg_code);
    }

    private void initListener(){
        C(mImgPhotoCode);
        C(mTvGetMsgCode);
        C(mBtnSubmit);
    }



    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                //提交
                requestFindPwd();
                break;
            case R.id.img_photo_code:
                //图形验证码
                requestPhotoCode();
                break;
            case R.id.tv_get_code:
                //短信验证码
                requestMsgCode();
                break;
        }
    }

    /**
     * 提交 找回密码
     */
    private void requestFindPwd(){
        // Checks run in the order phone, SMS code, password, confirmation, then match; the first
        // failure shows one toast and returns, so only one error appears at a time.
        String phone = mEtPhone.getText().toString().trim();
        //验证手机
        if (!MyUtils.isRightPhone(phone)){
            ToastUtils.showErrorToast(mContext,"请输入正确的手机号码");
            return;
        }
        //短信验证码
        String msgCode = mEtMsgCode.getText().toString().trim();
        if (TextUtils.isEmpty(msgCode)){
            ToastUtils.showErrorToast(mContext,"请输入短信验证码");
            return;
        }
        //密码
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            ToastUtils.showErrorToast(mContext,"请输入密码");
            return;
        }
        //确认密码
        String pwdAgain = mEtPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)){
            ToastUtils.showErrorToast(mContext,"请输入确认密码");
            return;
        }
        // On a mismatch both password fields are cleared so both are retyped, while the phone and
        // SMS code are kept.
        if (!pwd.equals(pwdAgain)){
            ToastUtils.showErrorToast(mContext,"两次输入密码不一致");
            mEtPwd.setText("");
            mEtPwdAgain.setText("");
            return;
        }

        // LinkedHashMap keeps the insertion order of the parameters: Phone, Password, SmsCode.
        LinkedHashMap<String ,String> para = new LinkedHashMap<String, String>();
        para.put("Phone",phone);
        para.put("Password",pwd);
        para.put("SmsCode",msgCode);

        NetUtils.getDataFromServerByPost(mContext, NetUtils.FORGET_PASSWORD, para, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog is shown in onBefore, before the request goes out, and both onError
                // and the finally block in onResponse dismiss it.
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // Code 0 means the reset worked and the page closes; any other code shows the
                    // server's Msg and leaves the form filled in for another try.
                    if (code == 0){
                        ToastUtils.showOkToast(mContext,"密码重置成功");
                        finish();
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Dismissing in finally covers both parsed replies and malformed JSON, so the
                    // dialog never stays up after a response.
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }

                }

            }
        });
    }



    /**
     * 获取图形验证码
     */
    private void requestPhotoCode(){
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_IMAGE_CODE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取图形验证码失败>>>"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取图形验证码>>>"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // A non-zero code leaves the old image and the old imageID in place.
                    if (code == 0){
                        JSONObject data = jsonObject.optJSONObject("Data");
                        // Data carries the image id and the image as a Base64 string, which is
                        // decoded to a bitmap and replaces the captcha shown.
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
    private void requestMsgCode(){
        final String phone = mEtPhone.getText().toString().trim();
        //验证手机
        if (!MyUtils.isRightPhone(phone)){
            ToastUtils.showErrorToast(mContext,"请输入正确的手机号码");
            return;
        }
        //验证图形验证码
        String photoCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(photoCode)){
            ToastUtils.showErrorToast(mContext,"请输入图形验证码");
            return;
        }

        // Parameters go in the query string, for example
        // Phone=<phone>&imageID=<id>&imageCode=ab12, with imageID taken from the last captcha
        // response.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GET_MSG_CODE_FOR_FIND_PWD+"?Phone="+phone+"&imageID="+imageID+"&imageCode="+photoCode, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showNetErrorToast(mContext);
                LogUtils.showLog("获取短信验证码失败>>>"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取短信验证码>>>"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0){
                        // The countdown starts only on Code 0, so a rejected request leaves the
                        // countdown unstarted and shows the server's message instead.
                        countDownTimerUtils.start();
                    }else {
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
