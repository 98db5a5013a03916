/*
 * Covers after-sale service from the buyer's side: applying from an order's detail with a photo,
 * the step each request status offers on the progress detail, and how both after-sale lists page,
 * retry and handle failed loads. setUp signs in and adds an address. Each test then creates paid
 * orders, files requests through the API, and lets the merchant move them to a status with
 * afterSale. The screens are opened from the order detail or directly as the Me tab opens them.
 * tab() finds the apply or progress fragment inside RemoveGoodsActivity, and step() and enter()
 * read and drive the progress detail.
 */
package cn.dranora.qianxiaomall.order;

import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import backend.J;
import backend.Orders;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.ApplyProgressDetailActivity;
import cn.dranora.qianxiaomall.activity.ApplyServiceActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;
import cn.dranora.qianxiaomall.activity.RemoveGoodsActivity;
import cn.dranora.qianxiaomall.fragment.ProgressQueryFragment;
import cn.dranora.qianxiaomall.fragment.ServiceApplyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AfterSaleTest extends Shop {

    @Before
    public void setUp() throws Exception {
        signIn();
        address();
    }

    /** a paid order of one SKU; returns its ID */
    private long paidOrder(long sku) throws Exception {
        long id = order(sku, 1);
        status(id, 1);
        return id;
    }

    /** the ID of the (only) item of an order */
    private long item(long orderId) throws Exception {
        // Reads the order detail from the API and takes the first entry of OrderItems, so for an
        // order with several items it returns only the first item.
        return ((J) ((J) api("/Api/Orders/Details/" + orderId)).list("OrderItems").get(0)).l("ID");
    }

    /** an after-sale request of this type for the order's item, moved by the merchant to a status; returns its ID */
    private long request(long orderId, int type, int status) throws Exception {
        long id = ((J) api("/Api/OrderReturn/Add", "OrderItemID", item(orderId), "ServiceType", type, "Remark", "坏了")).l("ID");
        // Status 0 leaves the request as filed, without any merchant action.
        if (status > 0) {
            merchant().afterSale(id, status, null);
        }
        return id;
    }

    /** the after-sale screen as the Me tab opens it */
    private RemoveGoodsActivity fromMeTab() throws Exception {
        // Starts the screen with a bare intent and no extras, as the Me tab entry does.
        return open(RemoveGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RemoveGoodsActivity.class));
    }

    private static <T extends Fragment> T tab(FragmentActivity a, Class<T> cls) {
        // Returns the first added fragment of the class. If none is found, the AssertionError
        // names the class and the test fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls + " not added");
    }

    /** Job 5: from the order detail, the order's item is applied for with a photo, and its progress shown. */
    @Test
    public void applyFromTheOrderDetail() throws Exception {
        long id = paidOrder(1041);
        paidOrder(1091);
        String code = merchant().orders.get(1).s("OrderCode");
        OrderDetailActivity detail = detail(id);
        click(detail, "申请售后");
        RemoveGoodsActivity remove = next(detail, RemoveGoodsActivity.class);
        // Although two orders are paid, the apply list opened from this detail shows a single
        // order code: that of the merchant's order at index 1.
        assertEquals(Arrays.asList(code), codes(tab(remove, ServiceApplyFragment.class).getView()));

        click(remove, "申请售后");
        ApplyServiceActivity apply = next(remove, ApplyServiceActivity.class);
        assertEquals("晨光 笔记本", text(apply, R.id.tv_goods_name));
        // The exchange option is stored as ServiceType 3, as asserted below.
        apply.findViewById(R.id.rb_exchange).performClick();
        ((EditText) apply.findViewById(R.id.et_reason)).setText("封面破损");
        photo(apply);
        apply.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        J request = merchant().returns.get(0);
        assertEquals(3, request.l("ServiceType"));
        assertEquals("封面破损", request.s("Remark"));
        String url = (String) ((List<?>) request.get("ImageList")).get(0);
        // The image URL ends in the upload's stored name, so the bytes kept under that name must
        // equal the PNG that was sent.
        assertArrayEquals(PNG, server.db.uploads.get(url.substring(url.lastIndexOf('/') + 1)));

        back(remove);
        // Back on the apply list, exactly one view carries the in-progress text for the item just
        // applied for.
        assertEquals(1, withText(root(remove), "正在处理").size());
        remove.findViewById(R.id.tv_progress_query).performClick();
        idle();
        View progress = tab(remove, ProgressQueryFragment.class).getView();
        tap(progress, 0, R.id.tv_apply);
        ApplyProgressDetailActivity steps = next(remove, ApplyProgressDetailActivity.class);
        List<String> shown = texts(root(steps));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(code, "当前状态:待审核", "提交售后申请：封面破损")));
    }

    /** the progress detail of a request, as its row opens it */
    private static ApplyProgressDetailActivity progress(long requestId) throws Exception {
        // The request ID is passed as an int extra named id, the form the progress detail reads.
        return open(ApplyProgressDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyProgressDetailActivity.class)
                .putExtra("id", (int) requestId));
    }

    /** what the progress detail shows: the status and the buttons */
    private static List<String> step(ApplyProgressDetailActivity a) {
        List<String> out = new ArrayList<>();
        // Collects the status line first and then the three step buttons, in this order. An
        // expected list therefore names the status and then whichever step is offered.
        for (int id : new int[]{R.id.tv_desc, R.id.tv_input_danhao, R.id.tv_input_tuikuanzhanghao, R.id.tv_querenshouhuo}) {
            out.addAll(texts(a.findViewById(id)));
        }
        return out;
    }

    /** taps the button, types into the dialog it shows and confirms */
    private static void enter(ApplyProgressDetailActivity a, int button, String text) throws Exception {
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() lets the request sent from the dialog finish before the test reads the screen.
        idle();
    }

    /** The progress detail offers the step of each status: the express number, the bank account, the receipt. */
    @Test
    public void stepsByStatus() throws Exception {
        request(paidOrder(1041), 1, 1);
        // Three requests: a return at merchant status 1, a return at status 5, and a repair (type
        // 2) at status 4. Row 2 of the progress list is the one that offers the express number
        // step.
        long refund = request(paidOrder(1091), 1, 5), repair = request(paidOrder(1071), 2, 4);
        RemoveGoodsActivity remove = fromMeTab();
        assertEquals(3, codes(tab(remove, ServiceApplyFragment.class).getView()).size());
        remove.findViewById(R.id.tv_progress_query).performClick();
        idle();
        tap(tab(remove, ProgressQueryFragment.class).getView(), 2, R.id.tv_apply);
        ApplyProgressDetailActivity a = next(remove, ApplyProgressDetailActivity.class);
        assertEquals(Arrays.asList("当前状态:待邮寄", "填写快递单号"), step(a));
        // An empty express number is refused with a toast, and the step stays offered.
        enter(a, R.id.tv_input_danhao, "");
        assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
        enter(a, R.id.tv_input_danhao, "YT123");
        assertEquals(Arrays.asList("当前状态:邮寄中"), step(a));
        assertEquals("YT123", merchant().returns.get(2).s("ReturnExpressNO"));

        a = progress(refund);
        // Status 5 shows as completed and asks for a refund account. Entering one leaves only the
        // new status.
        assertEquals(Arrays.asList("当前状态:已完成", "填写退款账号"), step(a));
        enter(a, R.id.tv_input_tuikuanzhanghao, "6222000011112222");
        assertEquals(Arrays.asList("当前状态:待退款"), step(a));

        a = progress(repair);
        assertEquals(Arrays.asList("当前状态:已发货", "确认收货"), step(a));
        a.findViewById(R.id.tv_querenshouhuo).performClick();
        idle();
        assertEquals(Arrays.asList("当前状态:已完成"), step(a));
        // a failed request or a reply that cannot be read shows the error page, and tapping it loads the detail
        for (Object reply : new Object[]{new okhttp3.mockwebserver.MockResponse().setResponseCode(500), "<html>"}) {
            // Each bad reply is served only once, so the tap on the error page gets the normal
            // reply and the detail loads.
            server.answerOnce("/Api/OrderReturn/Details/", reply);
            a = progress(repair);
            View error = a.findViewById(cn.dranora.commonlibrary.R.id.lib_error_page);
            assertEquals(View.VISIBLE, error.getVisibility());
            error.performClick();
            idle();
            assertEquals(Arrays.asList("当前状态:已完成"), step(a));
        }
        // Status 7 shows a status line only, with no step offered.
        assertEquals(Arrays.asList("当前状态:已驳回"), step(progress(request(paidOrder(1042), 1, 7))));
    }

    /** The progress list loads when the error page is tapped, pages by ten, and shows page 1 again on coming back. */
    @Test
    public void progressListRetriesAndPages() throws Exception {
        for (int i = 0; i < 12; i++) {
            request(paidOrder(1041), 1, 0);
        }
        String token = SPUtils.newIntance(RuntimeEnvironment.getApplication()).getToken();
        // A token the backend does not accept makes the first list load fail. The saved token is
        // restored before the error page is tapped.
        SPUtils.newIntance(RuntimeEnvironment.getApplication()).saveToken("expired");
        RemoveGoodsActivity remove = fromMeTab();
        remove.findViewById(R.id.tv_progress_query).performClick();
        idle();
        View progress = tab(remove, ProgressQueryFragment.class).getView();
        assertEquals(View.VISIBLE, progress.findViewById(cn.dranora.commonlibrary.R.id.lib_error_page).getVisibility());

        SPUtils.newIntance(RuntimeEnvironment.getApplication()).saveToken(token);
        progress.findViewById(cn.dranora.commonlibrary.R.id.lib_error_page).performClick();
        idle();
        // The twelve requests load as 10, then 12 after a pull-up. back() reloads page one, so the
        // count returns to 10.
        assertEquals(10, count(progress));
        tab(remove, ProgressQueryFragment.class).onPullUp();
        idle();
        assertEquals(12, count(progress));
        back(remove);
        assertEquals(10, count(progress));
    }

    /** Both lists ask again for a page that failed to load, and show an empty result as no row and one empty view. */
    @Test
    public void listsAfterFailedAndEmptyLoads() throws Exception {
        for (int i = 0; i < 11; i++) {
            request(paidOrder(1041), 1, 0);
        }
        RemoveGoodsActivity remove = fromMeTab();
        // 11 is the row count expected once the list loads properly, one past the page size.
        failedAndEmptyLoads(remove, tab(remove, ServiceApplyFragment.class), "/Api/Orders/ApplyRefundList", 11);
        remove.findViewById(R.id.tv_progress_query).performClick();
        idle();
        failedAndEmptyLoads(remove, tab(remove, ProgressQueryFragment.class), "/Api/OrderReturn/List", 11);
    }
}
