package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.CommentGoodsListActivity;
import cn.dranora.qianxiaomall.activity.OrderActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;
import cn.dranora.qianxiaomall.activity.ShoppingCarActivity;
import cn.dranora.qianxiaomall.fragment.WaitPayOrderFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends Shop {
    /** orders of 1..5 notebooks at statuses 0 (unpaid) to 4 (cancelled), and their codes */
    private final long[] id = new long[5];
    private final String[] code = new String[5];

    @Before
    public void setUp() throws Exception {
        signIn();
        address();
    }

    private void fiveOrders() throws Exception {
        for (int s = 0; s < 5; s++) {
            // Order s holds s + 1 notebooks, paying 8.5 x (s + 1) + 10 express: 18.5 for s = 0 up
            // to 52.5 for s = 4.
            id[s] = order(1041, s + 1);
            // Sets status s; status returns the order code.
            code[s] = status(id[s], s);
        }
    }

    /** the Me tab's entry opens OrderActivity; returns its shown tab */
    private View tab(Activity main, int entry, int position) throws Exception {
        main.findViewById(entry).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        // Each entry must open the pager at its own tab.
        assertEquals(position, pager.getCurrentItem());
        // Relies on the adapter returning the fragment the pager shows.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Job 4: each order entry of the Me tab opens OrderActivity at its tab, listing the orders of that status. */
    @Test
    public void meTabOpensTheOrdersOfAStatus() throws Exception {
        fiveOrders();
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();

        // The All tab lists the newest order first.
        assertEquals(Arrays.asList(code[4], code[3], code[2], code[1], code[0]), codes(tab(main, R.id.tv_all_order, 0)));
        assertEquals(Arrays.asList(code[0]), codes(tab(main, R.id.ll_wait_pay, 1)));
        assertEquals(Arrays.asList(code[1]), codes(tab(main, R.id.ll_wait_send, 2)));
        assertEquals(Arrays.asList(code[2]), codes(tab(main, R.id.ll_wait_take, 3)));
        View comment = tab(main, R.id.ll_wait_comment, 4);
        // This tab lists items with a comment button, not orders; only the notebook of the status
        // 3 order is there.
        assertEquals(Arrays.asList("晨光 笔记本", "去评价"), row(comment, 0));
        assertEquals(1, count(comment));
    }

    /** An order's row offers the actions of its status; delete takes it off the list and the server. */
    @Test
    public void rowActionsFollowTheStatus() throws Exception {
        fiveOrders();
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        View all = tab(main, R.id.tv_all_order, 0);

        // The cancelled order: 5 x 8.5 + 10 = 52.5, offering only buy again.
        assertEquals(Arrays.asList("订单:" + code[4], "已取消", "晨光 笔记本", "共5件商品", "实付款", "￥52.5", "再次购买"), row(all, 0));
        assertEquals(Arrays.asList("订单:" + code[3], "晨光 笔记本", "共4件商品", "实付款", "￥44.0", "申请售后", "评价", "再次购买"), row(all, 1));
        assertEquals(Arrays.asList("订单:" + code[2], "等待收货", "晨光 笔记本", "共3件商品", "实付款", "￥35.5", "申请售后", "查看物流", "确认收货"), row(all, 2));
        assertEquals(Arrays.asList("订单:" + code[1], "正在出库", "晨光 笔记本", "共2件商品", "实付款", "￥27.0", "申请售后", "再次购买"), row(all, 3));
        assertEquals(Arrays.asList("订单:" + code[0], "等待付款", "晨光 笔记本", "共1件商品", "实付款", "￥18.5", "去付款"), row(all, 4));

        rowView(all, 1).findViewById(R.id.tv_shenqingshouhou).performClick();
        Activity orders = (Activity) all.getContext();
        // After-sale is handed the order by its code.
        assertEquals(code[3], shadowOf(orders).getNextStartedActivity().getStringExtra("OrderCode"));

        tap(all, 0, R.id.img_del);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, count(all));
        assertTrue(merchant().byCode(code[4]).b("_Deleted"));
        // Returning reloads the list, and the deleted order stays off it.
        back(orders);
        assertEquals(Arrays.asList(code[3], code[2], code[1], code[0]), codes(all));

        // the server now has the unpaid order in exchange (5) and the paid one refunded (6); drawn on the
        // recycled rows of a shipped and a finished order, they show neither badge nor button
        merchant().byCode(code[0]).put("Status", 5L);
        merchant().byCode(code[1]).put("Status", 6L);
        back(orders);
        ListView list = (ListView) all.findViewById(R.id.listview);
        // Position 3 is the unpaid order, drawn on the recycled row of the shipped order at
        // position 1.
        View row = list.getAdapter().getView(3, rowView(all, 1), list);
        assertEquals(Arrays.asList("订单:" + code[0], "晨光 笔记本", "共1件商品", "实付款", "￥18.5"), StartApp.texts(row));
        // Position 2 is drawn on the finished order's row, so badges that row showed must be
        // hidden again.
        row = list.getAdapter().getView(2, rowView(all, 0), list);
        assertEquals(Arrays.asList("订单:" + code[1], "晨光 笔记本", "共2件商品", "实付款", "￥27.0"), StartApp.texts(row));
        assertEquals(View.GONE, row.findViewById(R.id.img_finish).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_del).getVisibility());
    }

    /** The order detail cancels, deletes, confirms receipt and buys again. */
    @Test
    public void detailActions() throws Exception {
        fiveOrders();
        OrderDetailActivity detail = detail(id[0]);
        click(detail, "取消订单");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Cancelling sets status 4.
        assertEquals(4, merchant().byCode(code[0]).l("Status"));
        detail = detail(id[0]);
        click(detail, "删除订单");
        assertTrue(detail.isFinishing());
        assertTrue(merchant().byCode(code[0]).b("_Deleted"));

        detail = detail(id[2]);
        click(detail, "确认收货");
        // Confirming receipt sets status 3 and opens the comment list with the ID as a string.
        assertEquals(3, merchant().byCode(code[2]).l("Status"));
        assertEquals(String.valueOf(id[2]), next(detail, CommentGoodsListActivity.class).getIntent().getStringExtra("orderId"));

        detail = detail(id[3]);
        click(detail, "再次购买");
        ShoppingCarActivity cart = next(detail, ShoppingCarActivity.class);
        // Buying again puts the order's 4 notebooks in the cart.
        assertEquals(Arrays.asList("晨光 笔记本", "A5", "￥8.5", "4"), row(root(cart), 0));
        assertEquals(4, ((J) ((List<?>) api("/Api/Cart/Index")).get(0)).l("Quantity"));

        // turned, the screen is made anew with the one cart it had, whose quantity buttons still work
        cart = org.robolectric.Robolectric.buildActivity(ShoppingCarActivity.class).setup().recreate().get();
        idle();
        // Only one child: the recreated screen must not add a second cart fragment.
        assertEquals(1, ((android.view.ViewGroup) cart.findViewById(R.id.fl_container)).getChildCount());
        tap(root(cart), 0, R.id.iv_jia);
        // 4 + 1 from the plus button.
        assertEquals(5, ((J) ((List<?>) api("/Api/Cart/Index")).get(0)).l("Quantity"));
    }

    /** The lists page by ten: pulling up loads the next page, then says it is at the end; coming back shows page 1 again. */
    @Test
    public void listsPage() throws Exception {
        // 12 unpaid orders make a page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            order(1041, 1);
        }
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        View tab = tab(main, R.id.ll_wait_pay, 1);
        assertEquals(10, count(tab));
        WaitPayOrderFragment fragment = (WaitPayOrderFragment) ((FragmentPagerAdapter) ((ViewPager) ((Activity) tab.getContext())
                .findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        fragment.onPullUp();
        idle();
        assertEquals(12, count(tab));
        fragment.onPullUp();
        idle();
        // A third page is empty, and the list keeps its 12 rows.
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(tab));
        back((Activity) tab.getContext());
        // Coming back reloads page 1 only.
        assertEquals(10, count(tab));
    }

    /** Each tab asks again for a page that failed to load, and shows an empty result as no row and one empty view. */
    @Test
    public void tabsAfterFailedAndEmptyLoads() throws Exception {
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        int[] entries = {R.id.tv_all_order, R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_take, R.id.ll_wait_comment};
        for (int t = 0; t < entries.length; t++) {
            // 11 orders of the tab's status; the unpaid ones of the All tab serve the pay tab too
            for (int i = 0; t != 1 && i < 11; i++) {
                // Status t - 1 matches tab t for tabs 2 to 4; tab 0 gets unpaid orders.
                status(order(1041, 1), Math.max(t - 1, 0));
            }
            Activity orders = (Activity) tab(main, entries[t], t).getContext();
            Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(t);
            // 11 orders are one more than a page; the comment tab loads from its own endpoint.
            failedAndEmptyLoads(orders, fragment, t < 4 ? "/Api/Orders/List" : "/Api/OrderItems/WaitCommentList", 11);
        }
    }
}
