/*
 * Copies the server's prepay parameters field by field into an SDK PayReq and sends it through the
 * app's shared SDK API.
 */
package cn.dranora.qianxiaomall.wxapi;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.entity.WeiXinPay;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：用服务器返回的预支付参数调起微信，结果由 WXPayEntryActivity 以 WX_CALL_BACK 广播发回。
 */
public class WxPayUtil {

    public static void WXPay(WeiXinPay weiXinPay) {
        PayReq req = new PayReq();
        req.appId = weiXinPay.getAppId();
        req.partnerId = weiXinPay.getPartnerId();
        req.prepayId = weiXinPay.getPrepayId();
        // packageValue is the request's name for the package field.
        req.packageValue = weiXinPay.getPackage();
        req.nonceStr = weiXinPay.getNonceStr();
        req.timeStamp = weiXinPay.getTimeStamp();
        // The signature is passed through unchanged, and it covers the fields above, so none of
        // them may be altered here.
        req.sign = weiXinPay.getSign();
        MyApplication.getInstances().getMsgApi().sendReq(req);
    }
}
