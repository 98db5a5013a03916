package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.MallServer.ok;

/** The catalogue: banners, articles, categories, brands, products, specials, vouchers to take, salesmen, comments. */
class Catalogue {
    static final String BASE = Accounts.BASE;

    static void register(MallServer s) {
        final Db db = s.db;
        final J seed = db.seed;
        s.route("/Api/Article/AlbumsSlider", r -> {
            List<J> out = new ArrayList<>();
            for (J b : seed.list("Banners")) if (b.s("Code").equals(r.get("code", "IndexBanner"))) out.add(b.copy());
            return ok(out);
        });
        s.route("/Api/Article/List", r -> {
            List<J> out = new ArrayList<>();
            for (J a : seed.list("Articles"))
                if (a.l("ChannelID") == r.l("ChannelID", a.l("ChannelID")) && (!"1".equals(r.get("IsRecommend")) || a.l("IsRecommend") == 1)
                        && a.s("Title").contains(r.get("Keyword", "")))
                    out.add(J.of("ID", a.get("ID"), "Title", a.get("Title"), "Url", BASE + "/ArticleH5/Details/" + a.s("ID"), "CreateTime", a.get("CreateTime"), "IsRead", 0));
            out.sort(Comparator.comparing((J a) -> a.s("CreateTime")).reversed());
            return ok(page(r, out));
        });
        // 文章页（关于我们：/ArticleH5/Details/id?code=AboutUs）
        s.route("/ArticleH5/Details/", r -> {
            for (J a : seed.list("Articles"))
                if (a.s("ID").equals(r.tail) || a.s("Code") != null && a.s("Code").equals(r.get("code")))
                    return html(a.s("Title"), "<p>" + a.s("Content") + "</p><p>" + a.s("CreateTime") + "</p>");
            return html("文章不存在", "");
        });
        s.route("/ProductH5/Details/", r -> {
            J p = db.product(Long.parseLong(r.tail));
            return html(p.s("Title"), "<p>" + p.s("Abstract") + "</p><img src=\"" + p.s("ImgUrl") + "\" width=\"100%\"/>");
        });
        s.route("/Api/ProductCategory/GetAllCategory", r -> ok(children(db, r.l("ParentID", 0))));
        s.route("/Api/ProductCategory/GetCategory", r -> {
            List<J> out = children(db, 0);
            for (J c : out) {
                c.put("Children", children(db, c.l("ID")));
                List<J> brands = new ArrayList<>();
                for (J b : seed.list("Brands"))
                    for (J p : seed.list("Products"))
                        if (p.l("BrandID") == b.l("ID") && db.inCategory(p.l("CategoryID"), c.l("ID"))) {
                            brands.add(b.copy());
                            break;
                        }
                c.put("BrandList", brands);
            }
            return ok(out);
        });
        s.route("/Api/ProductBrand/GetAllBrand", r -> ok(seed.list("Brands")));
        s.route("/Api/ProductBrand/List", r -> ok(page(r, seed.list("Brands"))));
        s.route("/Api/Products/List", r -> {
            J u = r.userOrNull();
            String kw = r.get("Keyword", "");
            if (!kw.isEmpty() && r.i("Page", 1) <= 1) searched(seed, kw);
            List<J> out = new ArrayList<>();
            for (J p : seed.list("Products")) {
                String pc = r.get("ParentCategoryID", ""), c = r.get("CategoryID", ""), b = r.get("BrandID", "");
                if (!pc.isEmpty() && !db.inCategory(p.l("CategoryID"), Long.parseLong(pc))
                        || !c.isEmpty() && !db.inCategory(p.l("CategoryID"), Long.parseLong(c))
                        || !b.isEmpty() && p.l("BrandID") != Long.parseLong(b)
                        || !kw.isEmpty() && !(p.s("Title") + p.s("Subtitle") + p.s("Keywords")).toLowerCase().contains(kw.toLowerCase())
                        || "1".equals(r.get("IsFreeShipping")) && p.l("IsFreeShipping") != 1
                        || kind(p, "IsFullPointsExchange") != "1".equals(r.get("IsPointMall", "0"))
                        || kind(p, "IsPreSale") != "1".equals(r.get("IsPreSale", "0")))
                    continue;
                out.add(goods(db, p, u));
            }
            int by = r.i("OrderBy", 0);
            if (by == 1 || by == 2) out.sort(Comparator.comparingLong((J g) -> g.l("SaleNuber")));
            if (by == 3 || by == 4) out.sort(Comparator.comparingDouble((J g) -> g.d("SalePrice")));
            if (by == 1 || by == 4) java.util.Collections.reverse(out);
            if (by == 0) out.sort(Comparator.comparingLong((J g) -> -g.l("IsRecommend")));
            return ok(page(r, out));
        });
        // 首页：每个一级类目带至多 6 个商品（推荐、销量高的在前）
        s.route("/Api/Products/IndexProduct", r -> {
            J u = r.userOrNull();
            List<J> out = children(db, 0);
            for (J c : out) {
                List<J> list = new ArrayList<>();
                for (J p : seed.list("Products"))
                    if (db.inCategory(p.l("CategoryID"), c.l("ID")) && kind(p, "IsPreSale") == kind(p, "IsFullPointsExchange")) list.add(goods(db, p, u));
                list.sort(Comparator.comparingLong((J g) -> -g.l("IsRecommend") * 1000000 - g.l("SaleNuber")));
                c.put("ProductList", list.subList(0, Math.min(6, list.size())));
            }
            return ok(out);
        });
        // 商品详情：SkuID 选中的规格；Source=2 时按正在进行的活动价；登录用户记一次浏览
        s.route("/Api/Products/Details/", r -> {
            J p = db.product(r.id("ID")), u = r.userOrNull();
            if (p == null) throw new MallServer.Fail("商品不存在或已下架");
            J g = goods(db, p, u);
            long skuId = r.l("SkuID", 0);
            List<J> skus = new ArrayList<>();
            for (J k : p.list("SkuList")) {
                J sk = k.copy();
                J sp = r.i("Source", 0) == 2 ? db.runningSpecial(sk.l("ID")) : null;
                if (sp != null) sk.put("SalePrice", sp.get("SpecialPrice"));
                if (sk.l("ID") == skuId) g.with("SkuID", sk.s("ID")).with("SpecText", sk.get("SpecText")).with("SalePrice", sk.get("SalePrice"));
                skus.add(sk);
            }
            g.with("Source", r.i("Source", 0)).with("SkuList", skus).with("SpecList", p.get("SpecList"))
                    .with("ContentUrl", BASE + "/ProductH5/Details/" + p.s("ID")).with("ShareUrl", BASE + "/ProductH5/Details/" + p.s("ID"));
            if (u != null) db.browse(u, p.l("ID"));
            return ok(g);
        });
        s.route("/Api/ProductSearch/List/", r -> {
            List<J> hot = new ArrayList<>(seed.list("HotSearch"));
            hot.sort(Comparator.comparingLong((J h) -> -h.l("SearchNumber")));
            return ok(page(r, hot));
        });
        // 活动：IsSeckill=1 正在进行的秒杀场次（第一个是当前场），IsSeckill=0 进行中的活动专区
        s.route("/Api/ProductSpecial/List", r -> {
            List<J> out = new ArrayList<>();
            for (J sp : specials(seed, r.l("IsSeckill", 0), 0)) {
                J j = sp.copy();
                j.remove("Products");
                out.add(j);
            }
            return ok(out);
        });
        s.route("/Api/ProductSpecialMapProduct/List/", r -> {
            J sp = db.find("Specials", r.id("ID"));
            if (sp == null) throw new MallServer.Fail("活动不存在");
            return ok(page(r, limitGoods(db, sp)));
        });
        // 秒杀商品：IsWaitBegin=0 抢购中，1 即将开始（按数据里的时间和当前时钟）
        s.route("/Api/ProductSpecialMapProduct/SeckillList/", r -> {
            List<J> out = new ArrayList<>();
            for (J sp : specials(seed, 1, r.i("IsWaitBegin", 0))) out.addAll(limitGoods(db, sp));
            return ok(page(r, out));
        });
        // 可领取的优惠券（兑换专用的不列出）；CategoryIDs 给出时只列适用于这些类目的
        s.route("/Api/VoucherPool/List", r -> {
            List<J> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (J v : seed.list("VoucherPool")) {
                if (v.l("IsExchange") == 1 || Db.parseTime(v.s("EndTime")) <= now || Db.parseTime(v.s("StartTime")) > now) continue;
                boolean fits = v.s("CategoryIDs").isEmpty() || r.get("CategoryIDs", "").isEmpty();
                for (String want : r.get("CategoryIDs", "").split(","))
                    for (String c : v.s("CategoryIDs").split(","))
                        fits |= !want.isEmpty() && !c.isEmpty() && db.inCategory(Long.parseLong(want.trim()), Long.parseLong(c.trim()));
                if (fits) out.add(v.copy());
            }
            return ok(page(r, out));
        });
        s.route("/Api/Salesman/List", r -> {
            J u = r.userOrNull();
            List<J> out = new ArrayList<>();
            for (J m : seed.list("Salesmen"))
                if ((m.s("SaleName") + m.s("Tags") + m.s("Abstract")).contains(r.get("Keyword", ""))) out.add(salesman(db, m, u));
            return ok(page(r, out));
        });
        s.route("/Api/Salesman/Details/", r -> {
            J m = db.find("Salesmen", r.id("ID"));
            if (m == null) throw new MallServer.Fail("商户不存在");
            return ok(salesman(db, m, r.userOrNull()));
        });
        s.route("/Api/SalesmanComment/List/", r -> {
            List<J> out = new ArrayList<>();
            for (J c : db.salesmanComments) if (c.l("SalesmanID") == r.id("SalesmanID")) out.add(0, c.copy());
            return ok(page(r, out));
        });
        s.route("/Api/SalesmanComment/Add", r -> {
            J u = r.user();
            long id = r.id("SalesmanID");
            J m = db.find("Salesmen", id);
            if (m == null) throw new MallServer.Fail("商户不存在");
            J c = J.of("ID", db.nextId(), "SalesmanID", id, "UserName", u.s("NickName"), "UserAvatar", u.s("Avatar"),
                    "Content", r.need("Content", "请输入评论内容"), "CreateTime", Db.now(), "Star", r.l("Star", 5), "Status", 1);
            db.salesmanComments.add(c);
            return ok(c.copy().with("CommentNumber", salesman(db, m, u).l("CommentNumber")), "评论成功");
        });
        s.route("/Api/SalesmanLikeRecord/AddOrDelete/", r -> {
            J u = r.user(), m = db.find("Salesmen", r.id("SalesmanID"));
            if (m == null) throw new MallServer.Fail("商户不存在");
            String key = u.s("ID") + ":" + m.s("ID");
            boolean like = db.likes.add(key);
            if (!like) db.likes.remove(key);
            m.put("LikeNumber", m.l("LikeNumber") + (like ? 1 : -1));
            return ok(J.of("AddOrDelete", like ? 1 : 0, "LikeNumber", m.l("LikeNumber")), like ? "点赞成功" : "已取消");
        });
        // 商品评价（ORDERITEMCOMMETN / GOODS_COMMENT_LIST），新的在前
        s.route("/Api/OrderItemComment/List/", r -> {
            List<J> out = new ArrayList<>();
            for (J c : db.comments) if (c.l("ProductID") == r.id("ProductID")) out.add(0, c.copy());
            return ok(page(r, out));
        });
        // 占位图：/img/任意名.png，按名字取一种颜色
        s.route("/img/", r -> {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(r.tail.hashCode() & 0x7F7F7F | 0x404040));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
            return MallServer.bytes(Accounts.png(img), "image/png");
        });
    }

    /** Page (from 1; as on the real backend, a page below 1 is empty) and PageSize (default 10) of the request */
    static List<J> page(Req r, List<J> all) {
        return r.i("Page", 1) < 1 ? new ArrayList<J>() : Db.page(all, r.i("Page", 1), r.i("PageSize", 10));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static List<J> children(Db db, long parent) {
        List<J> out = new ArrayList<>();
        for (J c : db.seed.list("Categories")) if (c.l("ParentID") == parent) out.add(c.copy());
        return out;
    }

    /** whether any SKU of the product has the flag (IsPreSale, IsFullPointsExchange) */
    static boolean kind(J p, String flag) {
        for (J k : p.list("SkuList")) if (k.l(flag) == 1) return true;
        return false;
    }

    /** a product as a list item (Goods): its first SKU in stock gives SkuID, SpecText and the prices */
    static J goods(Db db, J p, J user) {
        J sku = p.list("SkuList").get(0);
        for (J k : p.list("SkuList"))
            if (k.l("Stock") > 0) {
                sku = k;
                break;
            }
        J g = p.copy();
        g.remove("SkuList");
        g.remove("SpecList");
        g.remove("Keywords");
        int n = 0;
        for (J c : db.comments) if (c.l("ProductID") == p.l("ID")) n++;
        return g.with("SkuID", sku.s("ID")).with("SpecText", sku.get("SpecText")).with("MarketPrice", sku.get("MarketPrice"))
                .with("SalePrice", sku.get("SalePrice")).with("VIPPrice", sku.get("VIPPrice")).with("MaxConsumePoints", sku.l("MaxConsumePoints"))
                .with("Source", 0).with("CommentNumber", n).with("IsCollect", db.isFavourite(user, p.l("ID")) ? 1 : 0);
    }

    /** specials of a kind that have not ended: running ones (waiting 0) or those yet to begin (waiting 1), by start time */
    static List<J> specials(J seed, long seckill, int waiting) {
        long now = System.currentTimeMillis();
        List<J> out = new ArrayList<>();
        for (J sp : seed.list("Specials"))
            if (sp.l("IsSeckill") == seckill && Db.parseTime(sp.s("EndDate")) > now && (Db.parseTime(sp.s("StartDate")) > now) == (waiting == 1))
                out.add(sp);
        out.sort(Comparator.comparing((J sp) -> sp.s("StartDate")));
        return out;
    }

    static List<J> limitGoods(Db db, J sp) {
        List<J> out = new ArrayList<>();
        for (J m : sp.list("Products")) {
            J p = db.product(m.l("ProductID")), k = db.sku(m.l("SkuID"));
            out.add(m.copy().with("SpecialID", sp.get("ID")).with("ProductTitle", p.get("Title")).with("ImgUrl", k.get("ImgUrl"))
                    .with("MarketPrice", k.get("MarketPrice")).with("StartDate", sp.get("StartDate")).with("EndDate", sp.get("EndDate")));
        }
        return out;
    }

    static J salesman(Db db, J m, J user) {
        double sum = 0;
        int n = 0;
        for (J c : db.salesmanComments)
            if (c.l("SalesmanID") == m.l("ID")) {
                sum += c.d("Star");
                n++;
            }
        return m.copy().with("CommentNumber", n).with("Star", n == 0 ? m.d("Star") : Math.round(sum / n * 10) / 10.0)
                .with("IsLike", user != null && db.likes.contains(user.s("ID") + ":" + m.s("ID")) ? 1 : 0);
    }

    /** a product search counts for the hot searches */
    static void searched(J seed, String kw) {
        for (J h : seed.list("HotSearch"))
            if (h.s("Title").equals(kw)) {
                h.put("SearchNumber", h.l("SearchNumber") + 1);
                return;
            }
        seed.list("HotSearch").add(J.of("ID", (long) seed.list("HotSearch").size() + 1, "Title", kw, "SearchNumber", 1L));
    }
}
