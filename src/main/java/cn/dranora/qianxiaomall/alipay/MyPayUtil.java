/*
 * Runs an Alipay payment. pay starts a thread that hands the signed order string to PayTask.payV2,
 * reads resultStatus from the returned map, and then posts back to the activity's UI thread to
 * show any error toast and report the outcome to IZhifuBaoPay.
 */
package cn.dranora.qianxiaomall.alipay;

import android.app.Activity;

import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.entity.ZFBPay;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程里调起支付宝 SDK，结果回到主线程交给 IZhifuBaoPay。
 * resultStatus 为 "9000" 是支付成功，"6001" 是用户取消，其余为失败。
 */
public class MyPayUtil {

    private final IZhifuBaoPay zhifuBaoPay;

    public MyPayUtil(IZhifuBaoPay zhifuBaoPay) {
        this.zhifuBaoPay = zhifuBaoPay;
    }

    /**
     * 用服务器签好的订单串调起支付宝
     */
    public void pay(final Activity activity, final ZFBPay zfbPay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why it runs on this worker
                // thread and not the UI thread.
                Map<String, String> result = new PayTask(activity).payV2(zfbPay.getOrderInfo(), true);
                final String resultStatus = result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 9000, including null, shows a toast first and then
                        // reports false. 6001 gets the cancel text, and any other code such as
                        // 4000 gets the failure text.
                        if (!"9000".equals(resultStatus)) {
                            ToastUtils.showToast(activity, "6001".equals(resultStatus) ? "取消支付" : "支付失败");
                        }
                        zhifuBaoPay.payResult("9000".equals(resultStatus));
                    }
                });
            }
        }).start();
    }

    public interface IZhifuBaoPay {
        /** 是否装有可用的支付宝（未安装或版本过低时为 false） */
        void checkDeviceResult(boolean checkResult);

        /** 支付结果：true 为支付成功 */
        void payResult(boolean payResult);
    }
}
