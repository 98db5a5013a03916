/*
 * One shared wrapper over a private preferences file that holds three strings; each save replaces
 * the old value, and each getter returns an empty string when its key is absent.
 */
package cn.dranora.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 保存登录的 token、手机号和设备标识，未保存时取到空字符串
 */
public class SPUtils {

    private static final String TOKEN = "token";
    private static final String PHONE = "phone";
    private static final String DEV_IDENTITY = "devIdentity";

    private static SPUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("qianxiaomall", Context.MODE_PRIVATE);
    }

    public static SPUtils newIntance(Context context) {
        // Keeps the application context only; a different one rebuilds the instance, which reopens
        // the same file.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SPUtils(app);
        }
        return instance;
    }

    private void put(String key, String value) {
        // apply writes to disk in the background, but later getString calls on these preferences
        // already see the new value.
        sp.edit().putString(key, value).apply();
    }

    public void saveToken(String token) {
        put(TOKEN, token);
    }

    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void clearToken() {
        // Removing the key makes getToken return the empty default, which MyUtils.isUserLogin
        // reads as logged out.
        sp.edit().remove(TOKEN).apply();
    }

    public void savePhone(String phone) {
        put(PHONE, phone);
    }

    public String getPhone() {
        return sp.getString(PHONE, "");
    }

    /** 单点登录的设备标识 */
    public void saveDevIdentity(String devIdentity) {
        put(DEV_IDENTITY, devIdentity);
    }

    public String getDevIdentity() {
        return sp.getString(DEV_IDENTITY, "");
    }

    public void clearDevIdentiyt() {
        sp.edit().remove(DEV_IDENTITY).apply();
    }
}
