/**
 * Stand-in for the okhttputils HTTP helper: runs the request with OkHttp's enqueue and hands every
 * callback step to the main thread. The body is read off the main thread, then parsed on it.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        final Handler main = new Handler(Looper.getMainLooper());
        // The library calls onBefore directly inside execute; here it is posted to the main thread
        // to run later.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                ResponseBody body = response.body();
                final Response read;
                try {
                    read = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        T result;
                        try {
                            if (!callback.validateReponse(read, id)) {
                                throw new IOException("request failed, response code is: " + read.code());
                            }
                            // The library parses on OkHttp's worker thread and posts only the
                            // result; here parsing runs on the main thread.
                            result = callback.parseNetworkResponse(read, id);
                        } catch (Exception e) {
                            callback.onError(call, e, id);
                            callback.onAfter(id);
                            return;
                        }
                        callback.onResponse(result, id);
                        callback.onAfter(id);
                    }
                });
            }
        });
    }
}
