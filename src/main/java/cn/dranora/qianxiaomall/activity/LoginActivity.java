/*
 * Signs a user in either with phone and password or through QQ, WeChat or Sina Weibo
 * authorization, then stores the session and leaves the screen. Password login posts to the login
 * endpoint and, when Code is 0, saves the token, single-sign-on value, phone and user object.
 * Social login authorizes the chosen platform; the listener callbacks post messages to a handler,
 * and on success the platform record is sent to the third-party login endpoint. If that account
 * has no phone, a bind dialog either continues with the returned data or first binds a phone with
 * an SMS code. Every successful path ends the same way: isFinishSelf, read from the launch extras,
 * decides whether MainActivity is opened or a success broadcast is sent.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.bean.ThirdLogin;
import cn.dranora.qianxiaomall.dialog.BindPhoneDialog;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.UserResult;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements PlatformActionListener {

    private TextView mTvFindPwd, mTvRegister, mBtnLogin;
    private EditText mEtPhone, mEtPwd;

    private ImageView iv_qq, iv_wx, iv_sina;

    private LoadingDialog loadingDialog;

    /**
     * When true, a successful login closes this screen and sends a broadcast instead of opening
     * MainActivity. It is filled from the "isFinishSelf" extra in initData and defaults to false.
     */
    private boolean isFinishSelf = false;

    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Set from the last successful authorization; requestBindPhone reads its user id, so binding
     * relies on an authorization having completed first.
     */
    private PlatformDb platDB;
    private HashMap<String, Object> res;

    /* 第三方登录标识  QQ WX XL*/
    private String tplType;

    /**
     * The platform listener methods onComplete, onError and onCancel forward their results here as
     * messages, so the toasts and the follow-up network request run on the thread that owns this
     * Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_CANCEL: { //授权取消
                    ToastUtils.showErrorToast(mContext, "授权操作已取消");
                }
                break;
                case MSG_AUTH_ERROR: {//授权失败
                    ToastUtils.showErrorToast(mContext, "授权操作遇到错误");
                }
                break;
                case MSG_AUTH_COMPLETE: {//授权成功
                    ToastUtils.showOkToast(mContext, "授权成功");
                    // Unpacks the two-element array built in onComplete: index 0 is the platform's
                    // PlatformDb and index 1 is the user info map.
                    Object[] objs = (Object[]) msg.obj;
                    platDB = (PlatformDb) objs[0];
                    res = (HashMap<String, Object>) objs[1];
                    // tplType was set by the click that started the authorization, so the request
                    // carries the matching "QQ", "WX" or "XL" type.
                    tplLogin(platDB);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        setTopBarIsImmerse(true);

        mTvFindPwd = F(R.id.tv_find_pwd);
        mTvRegister = F(R.id.tv_register);
        mBtnLogin = F(R.id.btn_login);
        mEtPhone = F(R.id.et_phone);
        mEtPwd = F(R.id.et_pwd);

        iv_qq = F(R.id.iv_qq);
        iv_wx = F(R.id.iv_wx);
        iv_sina = F(R.id.iv_sina);


    }

    @Override
    public void initData() {
        // The activity can be started without extras, in which case isFinishSelf keeps its default
        // of false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFinishSelf = bundle.getBoolean("isFinishSelf", false);
        }
    }

    @Override
    public void initListener() {
        C(mTvFindPwd);
        C(mTvRegister);
        C(mBtnLogin);

        C(iv_qq);
        C(iv_wx);
        C(iv_sina);

    }

    /**
     * Receives the clicks registered through C in initListener. Each social case sets tplType
     * before authorizing because the asynchronous callback path reads it later.
     */
    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// 登录
                login();
                break;
            case R.id.tv_register:// 注册账号

                goNextActivity(RegisterActivity.class);

                break;
            case R.id.tv_find_pwd:// 找回密码
                goNextActivity(FindPwdActivity.class);

                break;
            case R.id.iv_qq:// QQ 登录
                tplType = "QQ";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);

                break;

            case R.id.iv_wx:// 微信登录
                tplType = "WX";
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);

                break;

            case R.id.iv_sina:// 新浪登录
                tplType = "XL";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);

                break;
        }
    }



    // 登录
    private void login() {

        // The phone is trimmed but the password is sent exactly as typed, including any
        // surrounding spaces.
        final String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showErrorToast(mContext, "请输入手机号码");
            return;
        }

        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showErrorToast(mContext, "请输入密码");
            return;
        }

        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("UserCode", phone);
        para.put("Password", pwd);


        NetUtils.getDataFromServerByPost(mContext, NetUtils.LOGIN, para, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading dialog is created lazily and then reused, and it is shared with
                // tplLogin and requestBindPhone.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }

                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("登录失败>>" + e.getMessage());
                ToastUtils.showNetErrorToast(mContext);

                // Dismissed without a null check because it relies on onBefore having already
                // created the dialog.
                loadingDialog.dismiss();

            }

            @Override
            public void onResponse(String response, int id) {

                LogUtils.showLog("登录成功>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optInt yields 0 when Code is absent or not numeric, and 0 takes the success
                    // branch.
                    int code = jsonObject.optInt("Code");

                    if (code == 0) {

                        JSONObject data = jsonObject.optJSONObject("Data");

                        // 设置登录后的token
                        SPUtils.newIntance(mContext).saveToken(data.optString("Token"));

                        SPUtils.newIntance(mContext).saveDevIdentity(data.optString("SingleSignOn"));

                        SPUtils.newIntance(mContext).savePhone(phone);

                        // The same response is parsed a second time into UserResult to get the
                        // User. If parsing gives null, the token and phone are still saved but no
                        // user object is stored.
                        UserResult userResult = UserResult.parseToT(response, UserResult.class);
                        if (userResult != null) {
                            // 保存用户信息
                            User user = userResult.getData();

                            MyApplication.getInstances().saveUser(user);
                        }

                        // finish() only schedules the close, so the navigation, broadcast and
                        // toast below still run from this context.
                        finish();

                        if (!isFinishSelf) {
                            goNextActivity(MainActivity.class);
                        } else {
                            // When this screen was opened only to log in and return, success is
                            // announced with this broadcast action instead of opening a new
                            // screen. saveUserInfo sends the same action.
                            Intent intent = new Intent("cn.mrrlb.login.or.login.out.success");
                            sendBroadcast(intent);
                        }

                        ToastUtils.showOkToast(mContext, "登录成功");

                    } else {

                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {

                    // Runs for every response, including JSON parse failures, so the dialog never
                    // stays up after a reply.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            }
        });


    }

    /**
     * Registers this activity as the listener and calls showUser(null) to request the user's
     * profile. The result arrives at onComplete, onError or onCancel. A null platform does
     * nothing.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            plat.showUser(null);// 获取用户资料

        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.d("platform--->", platform.getName());
        Log.d("platform--->", action + "");

        // Packs the platform record and the info map into one message so the handler receives both
        // together.
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = new Object[]{platform.getDb(), res};
        handler.sendMessage(msg);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only failures of the user-info action produce a toast; failures of any other action are
        // only printed.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }

        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Sends the platform's user id, nickname, avatar URL and tplType to the third-party login
     * endpoint.
     */
    private void tplLogin(PlatformDb platDB) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();

        LinkedHashMap<String, String> para = new LinkedHashMap<>();

        para.put("openID", platDB.getUserId());

        para.put("NickName", platDB.getUserName());

        para.put("PhotoUrl", platDB.getUserIcon());

        para.put("Type", tplType);

        NetUtils.getDataFromServerByPost(mContext, NetUtils.THIRD_PARTY_LOGIN, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("第三方登录失败>>>>" + e.getMessage());
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                ToastUtils.showErrorToast(mContext, "第三方登录失败");
            }

            @Override
            public void onResponse(String response, int id) {

                // The loading dialog is dismissed first so that a bind dialog, if one is needed,
                // is not covered by it.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                LogUtils.showLog("第三方登录>>>>" + response);

                Gson gson = new Gson();

                // Gson maps the JSON onto ThirdLogin, whose Code, Msg and Data fields are then
                // read directly.
                final ThirdLogin thirdLogin = gson.fromJson(response, ThirdLogin.class);

                if (thirdLogin.Code == 0) {
                    // A non-empty Phone means the account is already bound, so the login completes
                    // at once.
                    if (!TextUtils.isEmpty(thirdLogin.Data.Phone)) {
                        saveUserInfo(thirdLogin.Data.Token, thirdLogin.Data.SingleSignOn, thirdLogin.Data.Phone, response);
                    } else {
                        // When there is no phone, the dialog offers two paths: continue the login
                        // as is, or bind a phone with an SMS code.
                        bindPhoneDialog = new BindPhoneDialog(mContext);

                        bindPhoneDialog.setOnLoginClickListener(new BindPhoneDialog.OnLoginClickListener() {
                            @Override
                            public void onLoginClickListener() {
                                // On this path Data.Phone is empty, so an empty phone is what gets
                                // saved.
                                saveUserInfo(thirdLogin.Data.Token, thirdLogin.Data.SingleSignOn, thirdLogin.Data.Phone, response);
                            }
                        });

                        bindPhoneDialog.setOnBindPhoneClickListener(new BindPhoneDialog.OnBindPhoneClickListener() {
                            @Override
                            public void onBindPhoneClickListener(final String phone, String msgCode) {
                                // The whole thirdLogin is passed on so that its token and
                                // single-sign-on value can be reused after the binding succeeds.
                                requestBindPhone(phone, msgCode, thirdLogin);
                            }
                        });

                        bindPhoneDialog.show();
                    }

                } else {
                    ToastUtils.showErrorToast(mContext, thirdLogin.Msg);
                }


            }
        });

    }

    /**
     * A new dialog is created for each third-party login response that has no phone.
     */
    private BindPhoneDialog bindPhoneDialog;

    /**
     * 请求第三方的手机号码绑定
     */
    private void requestBindPhone(final String phone, String msgCode, final ThirdLogin thirdLogin) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();

        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        // The openID comes from the authorization stored in platDB, not from the thirdLogin
        // response.
        para.put("openID", platDB.getUserId());
        para.put("Phone", phone);
        para.put("SmsCode", msgCode);
        para.put("Type", tplType);

        NetUtils.getDataFromServerByPost(mContext, NetUtils.THRID_LOGIN_BIND_PHONE, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                ToastUtils.showErrorToast(mContext, "绑定失败,请稍候再试");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("第三方登录绑定手机号>>>" + response);


                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("Code");

                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "绑定成功");
                        // Combines the token and single-sign-on value from the earlier third-party
                        // login with the newly bound phone. The user object is parsed from this
                        // bind response.
                        saveUserInfo(thirdLogin.Data.Token, thirdLogin.Data.SingleSignOn, phone, response);

                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }


            }
        });
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo(String Token, String SingleSignOn, String phone, String response) {
        // 设置登录后的token
        SPUtils.newIntance(mContext).saveToken(Token);

        // The single-sign-on value is stored as the device identity, the same as in the password
        // login.
        SPUtils.newIntance(mContext).saveDevIdentity(SingleSignOn);

        SPUtils.newIntance(mContext).savePhone(phone);

        // The user object is parsed from the response the caller passes in, which is either the
        // third-party login response or the bind response.
        UserResult userResult = UserResult.parseToT(response, UserResult.class);
        if (userResult != null) {
            // 保存用户信息
            User user = userResult.getData();

            MyApplication.getInstances().saveUser(user);
        }

        // Follows the same completion steps as the password login: close the screen, then navigate
        // or broadcast, then show the toast.
        finish();

        if (!isFinishSelf) {
            goNextActivity(MainActivity.class);

        } else {
            Intent intent = new Intent("cn.mrrlb.login.or.login.out.success");
            sendBroadcast(intent);
        }

        ToastUtils.showOkToast(mContext, "登录成功");

    }

}
