/*
 * Turns each HTTP reply into one success or failure call on an Activity or Fragment host, tagged
 * with the caller's flag so one host can tell several requests apart. onBefore can show a loading
 * dialog, which onResponse and onError dismiss. The body is read as a string, checked for Code 0
 * and routed to the host's SuccessResult methods, which the constructors require the host to
 * implement.
 */
package cn.dranora.qianxiaomall.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.entity.BaseResult;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyCallBack extends BaseCallback<String> {

    public static final String TAG = MyCallBack.class.getSimpleName();
    /**
     * Returned unchanged with every SuccessResult call so the host can tell which request
     * answered.
     */
    public  int flag =0;
    Activity context;

    public boolean showProgress = true;


    public MyCallBack(Activity context, int flag) {
        this.context=context;
        this.flag=flag;
        try {
            // The cast is checked at construction, so a host without SuccessResult fails at once
            // instead of when the reply arrives.
            sr=(SuccessResult) context;
        }catch (Exception e){
            throw new ClassCastException(context.toString() + " Must implent SuccessResult");
        }
    }

    public MyCallBack(Fragment context, int flag) {
        // The dialog and toasts use the Fragment's Activity, so the Fragment must be attached
        // here; the Fragment itself must implement SuccessResult.
        this.context=context.getActivity();
        this.flag=flag;

        try {
            sr=(SuccessResult) context;
        }catch (Exception e){
            throw new ClassCastException(context.toString() + " Must implent SuccessResult");
        }
    }

    public MyCallBack(Activity context, int flag, boolean showProgressDialog) {
        this(context, flag);
        this.showProgress = showProgressDialog;
    }

    public MyCallBack(Fragment context, int flag, boolean showProgressDialog) {
        this(context, flag);
        this.showProgress = showProgressDialog;
    }



    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {


        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        return  response.body().string();

    }

    private LoadingDialog loadingDialog;

    @Override
    public void onError(Call call, Exception e, int id) {

        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        // Only the exception message reaches the host, and no toast is shown.
        sr.onFaileResult(e.getMessage(),flag);

    }

    /**
     * Code为0时回调成功，否则回调失败并提示Msg
     * @param response
     * @param id
     */
    @Override
    public void onResponse(String response, int id) {

        Log.d(TAG,response);

        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }

        // Only Code 0 counts as success, and the host gets the raw JSON to parse into its own
        // type. Any other code goes to onFaileResult with Msg and is also shown as a toast; a
        // reply that can't be read goes there as it came, without a toast, like a transport failure.
        BaseResult baseResult = BaseResult.parseToT(response,BaseResult.class);

        if(baseResult!=null && baseResult.getCode()==0){
            sr.onSuccessResult(response,flag);
        } else if (baseResult == null) {
            sr.onFaileResult(response,flag);
        } else {
            sr.onFaileResult(baseResult.getMsg(),flag);
            ToastUtils.showToast(context,baseResult.getMsg());
        }

    }

    @Override
    public void onBefore(Request request, int id) {

        Log.d(TAG,""+request.url());

        if(showProgress){
            if(loadingDialog==null){
                // Created on the first request and kept, so reusing one callback reuses the same
                // dialog.
                loadingDialog=new LoadingDialog(context);

            }
            loadingDialog.show();
        }

    }

    /**
     * fragment或者activity实现的回调接口
     */
    private SuccessResult sr;

    /**
     * 回调函数要在activity或者fragment中实现才可以使用
     */
    public interface SuccessResult {
        void onSuccessResult(String response, int flag);
        void onFaileResult(String response, int flag);
    }
}
