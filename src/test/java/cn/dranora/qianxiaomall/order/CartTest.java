package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CartTest extends Shop {

    /** the cart tab of a booted app */
    private static View cartTab() throws Exception {
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_shopping_car).performClick();
        // Lets the tab's fragment attach and answer its first cart request before its view is
        // read.
        idle();
        // Relies on the factory handing back the same fragment the tab click showed.
        return FragmentFactory.newInstance().createShoppingCarFragment().getView();
    }

    private static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.tv_total)).getText().toString();
    }

    /** the user's cart on the server: SKU x quantity */
    private String cart() throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object c : (List<?>) api("/Api/Cart/Index")) {
            b.append(((J) c).s("SkuID")).append('x').append(((J) c).s("Quantity")).append(' ');
        }
        // Drops the trailing space; an empty cart gives "".
        return b.toString().trim();
    }

    /** Job 1: the cart tab lists the cart, changes quantities, selects, deletes in edit mode; browsed goods below. */
    @Test
    public void cartTabEditsTheCart() throws Exception {
        signIn();
        merchant().addToCart(PHONE, 1041, 2);
        merchant().addToCart(PHONE, 1021, 1);
        // Viewing a good's details is what puts it among the browsed goods checked below the cart.
        api("/Api/Products/Details/101");
        View cart = cartTab();
        assertEquals(Arrays.asList("晨光 笔记本", "A5", "￥8.5", "2"), row(cart, 0));
        assertEquals(Arrays.asList("Apple 无线耳机", "白色", "￥1599.0", "1"), row(cart, 1));
        // Both rows are selected: 8.5 x 2 + 1599 x 1 = 1616.0.
        assertEquals("￥1616.0", total(cart));
        assertTrue(StartApp.visibleTexts(cart.findViewById(R.id.recyclerview)).contains("华为 Mate 手机"));

        tap(cart, 0, R.id.iv_jia);
        assertEquals("1041x3 1021x1", cart());
        // One more notebook: 8.5 x 3 + 1599 = 1624.5.
        assertEquals("￥1624.5", total(cart));
        // Minus on a quantity of 1 leaves it at 1, as the server cart below shows.
        tap(cart, 1, R.id.iv_jian);
        tap(cart, 0, R.id.iv_jian);
        assertEquals("1041x2 1021x1", cart());
        tap(cart, 1, R.id.iv_selected);
        // Only the notebooks stay selected: 8.5 x 2 = 17.0.
        assertEquals("￥17.0", total(cart));
        cart.findViewById(R.id.iv_all_select).performClick();
        assertEquals("￥1616.0", total(cart));

        click(cart, "编辑");
        assertEquals(View.GONE, cart.findViewById(R.id.ll_go_pay).getVisibility());
        tap(cart, 0, R.id.iv_selected);
        click(cart, "删除");
        assertEquals("1041x2", cart());
        assertEquals(1, count(cart));
        // One row of two notebooks gives a badge of 2, so the badge counts pieces, not rows.
        assertEquals(2, StartApp.cartBadge((Activity) cart.getContext()));
        click(cart, "完成");
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_go_pay).getVisibility());
    }

    /** A guest's cart tab asks him to log in and recommends page 1 of the goods. */
    @Test
    public void guestCartRecommendsGoods() throws Exception {
        View cart = cartTab();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.tv_edit).getVisibility());
        // the seven goods that are neither points goods nor presale
        assertEquals(7, ((RecyclerView) cart.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** A cart reply that cannot be read leaves the cart tab up; the next update shows the cart. */
    @Test
    public void anUnreadableCartReplyIsShownNoCart() throws Exception {
        signIn();
        merchant().addToCart(PHONE, 1041, 2);
        // Data is a string, not a list. answerOnce serves it to the first cart request only, so
        // the reload after the broadcast gets the real cart.
        server.answerOnce("/Api/Cart/Index", "{\"Code\":0,\"Msg\":\"\",\"Data\":\"\"}");
        View cart = cartTab();
        // The unreadable reply shows no rows, and the tab stays up.
        assertEquals(0, count(cart));
        // This broadcast makes the cart tab load the cart again.
        cart.getContext().sendBroadcast(new android.content.Intent("cn.mrrlb.login.or.shopcar.update"));
        idle();
        assertEquals(Arrays.asList("晨光 笔记本", "A5", "￥8.5", "2"), row(cart, 0));
    }
}
