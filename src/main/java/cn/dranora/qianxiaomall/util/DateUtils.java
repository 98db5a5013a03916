/*
 * Counts the whole days that have passed since a timestamp string.
 */
package cn.dranora.qianxiaomall.util;

import java.text.SimpleDateFormat;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 从给定时间（yyyy-MM-dd HH:mm:ss）到现在过去的整天数；时间为空或格式不对时返回0。
     */
    public static long day(String time) {
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            // Integer division truncates toward zero: 47 hours ago gives 1, and 10 hours ahead
            // gives 0.
            return (System.currentTimeMillis() - start) / (24 * 60 * 60 * 1000L);
        } catch (Exception e) {
            return 0;
        }
    }
}
