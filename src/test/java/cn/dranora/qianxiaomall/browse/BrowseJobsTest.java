/*
 * End-to-end browsing tests: each test seeds or scripts a MallServer started in setUp, boots the
 * app through Browse, walks the screens by taps and pulls, and checks both what is on screen and
 * what the server recorded. Every tap that starts a screen is followed by Browse.next, which
 * builds the started activity. Every tap that sends a request is followed by Backend.settle, which
 * lets the replies arrive. server.answerOnce replaces the reply for one path, and the tests use it
 * to inject a failed, empty or unreadable reply in the middle of a flow. Later calls to that path
 * get the usual data again. Three static helpers read a category row's selection mark, the search
 * history rows, and the keywords saved through the app's DAO session.
 */
package cn.dranora.qianxiaomall.browse;

import static cn.dranora.qianxiaomall.Backend.find;
import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.Backend.text;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static cn.dranora.qianxiaomall.browse.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import backend.J;
import backend.MallServer;
import backend.Orders;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.*;
import cn.dranora.qianxiaomall.bean.SearchKeyWord;
import cn.dranora.qianxiaomall.dialog.GetCouponDialog;
import cn.dranora.qianxiaomall.dialog.ShareDialog;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.fragment.*;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of issue 9, each from where the user starts it to its result on screen and on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Fresh per test. Tests that need more rows than the default data add them through server.db
     * before booting.
     */
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Builds a new row view from the adapter for position i instead of reading a laid-out child,
     * so it works whether or not row i is on screen. A visible view_select marks the chosen
     * category.
     */
    static boolean selected(ListView left, int i) {
        return left.getAdapter().getView(i, null, left).findViewById(R.id.view_select).getVisibility() == View.VISIBLE;
    }

    /**
     * Skips adapter row 0, which the expected lists show holds no keyword: after clearing, the
     * result is empty. The texts of every later row are flattened in list order.
     */
    static List<String> history(SearchActivity page) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.addAll(row(list, i));
        }
        return out;
    }

    /**
     * Reads the keywords straight from the database in loadAll order, so the assertions cover what
     * is stored as well as what the list shows.
     */
    static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (SearchKeyWord k : MyApplication.getInstances().getDaoSession().getSearchKeyWordDao().loadAll()) {
            out.add(k.getKeyWord());
        }
        return out;
    }

    @Test
    public void homeTab() throws Exception {
        // the banner and the flash-sale strip fail to load at start; a pull-to-refresh brings them in just after the goods
        // list, before a frame lays the list out again
        String[] calls = {"/Api/Article/AlbumsSlider?code=IndexBanner", "/Api/ProductSpecialMapProduct/SeckillList/?IsWaitBegin=0"};
        // Each call is cut at '?', so the one-off 500 applies to the path without its query
        // string, and both the banner and the flash-sale strip fail at boot.
        for (String call : calls) {
            server.answerOnce(call.substring(0, call.indexOf('?')), new MockResponse().setResponseCode(500));
        }
        Activity main = Browse.boot();
        Browse.idle(100);   // a frame passes, as on a device
        // Backend.call fetches each call's real data from the server before the refresh. That data
        // is then queued as a one-off reply whose headers are delayed 200 ms, so these two replies
        // come back after the rest of the refresh.
        for (String call : calls) {
            Object data = Backend.call(server, "", call);
            server.answerOnce(call.substring(0, call.indexOf('?')), new MockResponse().setBody(MallServer.GSON.toJson(MallServer.ok(data)))
                    .setHeadersDelay(200, TimeUnit.MILLISECONDS));
        }
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.findViewById(R.id.id_swipe_ly), "mListener")).onRefresh();
        // Polls every 10 ms until OkHttp's dispatcher has no queued or running call, so the
        // delayed replies are back before settle runs their callbacks and a 100 ms idle draws the
        // next frame.
        Dispatcher http = OkHttpUtils.getOkHttpClient().dispatcher();
        while (http.queuedCallsCount() + http.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        Backend.settle();
        Browse.idle(100);
        // The banner widget holds its ViewPager as child 0. Three slides show that the failed boot
        // load was replaced by the refreshed reply, and tapping the first opens its activity
        // zone's goods.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        slides.getChildAt(0).performClick();
        Activity zone = next(main, ActivityZoneDetailActivity.class);
        assertTrue(texts(zone).containsAll(Arrays.asList("Sony 头戴式耳机", "￥899.0", "华为 Mate 手机", "￥4299.0")));

        // the news ticker turns every 4 s ("more" opens the news list: see presalePointsMallAndNews)
        TextSwitcher ticker = main.findViewById(R.id.tv_notice);
        // The first ticker line matches the first seeded news title, the same text the news list
        // later shows in its row 0.
        assertEquals("商城新版上线，新人领券满100减10", ((TextView) ticker.getCurrentView()).getText().toString());
        // Idling 4000 ms on the main looper advances the ticker by exactly one turn, to the second
        // news title.
        Browse.idle(4000);
        assertEquals("开学季文具专区开放", ((TextView) ticker.getCurrentView()).getText().toString());

        GridView brands = main.findViewById(R.id.gv_brand);
        assertEquals(6, brands.getAdapter().getCount());
        brands.performItemClick(brands.getChildAt(1), 1, 0);
        assertTrue(texts(next(main, GoodsInBrandsActivity.class)).containsAll(Arrays.asList("华为", "华为 Mate 手机")));

        // the flash-sale strip: the running seckill's goods, counting down to its end
        ViewPager flash = main.findViewById(R.id.viewpager_limit_goods);
        // Two flash-sale goods. Texts 0 to 2 of the first card are title, sale price and regular
        // price; text 3 is the countdown.
        assertEquals(2, flash.getAdapter().getCount());
        List<String> card = texts(flash.getChildAt(0));
        assertEquals(Arrays.asList("华为 Mate 手机", "￥3999.0", "￥4999.0"), card.subList(0, 3));
        // The countdown is matched by pattern, zero days and 4 or 5 hours, because its exact value
        // depends on the clock. After 2 s idle the text must differ, which shows the timer ticks.
        assertTrue(card.get(3), card.get(3).matches("00天0[45]:\\d\\d:\\d\\d"));
        Browse.idle(2000);
        assertNotEquals(card.get(3), texts(flash.getChildAt(0)).get(3));
        flash.getChildAt(0).performClick();
        GoodsDetailActivity seckill = next(main, GoodsDetailActivity.class);
        // A detail page opened from a flash-sale card reports source 2 and shows the sale price
        // 3999.0 instead of the regular 4999.0.
        assertEquals(2, seckill.getSource());
        assertTrue(texts(seckill).contains("￥3999.0"));

        // goods recommended by top category, and the best sellers (most sold first) opening their detail
        ListView rows = main.findViewById(R.id.listview);
        // Four recommended rows. Row 1 holds the 数码 category with three of its goods.
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(row(rows, 1).containsAll(Arrays.asList("数码", "华为 Mate 手机", "Apple 无线耳机", "Sony 头戴式耳机")));
        // Best sellers, most sold first. Only tv_title texts are compared, so prices and sales do
        // not enter the list; tapping position 0 opens its detail with the A5 spec.
        View best = main.findViewById(R.id.rexiao_recyclerview);
        assertEquals(Arrays.asList("晨光 笔记本", "耐克 运动 T恤", "华为 Mate 手机", "Apple 无线耳机", "耐克 跑步鞋", "Sony 头戴式耳机",
                "Zara 纯棉 T恤"), items(best, true));
        item(best, 0).performClick();
        assertTrue(texts(next(main, GoodsDetailActivity.class)).containsAll(Arrays.asList("晨光 笔记本", "￥8.5", "A5")));
    }

    @Test
    public void categoryTab() throws Exception {
        Activity main = Browse.boot();
        // a category row of the home tab opens that category in the category tab
        ListView rows = main.findViewById(R.id.listview);
        // Builds row 2 of the home list through the adapter and taps its ll_category, then settles
        // so the category tab's fragment exists before fragmentView reads it.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_category).performClick();
        Backend.settle();
        View tab = Backend.fragmentView(main, CategorySecondFragmet.class);
        assertTrue(tab.isShown());
        ListView left = tab.findViewById(R.id.listview);
        View second = tab.findViewById(R.id.top_category_recyclerview);
        View brands = tab.findViewById(R.id.brand_recyclerview);
        // Row 1 of the left list is 文具 and is marked selected, so the tab opened at the tapped
        // category, not at its first one.
        assertEquals(Arrays.asList("文具"), row(left, 1));
        assertTrue(selected(left, 1));
        assertEquals(Arrays.asList("笔记本", "笔"), items(second, false));
        assertEquals(2, Browse.count(brands));
        item(second, 0).performClick();
        List<String> notebooks = texts(next(main, GoodsInSecondCategoryActivity.class));
        assertTrue(notebooks.containsAll(Arrays.asList("笔记本", "晨光 笔记本", "￥8.5")));
        // The second-level page lists only its own category: the notebook appears but the pen pack
        // does not.
        assertFalse(notebooks.contains("晨光 中性笔 10 支装"));

        // another top category: its banner, second level and brands after the short cover
        Backend.tapRow(left, 0);
        // The 1000 ms idle lets the cover pass. After it, row 0 is selected with two second-level
        // entries and three brands.
        Browse.idle(1000);
        assertTrue(selected(left, 0));
        assertEquals(Arrays.asList("手机", "耳机"), items(second, false));
        assertEquals(3, Browse.count(brands));
        tab.findViewById(R.id.iv_category).performClick();
        // The category image opens an activity zone with id 4. getIntExtra falls back to 0, so a
        // missing extra fails the check.
        assertEquals(4, next(main, ActivityZoneDetailActivity.class).getIntent().getIntExtra("id", 0));
        item(brands, 1).performClick();
        assertTrue(texts(next(main, GoodsInBrandsActivity.class)).contains("华为 Mate 手机"));
        item(second, 1).performClick();
        assertTrue(texts(next(main, GoodsInSecondCategoryActivity.class)).containsAll(Arrays.asList("耳机", "Apple 无线耳机", "Sony 头戴式耳机")));

        // a category that is no longer listed opens the first one; a list that cannot be read leaves the tab as it was
        Backend.tapRow(left, 1);
        Browse.idle(1000);
        // Row 1 was selected just before. A broadcast with categoryId 9, which the list does not
        // hold, moves the selection back to row 0.
        main.sendBroadcast(new android.content.Intent("cn.mrrlb.login.or.category.update").putExtra("categoryId", "9"));
        Backend.settle();
        assertTrue(selected(left, 0));
        assertEquals(Arrays.asList("手机", "耳机"), items(second, false));
        // A reply with Code 0 whose Data is a string rather than a list. After the broadcast
        // reload, the left list keeps its 3 rows and the second level is unchanged.
        server.answerOnce("/Api/ProductCategory/GetCategory", "{\"Code\":0,\"Msg\":\"\",\"Data\":\"\"}");
        main.sendBroadcast(new android.content.Intent("cn.mrrlb.login.or.category.update"));
        Backend.settle();
        assertEquals(3, left.getAdapter().getCount());
        assertEquals(Arrays.asList("手机", "耳机"), items(second, false));
        // a pull-to-refresh that fails stops spinning
        android.support.v4.widget.SwipeRefreshLayout swipe = tab.findViewById(R.id.id_swipe_ly);
        server.answerOnce("/Api/ProductCategory/GetCategory", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        // The refresh is started by calling the layout's private listener, as a pull would. Even
        // though the 500 reply brings no data, the spinner must stop.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Backend.settle();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void brandsAToZ() throws Exception {
        // Adds Xbrand1 to Xbrand3 (IDs 101 to 103) and 得力 (104) to the seed, so the list gets an X
        // group of three and 得力 under D.
        for (int i = 1; i <= 3; i++) {
            server.db.seed.list("Brands").add(J.of("ID", 100L + i, "BrandTitle", "Xbrand" + i, "ImgUrl", ""));
        }
        server.db.seed.list("Brands").add(J.of("ID", 104L, "BrandTitle", "得力", "ImgUrl", ""));
        Activity main = Browse.boot();
        main.findViewById(R.id.tv_more_pinpai).performClick();
        GoodsBrandListActivity page = next(main, GoodsBrandListActivity.class);
        ViewGroup slideBar = (ViewGroup) page.findViewById(R.id.contact_list);
        ListView list = (ListView) slideBar.getChildAt(0);
        // 11 rows flatten to 20 texts, one brand name per row plus a letter header on the first
        // row of each letter. That gives 11 names + 9 headers (A C D H L N S X Z) = 20.
        assertEquals(11, list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            shown.addAll(row(list, i));
        }
        assertEquals(Arrays.asList("A", "Apple", "C", "晨光", "D", "得力", "H", "华为", "L", "Lamy", "N", "耐克", "S", "Sony", "X", "Xbrand1",
                "Xbrand2", "Xbrand3", "Z", "Zara"), shown);

        // touching D on the side bar shows the letter and brings 得力 to the top of the list
        View letters = slideBar.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // The touch y is (3 + 0.5) / 27 of the bar's height, the middle of the fourth of 27 equal
        // bands, which the assertion ties to the letter D shown in child 2.
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 3.5f / 27, 0));
        assertEquals("D", ((TextView) slideBar.getChildAt(2)).getText().toString());
        Browse.idle(100);
        // Row 0 is Apple and row 1 is 晨光, so after 100 ms the list has scrolled to put row 2, the
        // D row 得力, at the top.
        assertEquals(2, list.getFirstVisiblePosition());

        // Row 5 is 耐克 in the order Apple, 晨光, 得力, 华为, Lamy, 耐克. Its brand page lists that brand's
        // two goods by title.
        Backend.tapRow(list, 5);
        assertEquals(Arrays.asList("耐克 运动 T恤", "耐克 跑步鞋"), items(next(page, GoodsInBrandsActivity.class).findViewById(R.id.recyclerview), true));
    }

    @Test
    public void search() throws Exception {
        Activity main = Browse.boot();
        SearchActivity page = Browse.openSearch(main);
        ViewGroup hot = (ViewGroup) page.findViewById(R.id.fl_search_hot);
        // The hot tags are shown in the order of the seeded HotSearch list.
        assertEquals(Arrays.asList("手机", "耳机", "笔记本", "T恤"), texts(hot));
        // 换一批 past the last page empties the tags; the next press starts over at the first page
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.tv_change).performClick();
            Backend.settle();
        }
        assertEquals(Arrays.asList("手机", "耳机", "笔记本", "T恤"), texts(hot));
        hot.getChildAt(1).performClick();
        SearchResultActivity result = next(page, SearchResultActivity.class);
        assertEquals("耳机", text(result.getWindow().getDecorView(), R.id.tv_keyword));
        assertEquals(Arrays.asList("Apple 无线耳机", "Sony 头戴式耳机"), items(result.findViewById(R.id.goods_recyclerview), true));
        // Tapping 耳机, tag 1 in seed order, raised that HotSearch entry's SearchNumber on the
        // server to 211.
        assertEquals(211, server.db.seed.list("HotSearch").get(1).l("SearchNumber"));
        assertEquals(Arrays.asList("耐克 运动 T恤", "Zara 纯棉 T恤"), items(Browse.search(page, "T恤").findViewById(R.id.goods_recyclerview), true));
        // Searching by typing through Browse.search is kept like a tag tap. Both keywords appear
        // in the order searched, on screen and in the database.
        assertEquals(Arrays.asList("耳机", "T恤"), history(page));
        assertEquals(Arrays.asList("耳机", "T恤"), stored());

        // the next visit reads the history back, newest first; a row searches again; clearing empties it
        SearchActivity again = Browse.openSearch(main);
        // A new SearchActivity reads the stored keywords back newest first, the reverse of the
        // stored order.
        assertEquals(Arrays.asList("T恤", "耳机"), history(again));
        // Row 0 is skipped by history() and row 1 is T恤, so row 2 is 耳机, and the result page
        // receives it as its keyword extra.
        Backend.tapRow((ListView) again.findViewById(R.id.listview), 2);
        assertEquals("耳机", next(again, SearchResultActivity.class).getIntent().getStringExtra("keyword"));
        // Clearing empties both the shown list and the table the DAO reads.
        again.findViewById(R.id.tv_clear).performClick();
        assertEquals(Arrays.asList(), history(again));
        assertEquals(Arrays.asList(), stored());
    }

    @Test
    public void goodsDetail() throws Exception {
        // Eleven approved comments are added for product 101, IDs 101 to 111. The final total of
        // 13 means two more were already there, the last by 小明.
        for (int i = 1; i <= 11; i++) {
            server.db.comments.add(J.of("ID", 100L + i, "ProductID", 101L, "UserName", "用户" + i, "Content", "评价" + i, "Status", 1L));
        }
        // Points are set to 0 on the first SKU, so the default spec shows no points line. The 256G
        // spec keeps its seeded value and shows it after the pick.
        server.db.product(101).list("SkuList").get(0).put("MaxConsumePoints", 0L);
        J user = Backend.signIn(server, "13800000001");
        Activity main = Browse.boot();
        // Browse.phone taps best-seller position 2, which homeTab's ordering shows is 华为 Mate 手机.
        // Its default spec is 黑色 128G at 4599.0.
        GoodsDetailActivity detail = Browse.phone(main);
        View info = Backend.fragmentView(detail, GoodsInfoFragment.class);
        assertEquals(2, ((ViewPager) ((ViewGroup) info.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals("￥4599.0", text(info, R.id.tv_price));
        assertEquals("黑色 128G", text(info, R.id.tv_current_goods));
        assertEquals(View.GONE, info.findViewById(R.id.tv_jifen).getVisibility());

        // spec choice: two of 256G, which can take points
        info.findViewById(R.id.tv_current_goods).performClick();
        MarqueActivity picker = next(detail, MarqueActivity.class);
        Browse.pick(picker, "256G");
        picker.findViewById(R.id.btn_add).performClick();
        // 256G costs 5099.0 and btn_add raises the quantity from 1 to 2, so the total is 2 ×
        // 5099.0 = 10198.0.
        assertEquals("10198.0", text(picker.getWindow().getDecorView(), R.id.totalPrices));
        // The picker's result is fed back to the detail activity through receiveResult, after
        // which the page shows the chosen spec, its price and the points line.
        Browse.confirm(detail, picker);
        assertEquals("￥5099.0", text(info, R.id.tv_price));
        assertEquals("黑色 256G", text(info, R.id.tv_current_goods));
        assertTrue(info.findViewById(R.id.tv_jifen).isShown());

        // favourite on, then off
        info.findViewById(R.id.tv_shoucang).performClick();
        Backend.settle();
        // Favourites are kept per signed-in user ID. The second tap on the same view takes product
        // 101 out again.
        assertTrue(server.db.favourites.get(user.l("ID")).contains(101L));
        info.findViewById(R.id.tv_shoucang).performClick();
        Backend.settle();
        assertFalse(server.db.favourites.get(user.l("ID")).contains(101L));

        // the coupons of its category; one taken
        info.findViewById(R.id.tv_youhuiquan).performClick();
        Backend.settle();
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons instanceof GetCouponDialog);
        ListView couponList = coupons.findViewById(R.id.listview);
        // Two coupon rows; the third text of row 1 shows it belongs to 数码. Taking it leaves the
        // server with one voucher from pool 2.
        assertEquals(2, couponList.getAdapter().getCount());
        assertEquals("数码", row(couponList, 1).get(2));
        couponList.getAdapter().getView(1, null, couponList).findViewById(R.id.ll_take).performClick();
        Backend.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2L, Orders.of(server).vouchers.get(0).l("VoucherPoolID"));

        // comments: the first page here, then the comments page in pages of ten; a picture opens the viewer
        assertEquals(10, ((ListView) info.findViewById(R.id.lv_comment)).getAdapter().getCount());
        // The info fragment shows only the first ten comments. tv_comment moves the detail pager
        // to item 2, the comments fragment.
        info.findViewById(R.id.tv_comment).performClick();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        View page = Backend.fragmentView(detail, GoodsCommentFragment.class);
        ListView comments = page.findViewById(R.id.listview);
        // 用户11, the highest ID added, leads the comments list.
        assertEquals("用户11", row(comments, 0).get(0));
        // Load-more fails once, so the toast shows and the list stays at 10. The next pull adds
        // the remaining 3 for 13, and a third pull finds nothing more and leaves 13.
        server.answerOnce("/Api/OrderItemComment/List/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(page.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, comments.getAdapter().getCount());
        Backend.pull(page.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(13, comments.getAdapter().getCount());
        Backend.pull(page.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, comments.getAdapter().getCount());
        // a refresh that fails shows the error page; after its retry the list pulls as before
        server.answerOnce("/Api/OrderItemComment/List/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        // The failed refresh replaces the list with the error page. Tapping it reloads the first
        // page of 10, and load-more then brings 13 again.
        Backend.pull(page.findViewById(R.id.smart_pullable_layout), false);
        page.findViewById(R.id.lib_error_page).performClick();
        Backend.settle();
        assertEquals(10, comments.getAdapter().getCount());
        Backend.pull(page.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(13, comments.getAdapter().getCount());
        assertEquals("小明", row(comments, 12).get(0));
        // Row 12 is built through the adapter to reach its single image. The viewer receives
        // exactly that one photo URL and shows 1/1.
        comments.getAdapter().getView(12, null, comments).findViewById(R.id.iv_single_image).performClick();
        MultiImgShowActivity viewer = next(detail, MultiImgShowActivity.class);
        assertEquals(Arrays.asList("https://api.shop.example/img/r1.png"), viewer.getIntent().getStringArrayListExtra("photos"));
        assertTrue(texts(viewer).contains("1/1"));

        WebView web = Backend.fragmentView(detail, GoodsDetailFragment.class).findViewById(R.id.webView);
        // The detail tab's WebView loads the H5 page for product 101.
        assertEquals("https://api.shop.example/ProductH5/Details/101", shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.ll_weichat).performClick();
        // idle(0) runs only the tasks already posted, which is enough for the share callback's
        // toast.
        Browse.idle(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // add to cart: back on the home tab the cart badge counts both phones
        assertEquals(0, StartApp.cartBadge(main));
        // The badge reads 0 before the add. After backToMain's pause and resume it reads 2, the
        // quantity chosen in the picker, not one for the single line.
        detail.findViewById(R.id.tv_gouwuche).performClick();
        Backend.settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Browse.backToMain();
        assertEquals(2, StartApp.cartBadge(main));

        // Buy now passes SKU 1012, the 256G choice, and quantity 2 to ConfirmOrderActivity.
        detail.findViewById(R.id.tv_goumai).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        assertEquals("1012", ((GoodsSku) confirm.getIntent().getSerializableExtra("goodsSku")).getID());
        assertEquals(2, confirm.getIntent().getIntExtra("num", 0));
        assertTrue(texts(confirm).contains("华为 Mate 手机"));
    }

    @Test
    public void flashSaleAndActivityZone() throws Exception {
        Activity main = Browse.boot();
        main.findViewById(R.id.ll_time_buy).performClick();
        XianShiQiangGouActivity sale = next(main, XianShiQiangGouActivity.class);
        // The sale screen holds two fragments. The running one is read at once; the upcoming one
        // is read only after tapping 即将开始.
        ListView running = Backend.fragmentView(sale, QiangGouZhongFragment.class).findViewById(R.id.listview);
        assertEquals(2, running.getAdapter().getCount());
        assertTrue(row(running, 0).containsAll(Arrays.asList("华为 Mate 手机", "￥3999.0", "￥4999.0")));
        find(sale.getWindow().getDecorView(), "即将开始").performClick();
        ListView upcoming = Backend.fragmentView(sale, JiJiangKaiShiFragment.class).findViewById(R.id.listview);
        assertEquals(2, upcoming.getAdapter().getCount());
        // The upcoming row's text is the special's StartDate followed by 准时开抢, so the expected
        // text is built from the same server record.
        String start = server.db.find("Specials", 2).s("StartDate");
        assertTrue(row(upcoming, 0).containsAll(Arrays.asList("Apple 无线耳机", "￥1299.0", start + "准时开抢")));
        Backend.tapRow(running, 0);
        assertTrue(texts(next(sale, GoodsDetailActivity.class)).containsAll(Arrays.asList("华为 Mate 手机", "￥3999.0")));

        // the activity zone asks a guest to log in; signed in, it hands out each coupon once
        main.findViewById(R.id.ll_activity_zone).performClick();
        // As a guest, tapping the activity zone starts LoginActivity. Only the intent is checked;
        // the screen is not built.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.signIn(server, "13800000001");
        main.findViewById(R.id.ll_activity_zone).performClick();
        ActivityZoneActivity zone = next(main, ActivityZoneActivity.class);
        ListView coupons = (ListView) zone.findViewById(R.id.listview_coupon);
        assertEquals(3, coupons.getAdapter().getCount());
        assertTrue(row(coupons, 0).containsAll(Arrays.asList("10.0", "满100.0元可用", "全场通用")));
        // The same row view is tapped twice. The second take gets the already-taken toast, and the
        // server keeps one voucher, from pool 3.
        View take = coupons.getAdapter().getView(2, null, coupons).findViewById(R.id.ll_take);
        take.performClick();
        Backend.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        take.performClick();
        Backend.settle();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(3L, Orders.of(server).vouchers.get(0).l("VoucherPoolID"));
        assertEquals(1, Orders.of(server).vouchers.size());

        ListView zones = (ListView) zone.findViewById(R.id.listview_activity);
        assertEquals(2, zones.getAdapter().getCount());
        Backend.tapRow(zones, 0);
        ActivityZoneDetailActivity goods = next(zone, ActivityZoneDetailActivity.class);
        // The first zone passes id 3 to its goods page. Both rows are 晨光 笔记本, at different specs
        // and prices.
        assertEquals(3, goods.getIntent().getIntExtra("id", 0));
        ListView list = (ListView) goods.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).containsAll(Arrays.asList("晨光 笔记本", "￥6.9", "￥12.0")));
        assertTrue(row(list, 1).containsAll(Arrays.asList("晨光 笔记本", "￥8.9", "￥15.0")));
        // Row 1's buy button opens the detail of its own spec, B5, at the zone price 8.9.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_buy).performClick();
        assertTrue(texts(next(goods, GoodsDetailActivity.class)).containsAll(Arrays.asList("晨光 笔记本", "￥8.9", "B5")));
        // an empty refresh takes the rows off the list
        server.answerOnce("/Api/ProductSpecialMapProduct/List/", MallServer.ok(new ArrayList<>()));
        // A refresh answered with an empty list removes the old rows and leaves none.
        Backend.pull(goods.findViewById(R.id.smart_pullable_layout), false);
        assertEquals(0, list.getCount());

        // the flash-sale list screen: with no sale running it shows its empty view; with twelve goods a failed page is
        // asked for again, and an empty refresh takes the rows off
        server.answerOnce("/Api/ProductSpecial/List", MallServer.ok(new ArrayList<>()));
        // LimitTimeBuyActivity is built directly, not from a tap. With an empty special list, its
        // empty-view text 暂无数据 is found.
        Activity none = org.robolectric.Robolectric.buildActivity(LimitTimeBuyActivity.class).setup().get();
        Backend.settle();
        assertNotNull(find(none.getWindow().getDecorView(), "暂无数据"));
        // Ten more products join special 1, making 12 with its existing two. The first page shows
        // 10, and a failed then retried load-more brings 12.
        for (int i = 1; i <= 10; i++) {
            server.db.find("Specials", 1).list("Products").add(J.of("ID", 100L + i, "ProductID", 107L, "SkuID", 1071L, "SpecialPrice", 99));
        }
        Activity flash = org.robolectric.Robolectric.buildActivity(LimitTimeBuyActivity.class).setup().get();
        Backend.settle();
        ListView rows = (ListView) flash.findViewById(R.id.listview);
        assertEquals(10, rows.getCount());
        server.answerOnce("/Api/ProductSpecialMapProduct/List/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(flash.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(flash.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(12, rows.getCount());
        server.answerOnce("/Api/ProductSpecialMapProduct/List/", MallServer.ok(new ArrayList<>()));
        Backend.pull(flash.findViewById(R.id.smart_pullable_layout), false);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void presalePointsMallAndNews() throws Exception {
        Backend.signIn(server, "13800000001");
        Activity main = Browse.boot();
        main.findViewById(R.id.ll_me).performClick();
        Backend.settle();
        main.findViewById(R.id.ll_my_presell).performClick();
        MyPresellActivity mine = next(main, MyPresellActivity.class);
        mine.findViewById(R.id.ll_presell).performClick();
        PresellActivity presale = next(mine, PresellActivity.class);
        View grid = presale.findViewById(R.id.recyclerview);
        // The presale grid has one item, whose texts are title, price and sales.
        assertEquals(Arrays.asList("Lamy 钢笔 限定色", "￥359.0", "销量60"), items(grid, false));
        item(grid, 0).performClick();
        GoodsDetailActivity detail = next(presale, GoodsDetailActivity.class);
        assertTrue(texts(detail).containsAll(Arrays.asList("Lamy 钢笔 限定色", "￥359.0", "￥309.0", "F 尖")));
        // The presale detail shows the deposit button and hides add-to-cart.
        assertTrue(detail.findViewById(R.id.tv_pay_dingjin).isShown());
        assertFalse(detail.findViewById(R.id.tv_gouwuche).isShown());
        find(detail.getWindow().getDecorView(), "F 尖").performClick();   // a presale SKU is fixed: no spec picker
        // Tapping the fixed SKU starts no screen, checked as no next started activity.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The home tab is tapped again before the points mall entry, since the test had moved to
        // the Me tab.
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.ll_integral_mall).performClick();
        IntegralMallActivity mall = next(main, IntegralMallActivity.class);
        assertEquals(3, ((ViewPager) ((ViewGroup) mall.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        View points = mall.findViewById(R.id.recyclerview);
        assertEquals(2, Browse.count(points));
        item(points, 1).performClick();
        GoodsDetailActivity pen = next(mall, GoodsDetailActivity.class);
        // The points item shows its price as 积分：300, with the exchange button shown and buy
        // hidden.
        assertTrue(texts(pen).containsAll(Arrays.asList("晨光 中性笔 10 支装", "积分：300")));
        assertTrue(pen.findViewById(R.id.tv_lijiduihuan).isShown());
        assertFalse(pen.findViewById(R.id.tv_goumai).isShown());

        // the mall again, with eleven points goods: a banner reply that cannot be read leaves the banner out, and a failed
        // page is asked for again
        for (int i = 1; i <= 10; i++) {
            // Ten copies of product 106 with IDs 401 to 410 bring the points goods to 2 + 10 = 12.
            // The first load shows 11, and the retried load-more brings 12.
            server.db.seed.list("Products").add(server.db.product(106).copy().with("ID", 400L + i).with("Title", "中性笔" + i));
        }
        // A banner reply whose Data is a string rather than a list. The mall still opens and lists
        // its goods.
        server.answerOnce("/Api/Article/AlbumsSlider", "{\"Code\":0,\"Data\":\"\"}");
        main.findViewById(R.id.ll_integral_mall).performClick();
        mall = next(main, IntegralMallActivity.class);
        points = mall.findViewById(R.id.recyclerview);
        assertEquals(11, Browse.count(points));
        server.answerOnce("/Api/Products/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(mall.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(mall.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(12, Browse.count(points));

        main.findViewById(R.id.tv_more_news).performClick();
        MallTopNewsActivity news = next(main, MallTopNewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        // Each news row shows the title and its CreateTime.
        assertEquals(Arrays.asList("商城新版上线，新人领券满100减10", "2024-03-01 10:00:00"), row(list, 0));
        Backend.tapRow(list, 1);
        WebViewActivity article = next(news, WebViewActivity.class);
        // Row 1 opens WebViewActivity with the H5 page of article 2 and that article's title.
        assertEquals("https://api.shop.example/ArticleH5/Details/2", article.getIntent().getStringExtra("url"));
        assertTrue(texts(article).contains("开学季文具专区开放"));

        // an empty first page, then a refresh with thirteen news; a failed page is asked for again
        for (int i = 1; i <= 10; i++) {
            // Ten articles are added in channel 2, making 13 with the three already listed.
            server.db.seed.list("Articles").add(J.of("ID", 200L + i, "ChannelID", 2L, "Title", "旧闻" + i, "CreateTime", "2020-01-" + (10 + i) + " 10:00:00", "IsRecommend", 0L));
        }
        // The first page comes back empty once. The pull-down refresh then loads 10, a failed
        // load-more keeps 10, and the retry brings 13.
        server.answerOnce("/Api/Article/List", MallServer.ok(new ArrayList<>()));
        main.findViewById(R.id.tv_more_news).performClick();
        news = next(main, MallTopNewsActivity.class);
        list = (ListView) news.findViewById(R.id.listview);
        Backend.pull(news.findViewById(R.id.smart_pullable_layout), false);
        assertEquals(10, list.getAdapter().getCount());
        server.answerOnce("/Api/Article/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(news.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(news.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(13, list.getAdapter().getCount());

        // a refresh that failed ends its pull: after the error page's retry, pulling down refreshes again
        server.answerOnce("/Api/Article/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(news.findViewById(R.id.smart_pullable_layout), false);
        news.findViewById(cn.dranora.commonlibrary.R.id.lib_error_page).performClick();
        Backend.settle();
        // An article dated after all the others is added after the error page's retry. It leads
        // the list after the next pull-down, which shows that refreshing still works.
        server.db.seed.list("Articles").add(J.of("ID", 300L, "ChannelID", 2L, "Title", "快讯", "CreateTime", "2030-01-01 10:00:00", "IsRecommend", 0L));
        Backend.pull(news.findViewById(R.id.smart_pullable_layout), false);
        assertEquals("快讯", row(list, 0).get(0));
    }
}
