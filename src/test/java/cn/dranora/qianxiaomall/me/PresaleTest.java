/*
 * Follows two presale orders of one SKU through the presale list: one whose deposit is unpaid is
 * cancelled, and the other is paid and then settled through the pay screen once the merchant opens
 * the balance. presale() posts the request. The orders object marks deposits paid, opens the
 * balance and is read back to check the backend.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MyPresellActivity;
import cn.dranora.qianxiaomall.activity.PayOrderActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PresaleTest extends Flow {

    J presale(J address, int quantity) throws Exception {
        return (J) call("/Api/OrderPreSale/Add", "AddressID", address.s("ID"), "SkuID", 1051, "Quantity", quantity);
    }

    /** a deposit to pay can be cancelled; a paid deposit offers the balance only once the merchant opens it */
    @Test
    public void cancelOneAndPayTheBalanceOfOneOpenForIt() throws Exception {
        J a = address("张三"), paid = presale(a, 1), unpaid = presale(a, 2);
        // Only the quantity 1 request has its deposit paid, and it shows in row 1 at ￥359.0 with a
        // deposit of ￥50.0. Row 0 is the unpaid quantity 2 request at double both.
        orders.markPaid(paid.s("OrderCode"));
        MyPresellActivity presales = open(meTab(), R.id.ll_my_presell);
        assertEquals(Arrays.asList("待支付", "Lamy 钢笔 限定色", "￥718.0", "定金￥100.0", "取消订单", "支付定金"), row(list(presales), 0).subList(0, 6));
        assertEquals(Arrays.asList("待付尾款", "Lamy 钢笔 限定色", "￥359.0", "定金￥50.0"), row(list(presales), 1));

        click(inRow(list(presales), 0, R.id.tv_cancel));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", row(list(presales), 0).get(0));
        // Status 2 is what the cancel leaves on the request in the backend.
        assertEquals(2, orders.byCode(unpaid.s("OrderCode")).l("Status"));

        orders.openPresale(1051);
        // back() is expected to reload the list, because the balance button shows only after that
        // reload.
        back(presales);
        assertTrue(row(list(presales), 1).contains("支付尾款"));
        click(inRow(list(presales), 1, R.id.tv_pay_weikuan));

        PayOrderActivity pay = next(presales);
        J order = orders.orders.get(0);
        assertEquals(paid.l("ID"), order.l("PreSaleOrderID"));
        assertEquals(order.s("ID"), pay.getIntent().getStringExtra("orderId"));
        // The amount due is the price less the deposit: 359.0 − 50.0 = 309.0.
        assertEquals(309.0, pay.getIntent().getDoubleExtra("totalMoney", 0), 0);
        assertTrue(texts(pay).contains("￥309.0元"));
        assertEquals("已完成", row(list(presales), 1).get(0));
    }
}
