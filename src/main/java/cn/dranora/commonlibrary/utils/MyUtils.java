/*
 * Static helpers for string checks, phone masking, the app's versionCode, login state taken from
 * the stored token, and a red count badge on a view.
 */
package cn.dranora.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.dranora.commonlibrary.R;
import q.rorbin.badgeview.QBadgeView;

/**
 * 常用工具方法
 */
public class MyUtils {

    /** null 或空字符串 */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** 保存了 token 即为已登录 */
    public static boolean isUserLogin(Context context) {
        // Reads the token saved by SPUtils; the empty string, returned when none is saved, means
        // logged out.
        return !isEmpty(SPUtils.newIntance(context).getToken());
    }

    /** 11位、以1开头的手机号 */
    public static boolean isRightPhone(String phone) {
        // matches needs the whole string to fit: 1, then a digit from 3 to 9, then nine digits;
        // 12345678901 fails on its second digit.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 保留前 start 位和后 end 位，中间换成 ****，如 cutString(3, 4, "13812345678") 得 138****5678；
     * 长度不足 start + end 时原样返回
     */
    public static String cutString(int start, int end, String str) {
        // With start 3 and end 4, a 7-character string still passes and becomes its first 3
        // characters, ****, then its last 4, so nothing is hidden.
        if (str == null || str.length() < start + end) {
            return str;
        }
        return str.substring(0, start) + "****" + str.substring(str.length() - end);
    }

    /** 版本号 versionCode */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 在 target 右上角画数字角标（购物车数量），0 不显示；同一个 target 反复调用只更新数字 */
    public static void setBadge(Context context, View target, int num) {
        // The badge is cached in the view's tag under lib_badge, so each target gets a single
        // QBadgeView.
        QBadgeView badge = (QBadgeView) target.getTag(R.id.lib_badge);
        if (badge == null) {
            badge = new QBadgeView(context);
            target.setTag(R.id.lib_badge, badge);
        }
        badge.bindTarget(target)
                .setBadgeNumber(num)
                .setBadgeTextSize(8, true)
                .setBadgeBackgroundColor(Color.RED)
                .setBadgePadding(3, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
    }
}
