/*
 * Robolectric tests that drive the mall app's search, filter, spec picker, paged lists, flash sale
 * and category screens against a MallServer started fresh for each test. Each test edits server.db
 * or queues a one-off reply with answerOnce before the screens ask for data, then clicks views,
 * calls Backend.settle and checks list titles, row counts, toasts, text colours and the next
 * activity the screen started. The helpers goods, tap and filter bundle the clicks and settling
 * that several tests repeat. Some checks reuse static helpers from BrowseJobsTest for search
 * history and selected rows.
 */
package cn.dranora.qianxiaomall.browse;

import static cn.dranora.qianxiaomall.Backend.find;
import static cn.dranora.qianxiaomall.Backend.text;
import static cn.dranora.qianxiaomall.browse.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.MallServer;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.*;
import cn.dranora.qianxiaomall.fragment.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the browsing jobs rest on: search history, sort orders, filters, the SKU choice, paging, and guests. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Created in setUp and closed in tearDown, so edits to its db and queued replies last for one
     * test only.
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
     * Lists the titles shown in the search result grid, in screen order.
     */
    private static List<String> goods(Activity result) {
        return items(result.findViewById(R.id.goods_recyclerview), true);
    }

    /**
     * Settling after the click lets the reloaded list arrive before the caller asserts on it.
     */
    private static void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Backend.settle();
    }

    /** opens the filter, taps the tags with these names (or reset when none) and confirms */
    private static void filter(SearchResultActivity result, String... tags) throws Exception {
        result.findViewById(R.id.ll_select).performClick();
        // The filter opens as a popup window outside the activity's view tree, so its content is
        // taken from the latest popup and its tags are found by their text.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String tag : tags) {
            find(content, tag).performClick();
        }
        // With no tag names the helper resets instead, which clears every filter choice.
        if (tags.length == 0) {
            content.findViewById(R.id.btn_reset).performClick();
        }
        content.findViewById(R.id.btn_confirm).performClick();
        Backend.settle();
    }

    @Test
    public void aKeywordIsKeptOnceAndAnEmptyOneSearchesNothing() throws Exception {
        SearchActivity page = Browse.openSearch(Browse.boot());
        Browse.search(page, "耳机");
        // The padded keyword is trimmed to the same word, so history on screen and in storage
        // still holds one entry.
        Browse.search(page, " 耳机 ");
        assertEquals(Arrays.asList("耳机"), BrowseJobsTest.history(page));
        assertEquals(Arrays.asList("耳机"), BrowseJobsTest.stored());

        ((EditText) page.findViewById(R.id.et_search_content)).setText("  ");
        page.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(Arrays.asList("耳机"), BrowseJobsTest.stored());
    }

    @Test
    public void resultsAreSortedByEachOrderTheBarOffers() throws Exception {
        // Raising product 103's sales makes the sales order differ from the default recommended
        // order.
        server.db.product(103).put("SaleNuber", 9999L);
        SearchResultActivity result = Browse.search(Browse.openSearch(Browse.boot()), "机");
        List<String> recommendedFirst = Arrays.asList("华为 Mate 手机", "Apple 无线耳机", "Sony 头戴式耳机");
        assertEquals(recommendedFirst, goods(result));
        tap(result, R.id.ll_xiaoliang);
        assertEquals(Arrays.asList("Sony 头戴式耳机", "华为 Mate 手机", "Apple 无线耳机"), goods(result));
        // A second tap on the same bar flips the order: Sony, Huawei, Apple becomes Apple, Huawei,
        // Sony.
        tap(result, R.id.ll_xiaoliang);
        assertEquals(Arrays.asList("Apple 无线耳机", "华为 Mate 手机", "Sony 头戴式耳机"), goods(result));
        tap(result, R.id.ll_jiage);
        assertEquals(Arrays.asList("华为 Mate 手机", "Apple 无线耳机", "Sony 头戴式耳机"), goods(result));
        // The price bar flips the same way on its second tap: Huawei, Apple, Sony becomes Sony,
        // Apple, Huawei.
        tap(result, R.id.ll_jiage);
        assertEquals(Arrays.asList("Sony 头戴式耳机", "Apple 无线耳机", "华为 Mate 手机"), goods(result));
        // The 综合 bar brings back the recommended order first seen.
        tap(result, R.id.tv_zonghe);
        assertEquals(recommendedFirst, goods(result));
    }

    @Test
    public void resultsAreFilteredByTheCategoryAndBrandChosenInTheFilter() throws Exception {
        SearchResultActivity result = Browse.search(Browse.openSearch(Browse.boot()), "a");
        TextView label = (TextView) result.findViewById(R.id.tv_shaixuan);
        // The label's colour before any filter is kept so the reset at the end can be checked
        // against it.
        int plain = label.getCurrentTextColor();
        assertEquals(Arrays.asList("华为 Mate 手机", "Apple 无线耳机", "Zara 纯棉 T恤"), goods(result));

        filter(result, "服饰", "数码");   // one category at a time: the second tap wins
        assertEquals(Arrays.asList("华为 Mate 手机", "Apple 无线耳机"), goods(result));
        // The label turns mainRed while a filter is in force.
        assertEquals(result.getResources().getColor(R.color.mainRed), label.getCurrentTextColor());
        filter(result, "Apple");
        assertEquals(Arrays.asList("Apple 无线耳机"), goods(result));
        // Zara alone would match the T恤, so the empty view shows that the earlier choices still
        // apply alongside it.
        filter(result, "Zara");
        assertTrue(result.findViewById(R.id.empty_view).isShown());
        // Resetting brings back all three results and the plain label colour.
        filter(result);
        assertEquals(Arrays.asList("华为 Mate 手机", "Apple 无线耳机", "Zara 纯棉 T恤"), goods(result));
        assertEquals(plain, label.getCurrentTextColor());
    }

    @Test
    public void theSpecPickerKeepsToExistingSkusAndAtLeastOnePiece() throws Exception {
        server.db.product(101).list("SkuList").remove(3);   // no 白色 256G
        GoodsDetailActivity detail = Browse.phone(Browse.boot());
        View info = Backend.fragmentView(detail, GoodsInfoFragment.class);
        info.findViewById(R.id.tv_current_goods).performClick();
        MarqueActivity picker = next(detail, MarqueActivity.class);
        View shown = picker.getWindow().getDecorView();
        // Grey marks a value that has no SKU with the current choice; white marks the chosen
        // values.
        int grey = picker.getResources().getColor(R.color.gray_color), chosen = picker.getResources().getColor(R.color.white);

        // The count starts at 1, and subtracting from 1 keeps it at 1 with a toast.
        picker.findViewById(R.id.btn_subtract).performClick();
        assertEquals("物品数量最小为1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(shown, R.id.tv_goods_count));
        Browse.pick(picker, "白色");
        assertEquals("4599.0", text(shown, R.id.totalPrices));
        assertEquals(chosen, find(shown, "白色").getCurrentTextColor());
        // Only 黑色 256G is left in the SKU list, so 256G is greyed out while 白色 is chosen.
        assertEquals(grey, find(shown, "256G").getCurrentTextColor());   // 白色 256G is no SKU
        // choosing it anyway takes the first SKU with 256G: 黑色 256G
        Browse.pick(picker, "256G");
        assertEquals("5099.0", text(shown, R.id.totalPrices));
        assertEquals(chosen, find(shown, "黑色").getCurrentTextColor());
        // Confirming hands the chosen SKU back to the detail page, which shows its specs and
        // price.
        Browse.confirm(detail, picker);
        assertEquals("黑色 256G", text(info, R.id.tv_current_goods));
        assertEquals("￥5099.0", text(info, R.id.tv_price));
    }

    @Test
    public void goodsWithoutSpecsCountTheirPiecesInThePicker() throws Exception {
        // The product is left with no specs and a single SKU whose SpecIDs are empty, so the
        // picker only counts pieces.
        server.db.product(101).put("SpecList", new java.util.ArrayList<>());
        server.db.product(101).list("SkuList").subList(1, 4).clear();
        server.db.product(101).list("SkuList").get(0).put("SpecIDs", "");
        GoodsDetailActivity detail = Browse.phone(Browse.boot());
        Backend.fragmentView(detail, GoodsInfoFragment.class).findViewById(R.id.tv_current_goods).performClick();
        MarqueActivity picker = next(detail, MarqueActivity.class);
        picker.findViewById(R.id.btn_add).performClick();
        // One tap on add makes two pieces, so the total is 2 × 4599.0 = 9198.0.
        assertEquals("9198.0", text(picker.getWindow().getDecorView(), R.id.totalPrices));
    }

    @Test
    public void theDetailButtonsWaitForADetailThatFailsOrCannotBeRead() throws Exception {
        // Signing in first means no button goes to login, so any started activity would come from
        // the missing detail.
        Backend.signIn(server, "13800000001");
        Activity main = Browse.boot();
        // The first detail reply has Code 0 but an empty string as Data; the second detail page
        // gets an HTTP 500.
        server.answerOnce("/Api/Products/Details/", "{\"Code\":0,\"Data\":\"\"}");
        GoodsDetailActivity unread = Browse.phone(main);
        server.answerOnce("/Api/Products/Details/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        GoodsDetailActivity failed = Browse.phone(main);
        for (GoodsDetailActivity detail : new GoodsDetailActivity[]{unread, failed}) {
            // Cart, buy, exchange and deposit buttons are each tapped, and none of them may start
            // a screen.
            for (int id : new int[]{R.id.tv_gouwuche, R.id.tv_goumai, R.id.tv_lijiduihuan, R.id.tv_pay_dingjin}) {
                detail.findViewById(id).performClick();
                Backend.settle();
                assertNull(shadowOf(detail).getNextStartedActivity());
            }
            detail.findViewById(R.id.iv_share).performClick();
            // Share must not open the share dialog either.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.dranora.qianxiaomall.dialog.ShareDialog);
        }
    }

    @Test
    public void theFilterShowsCategoriesAndBrandsThatArriveAfterItOpened() throws Exception {
        SearchActivity page = Browse.openSearch(Browse.boot());
        ((EditText) page.findViewById(R.id.et_search_content)).setText("a");
        page.findViewById(R.id.tv_search).performClick();
        SearchResultActivity result;
        synchronized (server.db) {    // the filter is opened before the replies come back
            // The result screen is built from the intent the search page fired, and its filter is
            // opened while server.db is locked.
            result = org.robolectric.Robolectric.buildActivity(SearchResultActivity.class, Backend.started(page, SearchResultActivity.class)).setup().get();
            result.findViewById(R.id.ll_select).performClick();
        }
        // Once the lock is released the category and brand replies arrive; the open filter must
        // still offer Apple.
        Backend.settle();
        filter(result, "Apple");
        assertEquals(Arrays.asList("Apple 无线耳机"), goods(result));
    }

    @Test
    public void aSearchAsksForAFailedPageAgain() throws Exception {
        // Twelve copies of product 104 with ids 301 to 312 join 104 itself, so 笔记本 matches 13
        // goods.
        for (int i = 1; i <= 12; i++) {
            server.db.seed.list("Products").add(server.db.product(104).copy().with("ID", 300L + i).with("Title", "笔记本" + i));
        }
        SearchResultActivity result = Browse.search(Browse.openSearch(Browse.boot()), "笔记本");
        // The first page holds ten goods.
        assertEquals(10, goods(result).size());
        // The next page fails once; the second pull asks for that same page again and adds the
        // remaining three.
        server.answerOnce("/Api/Products/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(result.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(result.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(13, goods(result).size());
    }

    @Test
    public void aGuestIsSentToLoginForFavouriteCouponsCartAndBuying() throws Exception {
        // Without signing in, favourite, coupons, cart and buy each open the login screen.
        GoodsDetailActivity detail = Browse.phone(Browse.boot());
        View info = Backend.fragmentView(detail, GoodsInfoFragment.class);
        for (View v : new View[]{info.findViewById(R.id.tv_shoucang), info.findViewById(R.id.tv_youhuiquan),
                detail.findViewById(R.id.tv_gouwuche), detail.findViewById(R.id.tv_goumai)}) {
            v.performClick();
            Backend.settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aListLoadsTenAPageUntilTheEndRefreshesToTheFirstAndKeepsItsRowsWhenAPageFails() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // The copies get sales 99 down to 88 and join 104, giving 13 goods in the category.
            server.db.seed.list("Products").add(server.db.product(104).copy().with("ID", 300L + i).with("Title", "笔记本" + i).with("SaleNuber", 100L - i));
        }
        Activity main = Browse.boot();
        main.findViewById(R.id.ll_category).performClick();
        Backend.settle();
        View tab = Backend.fragmentView(main, CategorySecondFragmet.class);
        Backend.tapRow((ListView) tab.findViewById(R.id.listview), 1);
        // Lets the delayed loads of the category tab finish before its first subcategory is
        // opened.
        Browse.idle(1000);
        Browse.item(tab.findViewById(R.id.top_category_recyclerview), 0).performClick();
        GoodsInSecondCategoryActivity page = next(main, GoodsInSecondCategoryActivity.class);
        View grid = page.findViewById(R.id.recyclerview), pull = page.findViewById(R.id.smart_pullable_layout);

        assertEquals(10, Browse.count(grid));
        assertEquals(Arrays.asList("晨光 笔记本", "笔记本1"), items(grid, true).subList(0, 2));
        // The second page adds the last three goods, 13 in all, with 笔记本12 last.
        Backend.pull(pull, true);
        assertEquals(13, Browse.count(grid));
        assertEquals("笔记本12", items(grid, true).get(12));
        // Past the last page a toast says the end is reached and the rows stay at 13.
        Backend.pull(pull, true);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, Browse.count(grid));
        // A refresh goes back to the first page of ten rows.
        Backend.pull(pull, false);
        assertEquals(10, Browse.count(grid));

        // With the server closed, the next page fails and the ten rows already shown are kept.
        server.close();
        Backend.pull(pull, true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Browse.count(grid));
    }

    /**
     * Code 0 with an empty string as Data, which the screens cannot read as their payload.
     */
    private static final String UNREADABLE = "{\"Code\":0,\"Msg\":\"\",\"Data\":\"\"}";

    @Test
    public void anUnreadableBannerLeavesTheHomeUpAndTheNewsTickerRestsWhileTheAppIsAway() throws Exception {
        server.answerOnce("/Api/Article/AlbumsSlider", UNREADABLE);
        Activity main = Browse.boot();
        // The unreadable banner leaves the home list with its four rows.
        assertEquals(4, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
        android.widget.TextSwitcher ticker = main.findViewById(R.id.tv_notice);
        // Takes the home activity controller that Browse holds in its static field named main, so
        // the home can be paused and resumed.
        org.robolectric.android.controller.ActivityController<?> app = org.robolectric.util.ReflectionHelpers.getStaticField(Browse.class, "main");
        // While paused for four seconds the ticker stays on its first notice; after resuming, four
        // seconds move it to the next.
        app.pause();
        Browse.idle(4000);
        assertEquals("商城新版上线，新人领券满100减10", ((TextView) ticker.getCurrentView()).getText().toString());
        app.resume();
        Browse.idle(4000);
        assertEquals("开学季文具专区开放", ((TextView) ticker.getCurrentView()).getText().toString());
    }

    @Test
    public void couponAndSpecTapsBeforeTheDetailsArriveAskTheUserToWait() throws Exception {
        Backend.signIn(server, "13800000001");
        Activity main = Browse.boot();
        // A failed detail leaves the coupon and spec taps with a wait toast and no new screen.
        server.answerOnce("/Api/Products/Details/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        GoodsDetailActivity detail = Browse.phone(main);
        View info = Backend.fragmentView(detail, GoodsInfoFragment.class);
        for (int id : new int[]{R.id.tv_youhuiquan, R.id.tv_current_goods}) {
            info.findViewById(id).performClick();
            Backend.settle();
            assertEquals("正在获取商品详情，请稍候重试！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void flashSaleListsAskAgainForAPageThatFailedAndShowOneEmptyViewWhenEmptied() throws Exception {
        // Special 1 holds the goods on sale now, special 2 the upcoming ones; ten copies take the
        // upcoming list from 2 to 12 goods.
        backend.J running = server.db.find("Specials", 1), upcoming = server.db.find("Specials", 2);
        List<backend.J> onSale = new java.util.ArrayList<>(running.list("Products"));
        for (int i = 1; i <= 10; i++) {
            upcoming.list("Products").add(upcoming.list("Products").get(0).copy().with("ID", 100L + i));
        }
        Browse.boot();
        org.robolectric.android.controller.ActivityController<XianShiQiangGouActivity> sale =
                org.robolectric.Robolectric.buildActivity(XianShiQiangGouActivity.class).setup();
        Backend.settle();
        View soonPage = Backend.fragmentView(sale.get(), JiJiangKaiShiFragment.class);
        ListView soon = soonPage.findViewById(R.id.listview);
        ListView now = Backend.fragmentView(sale.get(), QiangGouZhongFragment.class).findViewById(R.id.listview);
        // The upcoming list first shows a page of ten.
        assertEquals(10, soon.getCount());
        // That page's follow-up fails once; the second pull fetches it again and shows all 12.
        server.answerOnce("/Api/ProductSpecialMapProduct/SeckillList/", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(soonPage.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(soonPage.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(12, soon.getCount());
        // An HTML reply cannot be read, so the refresh fails and the two rows on sale stay.
        server.answerOnce("/Api/ProductSpecialMapProduct/SeckillList/", "<html>");
        Backend.pull((View) now.getParent(), false);
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, now.getCount());

        // nothing on sale, goods again, nothing again: each return to the screen shows the lists as they are, under one empty view
        List<backend.J> soonGoods = new java.util.ArrayList<>(upcoming.list("Products"));
        // Child counts before the loop let the end check that only one empty view was ever added
        // to each list's parent.
        int nowViews = ((ViewGroup) now.getParent()).getChildCount(), soonViews = ((ViewGroup) soon.getParent()).getChildCount();
        // Passes 0 and 2 empty both lists, pass 1 restores them; each pause and resume reloads,
        // and 暂无数据 shows only while empty.
        for (int i = 0; i < 3; i++) {
            running.list("Products").clear();
            upcoming.list("Products").clear();
            if (i == 1) {
                running.list("Products").addAll(onSale);
                upcoming.list("Products").addAll(soonGoods);
            }
            sale.pause().resume();
            Backend.settle();
            assertEquals(i == 1 ? 2 : 0, now.getCount());
            assertEquals(i == 1 ? 10 : 0, soon.getCount());
            assertEquals(i == 1, find((View) now.getParent(), "暂无数据") == null);
        }
        assertEquals(nowViews + 1, ((ViewGroup) now.getParent()).getChildCount());
        assertEquals(soonViews + 1, ((ViewGroup) soon.getParent()).getChildCount());
    }

    @Test
    public void theGoodsGridCategoryTabFollowsThePresetCategoryAndAsksAgainForAPageThatFailed() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.db.seed.list("Products").add(server.db.product(104).copy().with("ID", 300L + i).with("Title", "笔记本" + i).with("SaleNuber", 100L - i));
        }
        android.support.v4.app.FragmentActivity main = (android.support.v4.app.FragmentActivity) Browse.boot();
        // The category tab is added by hand into the home container so its grid can be driven
        // directly.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new CategoryFragmet()).commitNow();
        Backend.settle();
        View tab = Backend.fragmentView(main, CategoryFragmet.class);
        ListView left = tab.findViewById(R.id.listview);
        View top = tab.findViewById(R.id.top_category_recyclerview), grid = tab.findViewById(R.id.goods_recyclerview);
        assertEquals(Arrays.asList("手机", "耳机"), items(top, false));
        // A broadcast naming category 2 selects the second left row, loads its subcategories and
        // fills the grid with ten of its 13 goods.
        main.sendBroadcast(new android.content.Intent("cn.mrrlb.login.or.category.update").putExtra("categoryId", "2"));
        Backend.settle();
        assertTrue(BrowseJobsTest.selected(left, 1));
        assertEquals(Arrays.asList("笔记本", "笔"), items(top, false));
        assertEquals(10, Browse.count(grid));

        // The failed page is asked for again on the next pull, bringing the grid to 13.
        server.answerOnce("/Api/Products/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(tab.findViewById(R.id.smart_pullable_layout), true);
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        Backend.pull(tab.findViewById(R.id.smart_pullable_layout), true);
        assertEquals(13, Browse.count(grid));

        // subcategories, then the left list, that cannot be read leave the tab as it was
        server.answerOnce("/Api/ProductCategory/GetAllCategory", UNREADABLE);
        // Tapping row 0 while subcategories cannot be read keeps the top list as it was.
        Backend.tapRow(left, 0);
        assertEquals(Arrays.asList("笔记本", "笔"), items(top, false));
        server.answerOnce("/Api/ProductCategory/GetAllCategory", UNREADABLE);
        // Without a categoryId and with unreadable categories the left list keeps its three rows
        // and row 0 stays selected.
        main.sendBroadcast(new android.content.Intent("cn.mrrlb.login.or.category.update"));
        Backend.settle();
        assertEquals(3, left.getAdapter().getCount());
        assertTrue(BrowseJobsTest.selected(left, 0));

        // a refresh that fails shows the error page; after its retry the grid pulls as before
        assertEquals(3, Browse.count(grid));
        // The failed refresh shows the error page, and tapping it retries the load.
        server.answerOnce("/Api/Products/List", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Backend.pull(tab.findViewById(R.id.smart_pullable_layout), false);
        tab.findViewById(R.id.lib_error_page).performClick();
        // A new product copy with id 400 lets the next refresh show four goods where there were
        // three.
        server.db.seed.list("Products").add(server.db.product(103).copy().with("ID", 400L));
        Backend.pull(tab.findViewById(R.id.smart_pullable_layout), false);
        assertEquals(4, Browse.count(grid));
    }
}
