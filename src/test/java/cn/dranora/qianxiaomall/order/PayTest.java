package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;
import cn.dranora.qianxiaomall.activity.PayOrderActivity;
import cn.dranora.qianxiaomall.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends Shop {
    private long id;
    private OrderDetailActivity detail;
    private PayOrderActivity pay;

    /** an unpaid order of ￥18.5 (8.5 and the express fee), its detail screen and the pay screen it opens */
    @Before
    public void setUp() throws Exception {
        signIn();
        address();
        id = order(1041, 1);
        // 5.0 is short of the 18.5 order.
        merchant().setBalance(PHONE, 5);
        detail = detail(id);
        click(detail, "去支付");
        pay = next(detail, PayOrderActivity.class);
        assertEquals("￥18.5元 ￥5.0", text(pay, R.id.tv_money, R.id.tv_yue));
    }

    private long orderStatus() {
        return merchant().orders.get(0).l("Status");
    }

    /** Job 3: balance pay is refused while the balance is short, and pays once it covers the order. */
    @Test
    public void balancePay() throws Exception {
        pay.findViewById(R.id.ll_yue).performClick();
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A refused pay leaves the order unpaid and the screen up.
        assertEquals(0, orderStatus());
        assertFalse(pay.isFinishing());

        merchant().setBalance(PHONE, 20);
        pay.findViewById(R.id.ll_yue).performClick();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderStatus());
        // 20 - 18.5.
        assertEquals(1.5, server.user(PHONE).d("AccountBalance"), 0);
        assertTrue(pay.isFinishing());
        // Paying closes both screens and opens a new detail.
        assertTrue(detail.isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The new detail gets the ID as an int extra.
        assertEquals(id, next.getIntExtra("orderId", 0));
    }

    /** Alipay and WeChat go through the app's pay helpers to the SDK stand-ins, which leave the order unpaid. */
    @Test
    public void outsidePayLeftUnpaid() throws Exception {
        pay.findViewById(R.id.ll_zfb).performClick();
        // The Alipay result does not come back within idle, so the test waits for its toast.
        Backend.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the channel a pay was started with: 1 for Alipay, 2 for WeChat.
        assertEquals(1, merchant().orders.get(0).l("_Channel"));

        // Clears the old toast so the one checked below is WeChat's, not Alipay's.
        ShadowToast.reset();
        pay.findViewById(R.id.ll_wx).performClick();
        idle();
        assertEquals(2, merchant().orders.get(0).l("_Channel"));
        // Opens the activity the app launched for WeChat, with that intent.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(wx.isFinishing());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orderStatus());
        assertFalse(pay.isFinishing());

        // once the user has left it, a WeChat answer meant for a later pay screen does not reach it
        leave(pay);
        ShadowToast.reset();
        // A WeChat answer sent after the screen is left must show no toast and open no detail.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WX_CALL_BACK").putExtra("type", 0));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
