/*
 * Checks the favourites and footmarks grids under the Me tab: their order, tapping an item to open
 * its goods screen with the right ids, and paging. Favourites and browse records are set up
 * through server calls or written straight into the server's store. count reads the adapter's
 * size, and first binds position 0 by hand to read its title. The last test makes failed page
 * loads and refreshes and checks that a later pull or an error-page tap recovers.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

public class FavouriteFootmarkTest extends Flow {

    /** taps item i of the goods grid and builds the goods screen it opens */
    GoodsDetailActivity tapGoods(Activity list, int i) throws Exception {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerview);
        // The view holder for position i must already be laid out, or this lookup gives null.
        click(grid.findViewHolderForAdapterPosition(i).itemView);
        return next(list);
    }

    @Test
    public void favouritesListNewestFirstAndTapOpensTheGoods() throws Exception {
        // 1021 is favourited before 1011, so 1011 lists first.
        call("/Api/ProductCollection/AddOrDelete/1021");
        call("/Api/ProductCollection/AddOrDelete/1011");
        Activity favourites = open(meTab(), R.id.ll_my_favorite);
        // Texts 2 to 7 are the two items, each with a title and two prices.
        assertEquals(Arrays.asList("华为 Mate 手机", "￥4599.0", "￥4999.0", "Apple 无线耳机", "￥1599.0", "￥1899.0"), texts(favourites).subList(2, 8));

        // Position 1 is the earlier favourite, SKU 1021 of goods 102.
        GoodsDetailActivity goods = tapGoods(favourites, 1);

        assertEquals(Arrays.asList("102", "1021"), Arrays.asList(goods.getIntent().getStringExtra("goodsId"), goods.getIntent().getStringExtra("SkuID")));
        assertTrue(texts(goods).contains("Apple 无线耳机"));
    }

    @Test
    public void footmarksListTheGoodsLastSeenFirstAndTapOpensThem() throws Exception {
        call("/Api/Products/Details/101");
        call("/Api/Products/Details/109");
        call("/Api/Products/Details/102");
        // Viewing 109 again puts it first, ahead of 102 and 101.
        call("/Api/Products/Details/109");
        Activity footmarks = open(meTab(), R.id.ll_my_footmark);
        String shown = texts(footmarks).toString();
        assertTrue(shown, shown.matches(".*Zara 纯棉 T恤.*Apple 无线耳机.*华为 Mate 手机.*"));

        GoodsDetailActivity goods = tapGoods(footmarks, 2);

        // Position 2 is the earliest view, goods 101.
        assertEquals("101", goods.getIntent().getStringExtra("goodsId"));
        assertTrue(texts(goods).contains("华为 Mate 手机"));
    }

    static int count(Activity list) {
        // Counts the adapter's items, not the rows on screen.
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** the title of the first item as the grid's adapter draws it */
    @SuppressWarnings("unchecked")
    static String first(Activity list) {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // Creating and binding a holder by hand reads position 0 even when it is not laid out.
        RecyclerView.ViewHolder item = adapter.createViewHolder(grid, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        return texts(item.itemView).get(0);
    }

    /** with eleven goods kept and seen, a next page that failed is asked for again; a failed refresh ends its pull */
    @Test
    public void aFailedPageIsAskedForAgainAndAFailedRefreshEndsItsPull() throws Exception {
        List<J> products = server.db.seed.list("Products");
        J user = server.user(PHONE);
        for (long i = 0; i < 11; i++) {
            // Eleven copies of the first product, with IDs 900 to 910 and numbered titles, are
            // each favourited and browsed.
            products.add(products.get(0).copy().with("ID", 900 + i).with("Title", "样品" + i));
            server.db.favourites.computeIfAbsent(user.l("ID"), k -> new LinkedHashSet<>()).add(900 + i);
            server.db.browse(user, 900 + i);
        }
        Activity main = meTab();
        Activity favourites = open(main, R.id.ll_my_favorite);
        // The first page holds ten of the eleven.
        assertEquals(10, count(favourites));
        // The first load-more fails; the second asks for the same page again and brings the count
        // to eleven.
        server.answerOnce("/Api/ProductCollection/List", new MockResponse().setResponseCode(500));
        pull(favourites, true);
        pull(favourites, true);
        assertEquals(11, count(favourites));

        server.answerOnce("/Api/ProductCollection/List", new MockResponse().setResponseCode(500));
        // The failed refresh shows the error page, and tapping it reloads, with the last added,
        // 样品10, first.
        pull(favourites, false);
        click(favourites, cn.dranora.commonlibrary.R.id.lib_error_page);
        assertEquals("样品10", first(favourites));
        // A new favourite, 1011, comes first after the next refresh.
        call("/Api/ProductCollection/AddOrDelete/1011");
        pull(favourites, false);
        assertEquals("华为 Mate 手机", first(favourites));

        Activity footmarks = open(main, R.id.ll_my_footmark);
        // The footmarks list retries a failed next page in the same way.
        server.answerOnce("/Api/ProductBrowseRecord/List", new MockResponse().setResponseCode(500));
        pull(footmarks, true);
        pull(footmarks, true);
        assertEquals(11, count(footmarks));
    }
}
