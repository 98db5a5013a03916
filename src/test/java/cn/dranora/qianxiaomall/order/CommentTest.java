/*
 * Drives the comment flow of a received order through the app's screens. setUp places an order for
 * two SKUs from the cart and moves it to status 3. Each test then opens screens from the booted
 * app, acts on them, and checks both the views and the comments the server stored. The id field
 * ties the detail screen and the API calls to that one order. comment() is the shared step: it
 * rates, writes, attaches a photo and submits, and it expects the screen to finish.
 */
package cn.dranora.qianxiaomall.order;

import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import backend.J;
import backend.Orders;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.CommentDetailActivity;
import cn.dranora.qianxiaomall.activity.CommentGoodsActivity;
import cn.dranora.qianxiaomall.activity.CommentGoodsListActivity;
import cn.dranora.qianxiaomall.activity.MyCommentActivity;
import cn.dranora.qianxiaomall.activity.OrderActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends Shop {
    /**
     * Server ID of the order placed in setUp; both tests read it.
     */
    private long id;

    /** a received order of a notebook and a T-shirt, bought from the cart */
    @Before
    public void setUp() throws Exception {
        signIn();
        address();
        merchant().addToCart(PHONE, 1041, 1);
        merchant().addToCart(PHONE, 1091, 1);
        // Joins every cart ID and leaves a trailing comma, building the string sent as CartIDs to
        // the order API.
        StringBuilder cart = new StringBuilder();
        for (Object c : (List<?>) api("/Api/Cart/Index")) {
            cart.append(((J) c).s("CartID")).append(',');
        }
        // Ships the order to the first address the server lists.
        J address = (J) ((List<?>) api("/Api/UserAddress/List")).get(0);
        id = ((J) api("/Api/Orders/Add", "CartIDs", cart, "AddressID", address.s("ID"))).l("ID");
        // At status 3 the order counts as received, so its items appear in the awaiting-comment
        // tab.
        status(id, 3);
    }

    /** the user taps the stars at this share of their width, writes, adds a photo and submits */
    private static void comment(CommentGoodsActivity a, float at, String text) throws Exception {
        View stars = a.findViewById(R.id.start_view);
        // A single ACTION_DOWN at the given fraction of the star bar's width sets the rating: 0.5f
        // is stored as Star 3 and 0.9f as Star 5, as the first test checks.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * at, 1, 0));
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        photo(a);
        a.findViewById(R.id.btn_submit).performClick();
        idle();
        // A successful submit shows this toast and finishes the screen.
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /** Job 6: an item is commented from the awaiting-comment tab and leaves it; the other from the order's comment list. */
    @Test
    public void commentTheItemsOfAnOrder() throws Exception {
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        main.findViewById(R.id.ll_wait_comment).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        // Page 4 of the pager is the awaiting-comment tab, with one row per uncommented item.
        View tab = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(4).getView();
        assertEquals(2, count(tab));
        rowView(tab, 0).findViewById(R.id.tv_comment).performClick();
        comment(next(orders, CommentGoodsActivity.class), 0.5f, "笔记本纸张很好");
        back(orders);
        // After returning from the comment screen, only the T-shirt is left to comment.
        assertEquals(1, count(tab));

        OrderDetailActivity detail = detail(id);
        click(detail, "评价");
        CommentGoodsListActivity list = next(detail, CommentGoodsListActivity.class);
        // The order's comment list marks the notebook as done and offers the T-shirt, so clicking
        // 去评价 opens the T-shirt.
        assertEquals(Arrays.asList("晨光 笔记本", "已评价", "Zara 纯棉 T恤", "去评价"), texts(list.findViewById(R.id.listview)));
        click(list, "去评价");
        comment(next(list, CommentGoodsActivity.class), 0.9f, "T恤合身");
        back(list);
        assertTrue(withText(root(list), "去评价").isEmpty());

        // The stored list has the later comment first: index 0 is the T-shirt, index 1 the
        // notebook.
        List<J> comments = server.db.comments;
        assertEquals(Arrays.asList("T恤合身", "笔记本纸张很好"), Arrays.asList(comments.get(0).s("Content"), comments.get(1).s("Content")));
        assertEquals(Arrays.asList(5L, 3L), Arrays.asList(comments.get(0).l("Star"), comments.get(1).l("Star")));
        // Checks the one photo that comment() attached to the notebook's comment.
        assertEquals(1, comments.get(1).list("ImageList").size());
    }

    /** My comments list what the user wrote; a row opens its detail. */
    @Test
    public void myComments() throws Exception {
        // Item 1 of the order is the T-shirt; it is commented through the API with 4 stars, so the
        // list has one row.
        J item = ((J) api("/Api/Orders/Details/" + id)).list("OrderItems").get(1);
        api("/Api/OrderItemComment/Add/" + item.s("ID"), "Content", "穿着舒服", "Star", 4);
        Activity main = StartApp.boot();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        main.findViewById(R.id.ll_my_comment).performClick();
        MyCommentActivity mine = next(main, MyCommentActivity.class);
        assertEquals(1, count(root(mine)));
        rowView(root(mine), 0).findViewById(R.id.tv_see_comment).performClick();
        CommentDetailActivity detail = next(mine, CommentDetailActivity.class);
        assertEquals("Zara 纯棉 T恤 穿着舒服", text(detail, R.id.tv_goods_name, R.id.tv_content));

        // ten more since: a refresh shows the first ten, and a next page that failed is asked for again
        for (int i = 0; i < 10; i++) {
            // Each copy keeps the content but takes a fresh ID, giving 11 comments in all.
            server.db.comments.add(server.db.comments.get(0).copy().with("ID", server.db.nextId()));
        }
        View pullable = mine.findViewById(R.id.smart_pullable_layout);
        Backend.pull(pullable, false);
        assertEquals(10, count(root(mine)));
        // The 500 reply is served once: the first pull-up fails, and the second asks for page 2
        // again and appends the eleventh row.
        server.answerOnce("/Api/OrderItemComment/PrivateList/", new MockResponse().setResponseCode(500));
        Backend.pull(pullable, true);
        Backend.pull(pullable, true);
        assertEquals(11, count(root(mine)));
    }
}
