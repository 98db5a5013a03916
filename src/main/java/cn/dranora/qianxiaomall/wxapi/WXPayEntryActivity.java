/*
 * Hands its launch intent to the app's shared SDK API, which calls onResp with the payment result.
 * onResp forwards errCode in a broadcast and then finishes, so the activity lives only for that
 * one delivery.
 */
package cn.dranora.qianxiaomall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.util.MyConstans;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：微信 SDK 把结果交到这里，再以 WX_CALL_BACK 广播（type = errCode：0 成功，-2 取消，其余失败）
 * 告诉正在支付的页面，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp on this handler.
        MyApplication.getInstances().getMsgApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(MyConstans.WX_CALL_BACK);
        intent.putExtra("type", resp.errCode);
        // Only receivers already registered for WX_CALL_BACK at this moment get the result.
        sendBroadcast(intent);
        finish();
    }
}
