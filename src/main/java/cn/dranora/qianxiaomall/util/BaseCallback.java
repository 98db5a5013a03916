/*
 * Base for OkHttp callbacks: it logs after-completion and progress events and accepts only
 * successful HTTP responses. Request start, parsing, success and error handling are left to
 * subclasses. CALLBACK_DEFAULT is a shared raw-typed instance that does nothing.
 */
package cn.dranora.qianxiaomall.util;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一Okhttp请求回调结果
 */

public abstract class BaseCallback<T> extends Callback<T> {

    /**
     * No-op callback; its parseNetworkResponse yields null, so its onResponse would receive null.
     */
    public static BaseCallback CALLBACK_DEFAULT = new BaseCallback()
    {


        @Override
        public void onError(Call call, Exception e,int id) {

        }

        @Override
        public void onResponse( Object response,int id) {

        }

        @Override
        public void onBefore(Request request,int id) {

        }


        @Override
        public Object parseNetworkResponse(Response response,int id) throws Exception {
            return null;
        }
    };


    @Override
    public void onAfter(int id) {
        Log.d("Callback","onAfter");
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        Log.d("Callback","inProgress");
    }

    @Override
    public abstract void onBefore(Request request, int id);

    @Override
    public boolean validateReponse(Response response, int id) {
        // OkHttp's isSuccessful is true only for codes 200–299, so e.g. a 404 response fails
        // validation.
        return response.isSuccessful();
    }

    @Override
    public abstract void onError(Call call, Exception e,  int id);

    @Override
    public abstract void onResponse(T response, int id);

    @Override
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

}
