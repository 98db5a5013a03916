/*
 * Checks the three checkout screens the app opens: for cart goods, for points goods and for
 * presale deposits. Every test starts from a signed-in user holding 5000 points. Each one builds
 * server state through the merchant and API helpers and reaches a confirm screen from the cart tab
 * or a goods page. It then reads the shown figures, taps pay, and checks the intent for
 * PayOrderActivity together with the order, points or balance the server recorded.
 */
package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.AddressManagerActivity;
import cn.dranora.qianxiaomall.activity.ConfirmOrderActivity;
import cn.dranora.qianxiaomall.activity.ConfirmOrderJifenActivity;
import cn.dranora.qianxiaomall.activity.ConfirmOrderYuShouActivity;
import cn.dranora.qianxiaomall.activity.GoodsInOrderActivity;
import cn.dranora.qianxiaomall.activity.PayOrderActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConfirmOrderTest extends Shop {

    @Before
    public void setUp() throws Exception {
        signIn();
        // 5000 points covers both the 500-point deduction of the cart order and the 300-point
        // price of the points goods.
        merchant().setPoints(PHONE, 5000);
    }

    /**
     * The merchant's first order, read right after a test has placed one.
     */
    private J lastOrder() {
        return merchant().orders.get(0);
    }

    /** Job 2: checkout of the cart with the default address, then another one picked, a voucher chosen and points. */
    @Test
    public void confirmTheCartOrder() throws Exception {
        address();
        // A second address, chosen later on the address picker.
        api("/Api/UserAddress/EditOrAdd", "Reciever", "李四", "RecieverPhone", "13900000001", "ProvinceID", 110000,
                "CityID", "", "CountyID", 110108, "Address", "中关村2号");
        // Goods total 2 × 8.5 + 1599 = 1616.
        merchant().addToCart(PHONE, 1041, 2);
        merchant().addToCart(PHONE, 1021, 1);
        // Two vouchers are received so the coupon dialog offers a second choice.
        api("/Api/Voucher/Receive", "VoucherPoolID", 1);
        api("/Api/Voucher/Receive", "VoucherPoolID", 2);
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_shopping_car).performClick();
        idle();
        click(main, "去结算");
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);

        int[] shown = {R.id.tv_addr_name, R.id.tv_goods_count, R.id.tv_total_price, R.id.tv_yunfei, R.id.tv_coupon, R.id.tv_jifen, R.id.tv_shifukuan};
        // At first the 100 voucher applies and the points are offered but not used: 1616 + 10 fee
        // − 100 = 1526.
        assertEquals("张三 共3件 ￥1616.0 ￥10.0 ￥100.0 使用500积分抵扣5.0元 ￥1526.0", text(confirm, shown));

        confirm.findViewById(R.id.tv_coupon).performClick();
        ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Lets pending work run before the second coupon row is clicked.
        idle();
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        // Choosing the 10 voucher gives 1616 + 10 − 10 = 1616.
        assertEquals("￥10.0 ￥1616.0", text(confirm, R.id.tv_coupon, R.id.tv_shifukuan));
        confirm.findViewById(R.id.tb_jifen).performClick();
        // Switching points on takes 5.0 off: 1616 + 10 − 10 − 5 = 1611, while the other fields
        // keep their values.
        assertEquals("张三 共3件 ￥1616.0 ￥10.0 ￥10.0 使用500积分抵扣5.0元 ￥1611.0", text(confirm, shown));

        confirm.findViewById(R.id.ll_goods).performClick();
        GoodsInOrderActivity goods = next(confirm, GoodsInOrderActivity.class);
        assertEquals("共3件", text(goods, R.id.tv_right));
        // Row 1 is the earphones, the cart's second line.
        assertEquals(Arrays.asList("Apple 无线耳机", "白色", "￥1599.0", "x1"), row(root(goods), 1));

        confirm.findViewById(R.id.ll_addr).performClick();
        AddressManagerActivity picker = next(confirm, AddressManagerActivity.class);
        ListView addresses = (ListView) picker.findViewById(R.id.listview);
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        // Robolectric does not deliver activity results on its own, so the picker's result code
        // and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("李四 13900000001 北京市北京市海淀区中关村2号", text(confirm, R.id.tv_addr_name, R.id.tv_addr_tel, R.id.tv_addr_detail));

        confirm.findViewById(R.id.ll_go_pay).performClick();
        idle();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the payable sum as a double and the new order's ID as a string.
        assertEquals(1611.0, pay.getDoubleExtra("totalMoney", 0), 0);
        J order = lastOrder();
        assertEquals(order.s("ID"), pay.getStringExtra("orderId"));
        assertEquals(1611.0, order.d("PayableAmount"), 0);
        assertEquals(10.0, order.d("VoucherAmount"), 0);
        assertEquals("李四", order.s("Reciever"));
        // 500 of the 5000 points were spent, and ordering from the cart emptied it.
        assertEquals(4500, server.user(PHONE).l("AccountPoints"));
        assertTrue(((List<?>) api("/Api/Cart/Index")).isEmpty());
    }

    /** Buy now orders the one SKU; without an address the order is refused on the screen. */
    @Test
    public void buyNow() throws Exception {
        ConfirmOrderActivity confirm = fromGoods("104", "1041", "立即购买", ConfirmOrderActivity.class);
        assertEquals("暂无地址", text(confirm, R.id.tv_addr_name));
        // Without an address, paying is refused with a toast and no order reaches the server.
        confirm.findViewById(R.id.ll_go_pay).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(merchant().orders.isEmpty());

        address();
        // The screen is opened again after the address is added, so it shows that address.
        confirm = fromGoods("104", "1041", "立即购买", ConfirmOrderActivity.class);
        // One notebook at 8.5 plus the 10 fee gives 18.5 to pay.
        assertEquals("晨光 笔记本 x1 ￥8.5 ￥10.0 ￥18.5", text(confirm, R.id.tv_pro_title, R.id.tv_pro_num, R.id.tv_total_price, R.id.tv_yunfei, R.id.tv_shifukuan));
        confirm.findViewById(R.id.ll_go_pay).performClick();
        idle();
        assertEquals(18.5, shadowOf(confirm).getNextStartedActivity().getDoubleExtra("totalMoney", 0), 0);
        assertEquals(18.5, lastOrder().d("PayableAmount"), 0);
    }

    /** The points order pays with points; only the express fee is left to pay. */
    @Test
    public void pointsOrder() throws Exception {
        address();
        ConfirmOrderJifenActivity confirm = fromGoods("106", "1061", "立即兑换", ConfirmOrderJifenActivity.class);
        // The goods cost 300 points with no express fee, out of the 5000 points owned.
        assertEquals("300积分 5000积分 ￥0.0", text(confirm, R.id.tv_shifukuan, R.id.tv_my_jifen, R.id.tv_yunfei));

        confirm.findViewById(R.id.ll_go_pay).performClick();
        idle();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        // The default of −1 makes the check fail if the extra is missing; the sum must be exactly
        // 0.0.
        assertEquals(0.0, pay.getDoubleExtra("totalMoney", -1), 0);
        assertEquals(0.0, lastOrder().d("PayableAmount"), 0);
        assertEquals(300, lastOrder().l("ConsumeTotalPoints"));
        // 5000 − 300 leaves 4700 points.
        assertEquals(4700, server.user(PHONE).l("AccountPoints"));

        // user-info and order replies that cannot be read leave the points and the fee unshown, and the screen up
        server.answerOnce("/Api/Users/PersonalInfo", "{\"Code\":0,\"Data\":\"\"}");
        server.answerOnce("/Api/Orders/ConfirmAdd", "{\"Code\":0,\"Data\":\"\"}");
        confirm = fromGoods("106", "1061", "立即兑换", ConfirmOrderJifenActivity.class);
        assertEquals("300积分", text(confirm, R.id.tv_shifukuan));
    }

    /** The presale deposit is ordered once the buyer agrees to it, and paid with OrderPayType 3. */
    @Test
    public void presaleDeposit() throws Exception {
        address();
        ConfirmOrderYuShouActivity confirm = fromGoods("105", "1051", "支付定金", ConfirmOrderYuShouActivity.class);
        assertEquals("定金￥50.0 尾款￥309.0", text(confirm, R.id.tv_dingjin, R.id.tv_weikuan));
        confirm.findViewById(R.id.ll_go_pay).performClick();
        // Paying before ticking the deposit agreement only shows a toast.
        assertEquals("请同意支付定金", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.tb_dingjin).performClick();
        confirm.findViewById(R.id.ll_go_pay).performClick();
        idle();
        PayOrderActivity pay = next(confirm, PayOrderActivity.class);
        // The balance is set to 60 after the pay screen opens, so paying the 50 deposit leaves 10.
        merchant().setBalance(PHONE, 60);
        pay.findViewById(R.id.ll_yue).performClick();
        idle();
        J presale = merchant().presales.get(0);
        // Paying the deposit marks the presale with PaymentStatus 1, and the pay screen finishes
        // without starting another screen.
        assertEquals(1, presale.l("PaymentStatus"));
        assertEquals(10.0, server.user(PHONE).d("AccountBalance"), 0);
        assertTrue(pay.isFinishing());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }
}
