package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;

import java.util.Arrays;

import org.junit.Test;

public class FavouriteFootmarkTest extends Flow {

    /** taps item i of the goods grid and builds the goods screen it opens */
    GoodsDetailActivity tapGoods(Activity list, int i) throws Exception {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerview);
        click(grid.findViewHolderForAdapterPosition(i).itemView);
        return next(list);
    }

    @Test
    public void favouritesListNewestFirstAndTapOpensTheGoods() throws Exception {
        call("/Api/ProductCollection/AddOrDelete/1021");
        call("/Api/ProductCollection/AddOrDelete/1011");
        Activity favourites = open(meTab(), R.id.ll_my_favorite);
        assertEquals(Arrays.asList("华为 Mate 手机", "￥4599.0", "￥4999.0", "Apple 无线耳机", "￥1599.0", "￥1899.0"), texts(favourites).subList(2, 8));

        GoodsDetailActivity goods = tapGoods(favourites, 1);

        assertEquals(Arrays.asList("102", "1021"), Arrays.asList(goods.getIntent().getStringExtra("goodsId"), goods.getIntent().getStringExtra("SkuID")));
        assertTrue(texts(goods).contains("Apple 无线耳机"));
    }

    @Test
    public void footmarksListTheGoodsLastSeenFirstAndTapOpensThem() throws Exception {
        call("/Api/Products/Details/101");
        call("/Api/Products/Details/109");
        call("/Api/Products/Details/102");
        call("/Api/Products/Details/109");
        Activity footmarks = open(meTab(), R.id.ll_my_footmark);
        String shown = texts(footmarks).toString();
        assertTrue(shown, shown.matches(".*Zara 纯棉 T恤.*Apple 无线耳机.*华为 Mate 手机.*"));

        GoodsDetailActivity goods = tapGoods(footmarks, 2);

        assertEquals("101", goods.getIntent().getStringExtra("goodsId"));
        assertTrue(texts(goods).contains("华为 Mate 手机"));
    }
}
