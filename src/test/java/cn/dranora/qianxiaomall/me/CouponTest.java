/*
 * Checks the voucher screen's three tabs and the dialog that exchanges a code for a voucher.
 * Vouchers are claimed through server calls and then edited in the server's store to make them
 * used or expired. titles and tabs read what the list and the tab labels show. One reply is
 * delayed so the test can check that a late list for a tab the user has left does not replace the
 * current tab's list.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import backend.MallServer;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MyCouponActivity;
import cn.dranora.qianxiaomall.dialog.ChangeCouponDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends Flow {

    /** the titles of the vouchers the list shows */
    static String titles(MyCouponActivity a) {
        // Joins the second text of each row, each followed by ';'; an empty list gives an empty
        // string.
        ListView l = list(a);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) {
            b.append(row(l, i).get(1)).append(';');
        }
        return b.toString();
    }

    static List<String> tabs(MyCouponActivity a) {
        // Texts 3 to 5 of the screen, taken as the three tab labels with their counts, so this
        // depends on view order.
        return texts(a).subList(3, 6);
    }

    /** unused, used and expired by the voucher's dates and use; each tab lists its own */
    @Test
    public void tabsCountAndListUnusedUsedAndExpiredVouchers() throws Exception {
        // Claims one voucher from each of pools 1 to 3.
        for (int pool = 1; pool <= 3; pool++) {
            call("/Api/Voucher/Receive", "VoucherPoolID", pool);
        }
        // Status 1 makes the first voucher count as used and an end time in the past expires the
        // second, leaving one per tab.
        orders.vouchers.get(0).put("Status", 1L);
        orders.vouchers.get(1).put("EndTime", "2020-01-01 00:00:00");

        MyCouponActivity coupons = open(meTab(), R.id.ll_coupon);

        assertEquals(Arrays.asList("未使用1", "已使用1", "已过期1"), tabs(coupons));
        assertEquals("全场满100减10;", titles(coupons));
        click(coupons, R.id.tv_has_use);
        assertEquals("文具满30减5;", titles(coupons));
        click(coupons, R.id.tv_out_time);
        assertEquals("数码满1000减100;", titles(coupons));
        assertTrue(texts(coupons).contains("使用期限：" + orders.vouchers.get(1).s("StartTime") + "-2020-01-01 00:00:00"));

        // the used tab's list, coming only after the user has gone on to the unused tab, is not shown there
        Object used = call("/Api/Voucher/List", "Status", 2, "Page", 1, "PageSize", 10);
        // Serves that list once, with its headers held back 500 ms.
        server.answerOnce("/Api/Voucher/List", new MockResponse().setBody(MallServer.GSON.toJson(MallServer.ok(used))).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // Drains earlier recorded requests so the wait below sees only the new one.
        while (server.tls.web.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
        }
        // performClick without settling, so the delayed reply is still pending.
        coupons.findViewById(R.id.tv_has_use).performClick();
        // Waits until the list request has reached the server, so its reply is in flight when the
        // tab switches.
        Backend.waitFor(() -> {
            for (RecordedRequest r; (r = server.tls.web.takeRequest(1, TimeUnit.MILLISECONDS)) != null; ) {
                if (r.getPath().startsWith("/Api/Voucher/List")) {
                    return true;
                }
            }
            return false;
        });
        // This click settles, so the late reply for the used tab also arrives before the check.
        click(coupons, R.id.tv_unuse);
        assertEquals("全场满100减10;", titles(coupons));
    }

    @Test
    public void exchangingACodeAddsItsVoucherToTheUnusedTab() throws Exception {
        MyCouponActivity coupons = open(meTab(), R.id.ll_coupon);
        click(coupons, R.id.tv_right);
        ChangeCouponDialog exchange = dialog(ChangeCouponDialog.class);
        EditText code = (EditText) exchange.findViewById(R.id.et_coupon);

        // An empty code is refused.
        click(exchange.findViewById(R.id.tv_confirm));
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCHCODE");
        click(exchange.findViewById(R.id.tv_confirm));
        // An unknown code is refused and the dialog stays open.
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(exchange.isShowing());
        // Surrounding spaces and lower case still match the valid code.
        code.setText(" qxmall2024 ");
        click(exchange.findViewById(R.id.tv_confirm));

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isShowing());
        assertEquals("兑换专享20元券;", titles(coupons));
        assertEquals("未使用1", tabs(coupons).get(0));
    }
}
