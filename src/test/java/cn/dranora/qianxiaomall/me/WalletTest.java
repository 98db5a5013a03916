/*
 * Checks the wallet screens: recharges through WeChat and Alipay, the check on the amount, and the
 * bill and points records. Neither payment channel completes here, so each recharge stays unpaid
 * and the screen reports a cancel. The first test also checks that a WeChat broadcast no longer
 * reaches a wallet the user has left. The record tests build real money movements with call() and
 * the orders object, then read rows from the bill and points screens.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.J;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MyWalletActivity;
import cn.dranora.qianxiaomall.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends Flow {

    @Test
    public void rechargeThroughWeChatOrAlipayIsLeftUnpaidAndTheScreenSaysSo() throws Exception {
        orders.setBalance(PHONE, 12.5);
        MyWalletActivity wallet = open(meTab(), R.id.ll_my_wallet);
        assertTrue(texts(wallet).contains("余额：￥12.5"));
        type(wallet, R.id.et_jine, "50");
        click(wallet, R.id.rl_weixin);
        // Choosing WeChat and confirming creates the recharge and hands over to the WeChat pay
        // entry screen, which answers with a cancel.
        click(wallet, R.id.tv_confirm);

        Activity weChat = next(wallet);
        assertEquals(WXPayEntryActivity.class, weChat.getClass());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        click(wallet, R.id.rl_zhifubao);
        click(wallet, R.id.tv_confirm);
        // The Alipay path reports back asynchronously, so the test waits until the second toast
        // has been shown instead of reading at once.
        Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(wallet.isFinishing());
        for (int i = 0; i < 2; i++) {
            J recharge = orders.recharges.get(i);
            // Both recharges are for 50.0 and stay unpaid, with PaymentStatus 0. _Channel is 1 for
            // the first (WeChat) and 2 for the second (Alipay). The balance stays 12.5.
            assertEquals(Arrays.asList(50.0, 0L, 1L + i), Arrays.asList(recharge.d("Amount"), recharge.l("PaymentStatus"), recharge.l("_Channel")));
        }
        assertEquals(12.5, server.user(PHONE).d("AccountBalance"), 0);

        // once the user has left it, a WeChat answer meant for a later pay screen does not reach it
        leave(wallet);
        ShadowToast.reset();
        // Sends type -2 as the WeChat answer. Toasts were reset just before, so any toast would
        // show that the wallet still listens after being left.
        wallet.getApplication().sendBroadcast(new Intent("WX_CALL_BACK").putExtra("type", -2));
        Backend.settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void rechargeWantsAnAmountAboveZero() throws Exception {
        MyWalletActivity wallet = open(meTab(), R.id.ll_my_wallet);
        click(wallet, R.id.tv_confirm);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_jine, "0.00");
        click(wallet, R.id.tv_confirm);
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        // A lone dot counts as no amount, not as zero, so it gets the same toast as an empty
        // field.
        type(wallet, R.id.et_jine, ".");
        click(wallet, R.id.tv_confirm);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertTrue(orders.recharges.isEmpty());
    }

    /** the bill lists money in (signed +) and out; the points records the points given and used */
    @Test
    public void billAndPointsRecordsListTheMovementsWithTheirSigns() throws Exception {
        // The recharge is marked paid so that it counts as money in. The order is then paid from
        // the balance, shipped and received, which gives one more bill row and one point.
        orders.markPaid(((J) call("/Api/RechargeOrders/Add", "Amount", 50)).s("OrderCode"));
        address("张三");
        J order = order(1041);
        call("/Api/Pay/BalancePay", "OrderID", order.s("ID"), "OrderPayType", 1);
        orders.ship(order.s("OrderCode"), "SF", "SF1");
        call("/Api/Orders/ConfirmReceipt/" + order.s("ID"));
        double paid = orders.orders.get(0).d("PayableAmount");
        Activity main = meTab();

        Activity bill = open(main, R.id.ll_my_bill);
        ListView rows = list(bill);
        assertEquals(2, rows.getCount());
        // The payment row carries a minus sign and PayableAmount as Java prints the double, for
        // example "-" followed by the amount ending in ".0".
        assertEquals("-" + paid, row(rows, 0).get(2));
        assertEquals(Arrays.asList("账户充值（支付宝）", "+50.0"), Arrays.asList(row(rows, 1).get(0), row(rows, 1).get(2)));

        Activity points = open(main, R.id.ll_integral);
        rows = list(points);
        assertEquals(1, rows.getCount());
        assertEquals(Arrays.asList("订单" + order.s("OrderCode") + "完成，赠送积分", "+1"), Arrays.asList(row(rows, 0).get(0), row(rows, 0).get(2)));
        assertTrue(texts(points).contains("1"));
    }

    /** a bill page that failed is asked for again; a points reply that cannot be read shows the error page */
    @Test
    public void aFailedBillPageIsAskedForAgainAndAnUnreadablePointsReplyIsAnError() throws Exception {
        orders.markPaid(((J) call("/Api/RechargeOrders/Add", "Amount", 50)).s("OrderCode"));
        for (int i = 0; i < 10; i++) {
            // Ten copies of the recharge bill, each with a fresh ID, make eleven rows, one past
            // the page of ten.
            orders.bills.add(orders.bills.get(0).copy().with("ID", server.db.nextId()));
        }
        Activity main = meTab();
        Activity bill = open(main, R.id.ll_my_bill);
        assertEquals(10, list(bill).getCount());
        server.answerOnce("/Api/UserBillRecord/List/", new MockResponse().setResponseCode(500));
        pull(bill, true);
        pull(bill, true);
        assertEquals(11, list(bill).getCount());

        // The unreadable reply is set on the bill record path before the points screen opens, so
        // the points load is expected to receive it.
        server.answerOnce("/Api/UserBillRecord/List/", "<html>");
        Activity points = open(main, R.id.ll_integral);
        assertEquals(View.VISIBLE, points.findViewById(cn.dranora.commonlibrary.R.id.lib_error_page).getVisibility());
    }
}
