/*
 * Supplies the version name, OS release, device model and a device id, all as strings; getVersion
 * and getIMEL return an empty string rather than null when the value is missing.
 */
package cn.dranora.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 应用和设备信息，随每个请求作为公共参数上传
 */
public class AppUtils {

    private static AppUtils instance;
    private final Context context;

    private AppUtils(Context context) {
        this.context = context;
    }

    public static AppUtils getInstance(Context context) {
        // Only the application context is kept, so the shared instance never holds an Activity; a
        // different application context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppUtils(app);
        }
        return instance;
    }

    /** 版本名称 */
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 系统版本，如 Android 9 */
    public String getDevSysInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** 手机型号 */
    public String getDevTypeInfo() {
        return Build.MODEL;
    }

    /** 设备号：Android 10 起应用读不到 IMEI，用 ANDROID_ID 代替 */
    public String getIMEL() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure returns null when the value is absent; callers always get a string.
        return id == null ? "" : id;
    }

    /** 是否已授予权限 */
    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
