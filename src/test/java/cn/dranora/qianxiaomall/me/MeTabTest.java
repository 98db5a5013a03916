/*
 * Drives the Me tab under Robolectric against the test backend and checks the figures it shows,
 * its four order badges and the screen each entry starts. Each test first sets backend state
 * through the shared orders and server objects and the call helper. It then opens the tab with
 * meTab() and reads the tab's texts, the badge counts by reflection, or the next started activity
 * after each click. badges() reads fields of the fragment that createMeFragment returns, so it
 * gives the tab's counts only after meTab() has loaded them.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.J;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.CustomServiceActivity;
import cn.dranora.qianxiaomall.activity.LoginActivity;
import cn.dranora.qianxiaomall.activity.SettingActivity;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;

public class MeTabTest extends Flow {

    /** the numbers on the four order badges: to pay, to ship, to receive, to review */
    static List<Integer> badges() {
        Object me = FragmentFactory.newInstance().createMeFragment();
        List<Integer> n = new ArrayList<>();
        for (String f : new String[]{"qBadgeWaitPay", "qBadgeWaitSend", "qBadgeWaitTake", "qBadgeWaitComment"}) {
            // Reads the private badge fields by name through reflection, so renaming any of them
            // breaks this helper. The list keeps the array's order, with to pay first and to
            // review last.
            n.add(ReflectionHelpers.<QBadgeView>getField(me, f).getBadgeNumber());
        }
        return n;
    }

    void pay(J order) throws Exception {
        // Sets the balance to 100000 before each payment so that it covers the order whatever the
        // order costs. OrderPayType 1 is passed as the API expects it.
        orders.setBalance(PHONE, 100000);
        call("/Api/Pay/BalancePay", "OrderID", order.s("ID"), "OrderPayType", 1);
    }

    @Test
    public void profileBalancePointsVouchersAndOrderBadgesComeFromPersonalInfo() throws Exception {
        address("张三");
        // The five orders end in four states. The first two stay unpaid, the third is paid but not
        // shipped, shipped is paid and shipped, and received is confirmed. So the badges read 2,
        // 1, 1, 1, as checked at the end.
        order(1041);
        order(1041);
        pay(order(1041));
        J shipped = order(1041), received = order(1042);
        pay(shipped);
        pay(received);
        orders.ship(shipped.s("OrderCode"), "SF", "SF1");
        orders.ship(received.s("OrderCode"), "SF", "SF2");
        call("/Api/Orders/ConfirmReceipt/" + received.s("ID"));
        call("/Api/Voucher/Receive", "VoucherPoolID", 1);
        call("/Api/Voucher/Receive", "VoucherPoolID", 2);
        // Moving the first received voucher's end time into the past leaves one usable voucher,
        // which is why the voucher figure is 1 and not 2.
        orders.vouchers.get(0).put("EndTime", "2020-01-01 00:00:00");
        server.user(PHONE).put("UserName", "张三");
        // The balance is set after the payments because pay() overwrites it with 100000. The tab
        // must show 88.5.
        orders.setBalance(PHONE, 88.5);
        orders.setPoints(PHONE, 120);

        List<String> texts = texts(meTab());

        // at is the index of the balance label, and each figure comes one before its label. So the
        // slice from at-1 to at+5 reads figure, label three times.
        int at = texts.indexOf("余额");
        assertEquals(Arrays.asList("张三", "普通会员>"), texts.subList(0, 2));
        assertEquals(Arrays.asList("88.5", "余额", "120", "积分", "1", "优惠券"), texts.subList(at - 1, at + 5));
        assertEquals(Arrays.asList(2, 1, 1, 1), badges());
    }

    @Test
    public void eachEntryOpensItsPage() throws Exception {
        Activity main = meTab();
        int[] ids = {R.id.img_head_icon, R.id.img_setting, R.id.tv_account_manage, R.id.ll_coupon, R.id.ll_my_wallet, R.id.ll_integral,
                R.id.ll_remove_goods, R.id.ll_my_footmark, R.id.ll_my_favorite, R.id.ll_my_bill, R.id.ll_my_msg, R.id.ll_my_presell,
                R.id.ll_my_comment, R.id.ll_custom_service, R.id.tv_all_order, R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_take, R.id.ll_wait_comment};
        StringBuilder opened = new StringBuilder();
        for (int id : ids) {
            click(main, id);
            Intent i = shadowOf(main).getNextStartedActivity();
            // The regex strips the package and keeps the simple class name. -1 marks an intent
            // with no position extra; only the order entries carry one, from 0 for all orders to 4
            // for to review.
            opened.append(i.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(i.getIntExtra("position", -1)).append(' ');
        }
        assertEquals("UserInfoActivity-1 SettingActivity-1 AccountManageActivity-1 MyCouponActivity-1 MyWalletActivity-1 MyIntegralActivity-1 "
                + "RemoveGoodsActivity-1 MyFootmarkActivity-1 MyFavoriteActivity-1 MyBillActivity-1 MyMsgActivity-1 MyPresellActivity-1 "
                + "MyCommentActivity-1 CustomServiceActivity-1 OrderActivity0 OrderActivity1 OrderActivity2 OrderActivity3 OrderActivity4 ", opened.toString());
    }

    /** without a token the tab shows zeros, and only settings and customer service open without logging in */
    @Test
    public void loggedOutTabShowsZerosAndSendsEntriesToLogin() throws Exception {
        orders.setBalance(PHONE, 88.5);
        // Clearing the token after the balance was set makes the tab show zeros even though the
        // backend still holds 88.5.
        SPUtils.newIntance(MyApplication.getInstances()).clearToken();

        Activity main = meTab();

        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("登录/注册", "0.0", "0")));
        assertEquals(Arrays.asList(0, 0, 0, 0), badges());
        List<String> opened = new ArrayList<>();
        // Coupon and to-pay are expected to redirect to login, while settings and customer service
        // open their own screens.
        for (int id : new int[]{R.id.ll_coupon, R.id.img_setting, R.id.ll_wait_pay, R.id.ll_custom_service}) {
            click(main, id);
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(LoginActivity.class.getName(), SettingActivity.class.getName(), LoginActivity.class.getName(),
                CustomServiceActivity.class.getName()), opened);
    }
}
