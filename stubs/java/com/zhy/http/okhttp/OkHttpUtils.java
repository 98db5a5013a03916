/** Stand-in for the okhttputils HTTP helper: builders over one shared OkHttp 3 client. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    // 默认配置，沿用 JVM 的代理设置
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Static in this stub. The library's is an instance method, reached through getInstance().
     */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
