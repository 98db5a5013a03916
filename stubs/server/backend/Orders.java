package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import backend.MallServer.Fail;

import static backend.MallServer.ok;

/**
 * Part 2 of the stand-in: cart, favourites, addresses, vouchers, orders and presales, payment, parcel tracking,
 * after-sale, comments and the personal pages. Records carry their owner's ID as "_U"; keys starting with "_"
 * never leave the server. Nothing happens to an order by itself: the merchant-side steps (an outside payment,
 * shipping, after-sale progress, opening a presale's balance) are the public calls at the end, for tests and tries,
 * reached with Orders.of(server).
 */
public class Orders {
    private static final Map<MallServer, Orders> ALL = Collections.synchronizedMap(new WeakHashMap<MallServer, Orders>());
    /** a point is worth 0.01 yuan; an order with goods not free of shipping pays FEE */
    static final double RATIO = 0.01, FEE = 10;
    /** express companies: ID, code, name */
    static final String[][] EXPRESS = {{"1", "SF", "顺丰速运"}, {"2", "ZTO", "中通快递"}, {"3", "YTO", "圆通速递"}};
    /** PaymentID -> PaymentName; bill records of points have PaymentID 5 */
    static final String[] PAY = {"", "支付宝", "微信支付", "余额支付"};
    static final int POINTS = 5;
    /** after-sale statuses, as ApplyProgressDetailActivity names them */
    static final String[] RETURN = {"待审核", "待邮寄", "邮寄中", "已收货", "已发货", "已完成", "已取消", "已驳回", "待退款"};

    /** the server, while the routes are registered (then dropped, so that ALL does not keep it) */
    private MallServer s;
    final Db db;
    final Map<Long, List<J>> carts = new HashMap<>(), addresses = new HashMap<>();
    public final List<J> vouchers = new ArrayList<>(), orders = new ArrayList<>(), presales = new ArrayList<>(), recharges = new ArrayList<>(),
            returns = new ArrayList<>(), notices = new ArrayList<>(), bills = new ArrayList<>(), suggestions = new ArrayList<>();
    /** presale SKUs whose balance the merchant lets buyers pay */
    final Set<Long> openPresale = new HashSet<>();

    interface U {
        Object run(Req r, J u) throws Exception;
    }

    private Orders(MallServer s) {
        this.s = s;
        db = s.db;
    }

    static void register(MallServer s) {
        Orders o = new Orders(s);
        ALL.put(s, o);
        s.db.personalInfo = o::counts;
        o.cart();
        o.addresses();
        o.vouchers();
        o.orders();
        o.pay();
        o.afterSale();
        o.personal();
        o.s = null;
    }

    /** this part's state and merchant calls for a server */
    public static Orders of(MallServer s) {
        return ALL.get(s);
    }

    /** a private endpoint: refuses guests */
    void my(String path, U h) {
        s.route(path, r -> h.run(r, r.user()));
    }

    // ---------------------------------------------------------------- cart and favourites

    void cart() {
        my("/Api/Cart/Add", (r, u) -> {
            addCart(u, sku(r.l("SkuID", 0)), r.l("Quantity", 1), r.l("Source", 0), r.i("IsUpdateQuantity", 0) == 1);
            return ok(J.of("CartCount", cartCount(u)), "已加入购物车");
        });
        // Quantity is the change (+1 / -1) the cart screen makes
        my("/Api/Cart/Edit", (r, u) -> {
            J c = one(cart(u), "CartID", r.l("CartID", 0));
            long q = c.l("Quantity") + r.l("Quantity", 0);
            if (q < 1) throw new Fail("数量不能少于1件");
            if (q > sku(c.l("SkuID")).l("Stock")) throw new Fail("库存不足");
            c.put("Quantity", q);
            return ok(J.of("CartCount", cartCount(u)));
        });
        my("/Api/Cart/Deletes", (r, u) -> {
            Set<Long> ids = ids(r.get("CartIDs", ""));
            cart(u).removeIf(c -> ids.contains(c.l("CartID")));
            return ok(J.of("CartCount", cartCount(u)), "删除成功");
        });
        my("/Api/Cart/Index", (r, u) -> {
            Set<Long> ids = ids(r.get("CartIDs", ""));
            List<J> out = new ArrayList<>();
            for (J c : cart(u)) if (ids.isEmpty() || ids.contains(c.l("CartID"))) out.add(shopCar(c));
            return ok(out);
        });
        my("/Api/Cart/GetCartCount", (r, u) -> ok(J.of("CartCount", cartCount(u))));
        my("/Api/Cart/AgainBuy/", (r, u) -> {
            int n = 0;
            for (J it : order(u, r.id("ID")).list("OrderItems"))
                try {
                    J k = sku(it.l("SkuID"));
                    addCart(u, k, Math.min(it.l("Quantity"), k.l("Stock")), it.l("Source"), false);
                    n++;
                } catch (Fail f) {
                    // sold out (or a presale item): the other items still go back into the cart
                }
            if (n == 0) throw new Fail("商品已售罄或不能加入购物车");
            return ok(J.of("CartCount", cartCount(u)), "已加入购物车");
        });
        // 收藏：按 SKU 找到商品，收藏与取消交替
        my("/Api/ProductCollection/AddOrDelete/", (r, u) -> {
            J p = db.productOfSku(r.id("SkuID"));
            if (p == null) throw new Fail("商品不存在");
            Set<Long> f = db.favourites.computeIfAbsent(u.l("ID"), k -> new LinkedHashSet<>());
            boolean add = f.add(p.l("ID"));
            if (!add) f.remove(p.l("ID"));
            return ok(J.of("AddOrDelete", add ? 1 : 0), add ? "收藏成功" : "已取消收藏");
        });
        my("/Api/ProductCollection/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (long id : db.favourites.getOrDefault(u.l("ID"), new LinkedHashSet<>())) out.add(0, Catalogue.goods(db, db.product(id), u));
            return ok(Catalogue.page(r, out));
        });
        my("/Api/ProductBrowseRecord/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J b : db.browse.getOrDefault(u.l("ID"), new ArrayList<>())) out.add(Catalogue.goods(db, db.product(b.l("ProductID")), u).with("BrowseTime", b.get("BrowseTime")));
            return ok(Catalogue.page(r, out));
        });
    }

    List<J> cart(J u) {
        return carts.computeIfAbsent(u.l("ID"), k -> new ArrayList<>());
    }

    /** adds to the line of the same SKU (or sets its quantity), within the stock; presale goods are bought by deposit instead */
    void addCart(J u, J k, long n, long source, boolean set) {
        if (k.l("IsPreSale") == 1) throw new Fail("预售商品请支付定金购买");
        if (n < 1) throw new Fail("数量有误");
        J line = null;
        for (J c : cart(u)) if (c.l("SkuID") == k.l("ID")) line = c;
        long q = line == null || set ? n : line.l("Quantity") + n;
        if (q > k.l("Stock")) throw new Fail("库存不足");
        if (line == null) cart(u).add(line = J.of("CartID", db.nextId(), "SkuID", k.l("ID")));
        line.with("Quantity", q).with("Source", source);
    }

    long cartCount(J u) {
        long n = 0;
        for (J c : cart(u)) n += c.l("Quantity");
        return n;
    }

    J shopCar(J c) {
        J k = sku(c.l("SkuID")), p = db.productOfSku(k.l("ID"));
        return J.of("CartID", c.s("CartID"), "ProductID", p.s("ID"), "ProductTitle", p.get("Title"), "SkuID", k.s("ID"), "SpecText", k.get("SpecText"),
                "ImgUrl", k.get("ImgUrl"), "MarketPrice", k.d("MarketPrice"), "SalePrice", price(k, c.l("Source")), "MaxConsumePoints", k.l("MaxConsumePoints"),
                "Quantity", c.l("Quantity"), "Stock", k.l("Stock"), "CategoryID", p.s("CategoryID"), "IsFreeShipping", p.l("IsFreeShipping"), "source", c.l("Source"));
    }

    J sku(long id) {
        J k = db.sku(id);
        if (k == null) throw new Fail("商品不存在或已下架");
        return k;
    }

    /** the SKU's price; bought from a special (Source 2) while it runs, its special price */
    double price(J k, long source) {
        J sp = source == 2 ? db.runningSpecial(k.l("ID")) : null;
        return (sp != null ? sp : k).d(sp != null ? "SpecialPrice" : "SalePrice");
    }

    // ---------------------------------------------------------------- addresses

    void addresses() {
        my("/Api/UserAddress/List", (r, u) -> {
            List<J> l = new ArrayList<>(addr(u));
            l.sort((a, b) -> (int) (b.l("IsDefault") - a.l("IsDefault")));
            return ok(Catalogue.page(r, l));
        });
        s.route("/Api/UserAddress/GetProvinceList", r -> {
            List<J> out = new ArrayList<>();
            for (J p : db.seed.list("Provinces")) out.add(J.of("ProvinceID", p.get("ProvinceID"), "ProvinceName", p.get("ProvinceName"), "SingleNodeCityID", p.l("SingleNodeCityID")));
            return ok(out);
        });
        s.route("/Api/UserAddress/GetCityList", r -> {
            List<J> out = new ArrayList<>();
            for (J p : db.seed.list("Provinces"))
                if (p.l("ProvinceID") == r.l("ProvinceID", 0)) for (J c : p.list("Cities")) out.add(J.of("CityID", c.get("CityID"), "CityName", c.get("CityName")));
            return ok(out);
        });
        s.route("/Api/UserAddress/GetCountyList", r -> {
            List<J> out = new ArrayList<>();
            for (J p : db.seed.list("Provinces"))
                for (J c : p.list("Cities")) if (c.l("CityID") == r.l("CityID", 0)) for (J n : c.list("Counties")) out.add(n.copy());
            return ok(out);
        });
        // CityID is empty for a municipality (SingleNodeCityID): the county tells the city
        my("/Api/UserAddress/EditOrAdd", (r, u) -> {
            J a = r.l("ID", 0) == 0 ? null : one(addr(u), "ID", r.l("ID", 0)), p = null, c = null, n = null;
            for (J pp : db.seed.list("Provinces"))
                for (J cc : pp.list("Cities"))
                    for (J nn : cc.list("Counties"))
                        if (nn.l("CountyID") == r.l("CountyID", 0)) {
                            p = pp;
                            c = cc;
                            n = nn;
                        }
            if (n == null || p.l("ProvinceID") != r.l("ProvinceID", 0) || r.l("CityID", c.l("CityID")) != c.l("CityID")) throw new Fail("请选择正确的所在地区");
            if (!r.need("RecieverPhone", "请输入您的手机号").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            if (a == null) addr(u).add(a = J.of("ID", db.nextId(), "IsDefault", addr(u).isEmpty() ? 1L : 0L));
            a.with("Reciever", r.need("Reciever", "请输入您的真实姓名")).with("RecieverPhone", r.get("RecieverPhone"))
                    .with("ProvinceID", p.s("ProvinceID")).with("ProvinceName", p.get("ProvinceName")).with("CityID", c.s("CityID")).with("CityName", c.get("CityName"))
                    .with("CountyID", n.s("CountyID")).with("CountyName", n.get("CountyName")).with("Address", r.need("Address", "请输入您的详细地址"));
            return ok(a.copy(), "保存成功");
        });
        my("/Api/UserAddress/SetDefault/", (r, u) -> {
            J a = one(addr(u), "ID", r.id("ID"));
            for (J x : addr(u)) x.put("IsDefault", x == a ? 1L : 0L);
            return ok(null, "设置成功");
        });
        // 没有默认地址时 Data 是一个没有 ID 的对象，确认订单页据此显示“暂无地址”
        my("/Api/UserAddress/GetDefault/", (r, u) -> {
            for (J a : addr(u)) if (a.l("IsDefault") == 1) return ok(a.copy());
            return ok(new J());
        });
        my("/Api/UserAddress/Delete/", (r, u) -> {
            J a = one(addr(u), "ID", r.id("ID"));
            addr(u).remove(a);
            if (a.l("IsDefault") == 1 && !addr(u).isEmpty()) addr(u).get(0).put("IsDefault", 1L);
            return ok(null, "删除成功");
        });
    }

    /** the order's delivery address (AddressID) */
    J address(Req r, J u) {
        for (J a : addr(u)) if (a.l("ID") == r.l("AddressID", 0)) return a;
        throw new Fail("请选择收货地址");
    }

    List<J> addr(J u) {
        return addresses.computeIfAbsent(u.l("ID"), k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- vouchers

    void vouchers() {
        my("/Api/Voucher/Receive", (r, u) -> {
            J pool = db.find("VoucherPool", r.l("VoucherPoolID", 0));
            if (pool == null || pool.l("IsExchange") == 1) throw new Fail("优惠券不存在");
            take(u, pool);
            return ok(null, "领取成功");
        });
        my("/Api/Voucher/Exchange", (r, u) -> {
            for (J c : db.seed.list("ExchangeCodes"))
                if (c.s("Code").equalsIgnoreCase(r.need("RedeemCode", "请输入兑换码").trim())) {
                    take(u, db.find("VoucherPool", c.l("VoucherPoolID")));
                    return ok(null, "兑换成功");
                }
            throw new Fail("兑换码无效");
        });
        // Status 1 未使用, 2 已使用, 3 已过期
        my("/Api/Voucher/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J v : mine(vouchers, u)) if (state(v) == r.i("Status", 1)) out.add(v);
            return ok(pub(Catalogue.page(r, out)));
        });
        my("/Api/Voucher/GetCount", (r, u) -> {
            int[] n = new int[4];
            for (J v : mine(vouchers, u)) n[state(v)]++;
            return ok(J.of("WaitUseCount", n[1], "HadUsedCount", n[2], "HadExpiredCount", n[3]));
        });
    }

    /** gives the user a voucher of the pool, once each */
    void take(J u, J pool) {
        for (J v : mine(vouchers, u)) if (v.l("VoucherPoolID") == pool.l("ID")) throw new Fail("您已领取过该优惠券");
        if (Db.parseTime(pool.s("EndTime")) < System.currentTimeMillis()) throw new Fail("该优惠券已过期");
        J v = J.of("ID", db.nextId(), "VoucherPoolID", pool.l("ID"), "_U", u.l("ID"), "Status", 0L);
        for (String k : new String[]{"Title", "Amount", "MinAmount", "CategoryIDs", "CategoryTitles", "StartTime", "EndTime"}) v.put(k, pool.get(k));
        vouchers.add(0, v);
    }

    /** 1 unused, 2 used, 3 expired */
    static int state(J v) {
        return v.l("Status") == 1 ? 2 : Db.parseTime(v.s("EndTime")) < System.currentTimeMillis() ? 3 : 1;
    }

    /** usable on these order items: unused, in its dates, and the goods of its categories reach MinAmount */
    boolean usable(J v, List<J> items) {
        if (state(v) != 1 || Db.parseTime(v.s("StartTime")) > System.currentTimeMillis()) return false;
        double sum = 0;
        Set<Long> cats = ids(v.s("CategoryIDs"));
        for (J it : items) {
            boolean in = cats.isEmpty();
            for (long c : cats) in |= db.inCategory(it.l("_Cat"), c);
            if (in && !it.b("_Full")) sum += it.d("TotalPrice");
        }
        return sum > 0 && sum >= v.d("MinAmount");
    }

    // ---------------------------------------------------------------- orders and presales

    void orders() {
        my("/Api/Orders/ConfirmAdd", (r, u) -> ok(pub(quote(u, lines(r, u), false))));
        my("/Api/Orders/Add", (r, u) -> {
            J a = address(r, u), q = quote(u, lines(r, u), false), v = null;
            List<J> items = q.list("_Items");
            if (r.l("VoucherID", 0) != 0 && !usable(v = one(mine(vouchers, u), "ID", r.l("VoucherID", 0)), items)) throw new Fail("该优惠券不可用");
            long pts = r.l("ConsumePoints", 0), full = q.l("_FullPoints");
            if (pts < full) throw new Fail("积分兑换商品需使用" + full + "积分");
            if (pts > u.l("AccountPoints")) throw new Fail("积分不足");
            if (pts - full > q.l("MaxConsumeTotalPoints")) throw new Fail("使用的积分超出上限");
            double va = v == null ? 0 : v.d("Amount"), total = q.d("TotalAmount");
            double pa = r2(Math.min(q.d("_FullAmount") + (pts - full) * RATIO, Math.max(0, total - va)));
            J o = newOrder(u, a, q, va, pts, pa, 0);
            for (J it : items) {
                J k = sku(it.l("SkuID"));
                k.put("Stock", k.l("Stock") - it.l("Quantity"));
            }
            if (v != null) v.put("Status", 1L);
            o.put("_Voucher", v);
            if (pts > 0) {
                u.put("AccountPoints", u.l("AccountPoints") - pts);
                bill(u, POINTS, 0, -pts, "订单" + o.s("OrderCode") + "使用积分");
            }
            Set<Long> used = ids(r.get("CartIDs", ""));
            cart(u).removeIf(c -> used.contains(c.l("CartID")));
            return created(o);
        });
        // Status: -1 全部, 0 待付款, 1 待发货, 2 待收货, 3 完成, 4 已取消
        my("/Api/Orders/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J o : mine(orders, u))
                if (!o.b("_Deleted") && (r.i("Status", -1) == -1 || o.l("Status") == r.i("Status", -1))) out.add(listed(o));
            return ok(Catalogue.page(r, out));
        });
        my("/Api/Orders/Details/", (r, u) -> ok(pub(order(u, r.id("ID")))));
        my("/Api/Orders/Cancel/", (r, u) -> {
            J o = order(u, r.id("ID"));
            if (o.l("Status") != 0) throw new Fail("只有待付款的订单可以取消");
            o.put("Status", 4L);
            J p = find(presales, o.l("PreSaleOrderID"));
            if (p != null) p.put("Status", 1L);
            else for (J it : o.list("OrderItems")) {
                J k = db.sku(it.l("SkuID"));
                if (k != null) k.put("Stock", k.l("Stock") + it.l("Quantity"));
            }
            J v = o.j("_Voucher");
            if (v != null) v.put("Status", 0L);
            if (o.l("ConsumeTotalPoints") > 0) {
                u.put("AccountPoints", u.l("AccountPoints") + o.l("ConsumeTotalPoints"));
                bill(u, POINTS, 0, o.l("ConsumeTotalPoints"), "订单" + o.s("OrderCode") + "取消，退还积分");
            }
            notice(u, "订单已取消", "您的订单" + o.s("OrderCode") + "已取消。");
            return ok(null, "订单已取消");
        });
        my("/Api/Orders/Delete/", (r, u) -> {
            J o = order(u, r.id("ID"));
            if (o.l("Status") < 3) throw new Fail("只能删除已完成或已取消的订单");
            o.put("_Deleted", true);
            return ok(null, "删除成功");
        });
        // 确认收货：订单完成，赠送积分
        my("/Api/Orders/ConfirmReceipt/", (r, u) -> {
            J o = order(u, r.id("ID"));
            if (o.l("Status") != 2) throw new Fail("订单尚未发货");
            o.put("Status", 3L);
            long give = 0;
            for (J it : o.list("OrderItems")) give += it.l("GivePoints") * it.l("Quantity");
            if (give > 0) {
                u.put("AccountPoints", u.l("AccountPoints") + give);
                bill(u, POINTS, 0, give, "订单" + o.s("OrderCode") + "完成，赠送积分");
            }
            track(o, "已签收，感谢使用" + o.s("ExpressName"));
            notice(u, "订单已完成", "您的订单" + o.s("OrderCode") + "已确认收货" + (give > 0 ? "，获得" + give + "积分。" : "。"));
            return ok(null, "收货成功");
        });
        // 预售：先付定金（库存此时预留），商家开放后付尾款
        my("/Api/OrderPreSale/Add", (r, u) -> {
            J a = address(r, u), k = sku(r.l("SkuID", 0)), p = db.productOfSku(k.l("ID"));
            if (k.l("IsPreSale") != 1) throw new Fail("该商品不是预售商品");
            long n = r.l("Quantity", 1), id = db.nextId();
            J q = quote(u, Collections.singletonList(J.of("SkuID", k.l("ID"), "Quantity", n)), false);
            double deposit = r2(k.d("PreSaleDepositAmount") * n);
            J ps = J.of("ID", id, "OrderCode", code("YS", id), "TotalAmount", q.d("TotalAmount"), "PayableAmount", deposit,
                    "FinalPayAmount", r2(q.d("TotalAmount") + q.d("ExpressFee") - deposit), "TotalGivePoints", k.l("GivePoints") * n,
                    "ProductID", p.s("ID"), "ProductTitle", p.get("Title"), "SkuID", k.s("ID"), "SpecText", k.get("SpecText"), "ImgUrl", k.get("ImgUrl"),
                    "Status", 0L, "PaymentStatus", 0L, "CreateTime", Db.now(), "_U", u.l("ID"), "_Kind", 3, "_Addr", a.copy(), "_Qty", n);
            k.put("Stock", k.l("Stock") - n);
            presales.add(0, ps);
            notice(u, "预售订单已提交", "预售订单" + ps.s("OrderCode") + "已提交，请支付定金￥" + deposit + "。");
            return ok(J.of("ID", id, "OrderCode", ps.get("OrderCode"), "PaymentStatus", 0));
        });
        // Status 0 待付定金, 1 待付尾款, 2 已取消, 3 已完成（尾款订单已生成）
        my("/Api/OrderPreSale/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J p : mine(presales, u))
                if (p.s("ProductTitle").contains(r.get("Keyword", ""))) out.add(p.copy().with("IsOpenBuy", openPresale.contains(p.l("SkuID")) ? 1 : 0));
            return ok(pub(Catalogue.page(r, out)));
        });
        my("/Api/OrderPreSale/Cancel/", (r, u) -> {
            J p = one(mine(presales, u), "ID", r.id("ID"));
            if (p.l("Status") != 0) throw new Fail(p.l("Status") == 1 ? "定金已支付，不能取消" : "该预售订单不能取消");
            p.put("Status", 2L);
            J k = db.sku(p.l("SkuID"));
            if (k != null) k.put("Stock", k.l("Stock") + p.l("_Qty"));
            return ok(null, "取消成功");
        });
        my("/Api/Orders/AddFromPreSaleOrder", (r, u) -> {
            J p = one(mine(presales, u), "ID", r.l("PreSaleOrderID", 0));
            if (p.l("Status") != 1) throw new Fail(p.l("Status") == 0 ? "请先支付定金" : "该预售订单不能支付尾款");
            if (!openPresale.contains(p.l("SkuID"))) throw new Fail("尚未开始支付尾款");
            J q = quote(u, Collections.singletonList(J.of("SkuID", p.l("SkuID"), "Quantity", p.l("_Qty"))), true);
            J o = newOrder(u, p.j("_Addr"), q, 0, 0, 0, p.d("PayableAmount")).with("PreSaleOrderID", p.l("ID")).with("PreSaleOrderCode", p.get("OrderCode"));
            p.put("Status", 3L);
            return created(o);
        });
    }

    /** the order lines of a request: the chosen cart lines (CartIDs, e.g. "[12, 15]") or one SKU (buy now) */
    List<J> lines(Req r, J u) {
        Set<Long> ids = ids(r.get("CartIDs", ""));
        if (ids.isEmpty()) return Collections.singletonList(J.of("SkuID", r.l("SkuID", 0), "Quantity", r.l("Quantity", 1), "Source", r.l("Source", 0)));
        List<J> l = new ArrayList<>();
        for (J c : cart(u)) if (ids.contains(c.l("CartID"))) l.add(c);
        if (l.isEmpty()) throw new Fail("请选择要结算的商品");
        return l;
    }

    /**
     * prices lines {SkuID, Quantity, Source}: ConfirmOrderData (totals, express fee, the points a user may use and
     * their worth, the usable vouchers) and, under "_", the order items and what points-only goods need
     */
    J quote(J u, List<J> lines, boolean reserved) {
        List<J> items = new ArrayList<>();
        double total = 0, cap = 0, fullAmount = 0;
        long pts = 0, full = 0;
        boolean free = true;
        for (J l : lines) {
            J k = sku(l.l("SkuID")), p = db.productOfSku(k.l("ID"));
            long n = l.l("Quantity");
            if (n < 1) throw new Fail("购买数量有误");
            if (!reserved && n > k.l("Stock")) throw new Fail(p.s("Title") + "（" + k.s("SpecText") + "）库存不足");
            double price = price(k, l.l("Source")), amount = r2(price * n);
            boolean all = k.l("IsFullPointsExchange") == 1;
            items.add(J.of("ID", db.nextId(), "ProductID", p.l("ID"), "ProductTitle", p.get("Title"), "SkuID", k.l("ID"), "SpecText", k.get("SpecText"),
                    "Quantity", n, "ReturnStatus", 0L, "MarketPrice", k.d("MarketPrice"), "SalePrice", price, "TotalPrice", amount,
                    "MaxConsumePoints", k.l("MaxConsumePoints"), "CommentStatus", 0L, "ImgUrl", k.get("ImgUrl"), "Source", l.l("Source"),
                    "GivePoints", k.l("GivePoints"), "_Cat", p.l("CategoryID"), "_Full", all));
            total += amount;
            free &= p.l("IsFreeShipping") == 1;
            if (all) {
                fullAmount += amount;
                full += k.l("MaxConsumePoints") * n;
            } else {
                pts += k.l("MaxConsumePoints") * n;
                cap += k.d("MaxConsumePointsDeductibleAmount") * n;
            }
        }
        long usable = Math.max(0, Math.min(Math.min(pts, u.l("AccountPoints") - full), Math.round(cap / RATIO)));
        List<J> vs = new ArrayList<>();
        for (J v : mine(vouchers, u))
            if (usable(v, items)) vs.add(J.of("ID", v.l("ID"), "Amount", v.d("Amount"), "MinAmount", v.d("MinAmount"), "StartTime", v.get("StartTime"),
                    "EndTime", v.get("EndTime"), "CategoryTitles", v.get("CategoryTitles")));
        return J.of("TotalAmount", r2(total), "ExpressFee", free ? 0.0 : FEE, "MaxConsumeTotalPoints", usable, "MaxConsumePointsDeductibleAmount", r2(usable * RATIO),
                "VoucherList", vs, "PointsExchangeRatio", RATIO, "_Items", items, "_FullPoints", full, "_FullAmount", r2(fullAmount));
    }

    J newOrder(J u, J a, J q, double voucher, long pts, double ptsAmount, double deposit) {
        long id = db.nextId(), n = 0;
        for (J it : q.list("_Items")) n += it.l("Quantity");
        J o = J.of("ID", id, "OrderCode", code("DD", id), "Status", 0L, "TotalQuantity", n, "PaymentStatus", 0L, "PaymentTime", "",
                "TotalAmount", q.d("TotalAmount"), "ConsumeTotalPointsAmount", ptsAmount, "ConsumeTotalPoints", pts, "VoucherAmount", voucher,
                "ExpressFee", q.d("ExpressFee"), "PayableAmount", r2(q.d("TotalAmount") + q.d("ExpressFee") - voucher - ptsAmount - deposit),
                "PreSaleAmount", deposit, "PreSaleOrderCode", "", "PreSaleOrderID", 0L, "PaymentID", 0L, "PaymentName", "",
                "ExpressID", 0L, "ExpressCode", "", "ExpressName", "", "ExpressNO", "", "ExpressTime", "", "CreateTime", Db.now(), "_U", u.l("ID"), "_Kind", 1);
        for (String k : new String[]{"Reciever", "RecieverPhone", "ProvinceName", "CityName", "CountyName", "Address"}) o.put(k, a.get(k));
        o.put("OrderItems", q.get("_Items"));
        orders.add(0, o);
        return o;
    }

    J created(J o) {
        notice(user(o), "订单已提交", "您的订单" + o.s("OrderCode") + "已提交，应付￥" + o.d("PayableAmount") + "，请尽快付款。");
        return ok(J.of("ID", o.l("ID"), "OrderCode", o.get("OrderCode"), "PaymentStatus", o.l("PaymentStatus")), "下单成功");
    }

    J order(J u, long id) {
        J o = one(mine(orders, u), "ID", id);
        if (o.b("_Deleted")) throw new Fail("订单不存在");
        return o;
    }

    /** an order as the order lists show it (Order: its items under "OrdersItems") */
    static J listed(J o) {
        J c = (J) pub(o);
        c.put("OrdersItems", c.remove("OrderItems"));
        return c;
    }

    // ---------------------------------------------------------------- payment

    void pay() {
        my("/Api/Pay/BalancePay", (r, u) -> {
            J t = payable(r, u);
            if (t.i("_Kind") == 2) throw new Fail("充值请选择支付宝或微信支付");
            double due = due(t);
            if (u.d("AccountBalance") < due) throw new Fail("余额不足");
            u.put("AccountBalance", r2(u.d("AccountBalance") - due));
            paid(t, 3);
            return ok(null, "支付成功");
        });
        // 支付宝 / 微信：服务端只给出由订单生成的支付参数，付款结果由外部通知（测试里是 markPaid）
        my("/Api/Pay/GetAliPayParameter", (r, u) -> {
            J t = payable(r, u).with("_Channel", 1);
            String biz = "{\"out_trade_no\":\"" + t.s("OrderCode") + "\",\"total_amount\":\"" + String.format(java.util.Locale.ROOT, "%.2f", due(t)) + "\",\"subject\":\"" + subject(t) + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String info = "app_id=" + r.get("AppId", "") + "&biz_content=" + java.net.URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=" + java.net.URLEncoder.encode(Accounts.BASE + "/Api/Pay/AliPayNotify", "UTF-8") + "&sign_type=RSA2&timestamp="
                    + java.net.URLEncoder.encode(Db.now(), "UTF-8") + "&version=1.0";
            // The sign here is a base64 SHA-256 digest of the encoded string, made with no key.
            // Alipay's sign_type RSA2 means an SHA256withRSA signature made with the merchant's
            // RSA private key, so Alipay's own check would refuse this OrderInfo.
            return ok(J.of("OrderInfo", info + "&sign=" + java.net.URLEncoder.encode(digest("SHA-256", info, true), "UTF-8")));
        });
        my("/Api/Pay/GetWXPayParameter", (r, u) -> {
            J t = payable(r, u).with("_Channel", 2);
            // The prepay id is built here from the current second and the record's ID, with no
            // call to WeChat Pay. In WeChat Pay's app flow the prepay id comes back from its
            // unified-order call, and the client hands that id to WeChat.
            String nonce = db.newToken(), time = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + time + t.s("ID");
            String signed = "appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + time;
            return ok(J.of("AppId", "YOUR_WX_APP_ID", "PartnerId", "1900000109", "PrepayId", prepay, "Package", "Sign=WXPay", "NonceStr", nonce,
                    "TimeStamp", time, "Sign", digest("MD5", signed + "&key=YOUR_WX_API_KEY", false).toUpperCase()));
        });
        my("/Api/RechargeOrders/Add", (r, u) -> {
            double amount = r2(r.d("Amount", 0));
            if (amount <= 0) throw new Fail("充值金额不能为0");
            long id = db.nextId();
            J c = J.of("ID", id, "OrderCode", code("CZ", id), "Amount", amount, "PaymentStatus", 0L, "CreateTime", Db.now(), "_U", u.l("ID"), "_Kind", 2);
            recharges.add(0, c);
            return ok(J.of("ID", id, "OrderCode", c.get("OrderCode")));
        });
    }

    /** the unpaid order (OrderPayType 1), recharge (2) or presale deposit (3) named by OrderID */
    J payable(Req r, J u) {
        int type = r.i("OrderPayType", 1);
        J t = one(mine(type == 2 ? recharges : type == 3 ? presales : orders, u), "ID", r.l("OrderID", 0));
        if (t.l("PaymentStatus") != 0 || t.l("Status") != 0) throw new Fail("订单已支付或已取消");
        return t;
    }

    static double due(J t) {
        return t.d(t.i("_Kind") == 2 ? "Amount" : "PayableAmount");
    }

    static String subject(J t) {
        return t.i("_Kind") == 2 ? "账户充值" : t.i("_Kind") == 3 ? "预售定金-" + t.s("ProductTitle") : "商城订单" + t.s("OrderCode");
    }

    /** a payment went through: the record moves on, a bill record and a notice are written */
    void paid(J t, int payId) {
        J u = user(t);
        double due = due(t);
        t.with("PaymentStatus", 1L).with("PaymentID", (long) payId).with("PaymentName", PAY[payId]).with("PaymentTime", Db.now());
        if (t.i("_Kind") == 2) {
            u.put("AccountBalance", r2(u.d("AccountBalance") + due));
            bill(u, payId, due, 0, "账户充值（" + PAY[payId] + "）");
            notice(u, "充值成功", "您已成功充值￥" + due + "。");
            return;
        }
        t.put("Status", 1L);
        bill(u, payId, -due, 0, subject(t) + "（" + PAY[payId] + "）");
        notice(u, t.i("_Kind") == 3 ? "定金支付成功" : "订单支付成功", subject(t) + "已支付￥" + due + "，" + (t.i("_Kind") == 3 ? "开放尾款支付后请及时付款。" : "我们会尽快为您发货。"));
    }

    // ---------------------------------------------------------------- after-sale and comments

    void afterSale() {
        // 可申请售后的订单：待发货、待收货，以及发货不超过 30 天的已完成订单（同订单页的判断）；Keyword 是订单号
        my("/Api/Orders/ApplyRefundList", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J o : mine(orders, u))
                if (!o.b("_Deleted") && o.s("OrderCode").contains(r.get("Keyword", "")) && o.l("Status") >= 1 && o.l("Status") <= 3
                        && (o.l("Status") < 3 || (System.currentTimeMillis() - Db.parseTime(o.s("ExpressTime"))) / 86400000L <= 30)) out.add(listed(o));
            return ok(Catalogue.page(r, out));
        });
        // 申请售后：OrderItemID、ServiceType（1 退货 2 维修 3 换货）、Remark、图片（ImgUrls 逗号分隔的已上传地址，或随请求上传的文件）
        my("/Api/OrderReturn/Add", (r, u) -> {
            J o = null, it = null;
            for (J x : mine(orders, u)) for (J y : x.list("OrderItems")) if (y.l("ID") == r.l("OrderItemID", 0)) {
                o = x;
                it = y;
            }
            if (it == null || o.b("_Deleted")) throw new Fail("订单商品不存在");
            if (o.l("Status") < 1 || o.l("Status") > 3) throw new Fail("该订单不能申请售后");
            if (it.l("ReturnStatus") == 1) throw new Fail("该商品的售后正在处理中");
            long id = db.nextId();
            J rt = J.of("ID", id, "OrderCode", o.get("OrderCode"), "CreateTime", Db.now(), "ProductID", it.l("ProductID"), "ProductTitle", it.get("ProductTitle"),
                    "SkuID", it.l("SkuID"), "SpecText", it.get("SpecText"), "ImgUrl", it.get("ImgUrl"), "ServiceType", (long) r.i("ServiceType", 1), "Status", 0L,
                    "Remark", r.get("Remark", ""), "ImageList", images(r), "OrderReturnStep", new ArrayList<J>(), "_U", u.l("ID"), "_Item", it);
            it.put("ReturnStatus", 1L);
            step(rt, name(u), "提交售后申请" + (r.get("Remark", "").isEmpty() ? "" : "：" + r.get("Remark")));
            returns.add(0, rt);
            return ok(J.of("ID", id), "申请已提交");
        });
        my("/Api/OrderReturn/List", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J rt : mine(returns, u)) {
                J c = (J) pub(rt);
                c.remove("OrderReturnStep");
                out.add(c);
            }
            return ok(Catalogue.page(r, out));
        });
        my("/Api/OrderReturn/Details/", (r, u) -> ok(pub(one(mine(returns, u), "ID", r.id("ID")))));
        my("/Api/OrderReturn/ExpressNO", (r, u) -> {
            J rt = ret(r, u, 1, 0);
            rt.put("ReturnExpressNO", r.need("ReturnExpressNO", "请填写快递单号"));
            step(rt.with("Status", 2L), name(u), "已寄回商品，快递单号：" + rt.s("ReturnExpressNO"));
            return ok(null, "提交成功");
        });
        my("/Api/OrderReturn/BankAccount", (r, u) -> {
            J rt = ret(r, u, 5, 1);
            rt.put("_Bank", r.need("BankAccount", "请填写退款账号"));
            step(rt.with("Status", 8L), name(u), "已填写退款账号，等待退款");
            return ok(null, "提交成功");
        });
        my("/Api/OrderReturn/CheckGood", (r, u) -> {
            J rt = ret(r, u, 4, 2);
            step(rt.with("Status", 5L), name(u), "已确认收到维修后的商品");
            rt.j("_Item").put("ReturnStatus", 2L);
            return ok(null, "确认成功");
        });
        // 评价：已完成订单里尚未评价的商品
        my("/Api/OrderItems/WaitCommentList", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J o : mine(orders, u))
                if (o.l("Status") == 3 && !o.b("_Deleted"))
                    for (J it : o.list("OrderItems")) if (it.l("CommentStatus") == 0) out.add(((J) pub(it)).with("row_number", out.size() + 1));
            return ok(Catalogue.page(r, out));
        });
        // 评价一件商品：路径上是订单商品 ID；Content、Star（1-5）、图片同售后申请
        my("/Api/OrderItemComment/Add/", (r, u) -> {
            J it = null;
            for (J o : mine(orders, u)) if (o.l("Status") == 3 && !o.b("_Deleted")) for (J y : o.list("OrderItems")) if (y.l("ID") == r.id("OrderItemID")) it = y;
            if (it == null) throw new Fail("订单商品不存在或订单未完成");
            if (it.l("CommentStatus") != 0) throw new Fail("该商品已评价");
            List<J> imgs = new ArrayList<>();
            for (String url : images(r)) imgs.add(J.of("ImgUrl", url));
            long id = db.nextId();
            db.comments.add(0, J.of("ID", id, "ProductID", it.l("ProductID"), "SkuID", it.l("SkuID"), "ProductTitle", it.get("ProductTitle"), "SpecText", it.get("SpecText"),
                    "ImgUrl", it.get("ImgUrl"), "UserName", name(u), "UserAvatar", u.get("Avatar"), "Content", r.need("Content", "请输入评价内容"),
                    "CreateTime", Db.now(), "Star", (long) Math.max(1, Math.min(5, r.i("Star", 5))), "ImageList", imgs, "Status", 0L, "UserID", u.l("ID"), "OrderItemID", it.l("ID")));
            it.put("CommentStatus", 1L);
            return ok(J.of("ID", id), "评价成功");
        });
        my("/Api/OrderItemComment/PrivateList/", (r, u) -> {
            List<J> out = new ArrayList<>();
            for (J c : db.comments) if (c.l("UserID") == u.l("ID")) out.add(c);
            return ok(Catalogue.page(r, out));
        });
        my("/Api/OrderItemComment/Details/", (r, u) -> {
            for (J c : db.comments)
                if (c.l("ID") == r.id("ID") && c.l("UserID") == u.l("ID")) {
                    List<Object> imgs = new ArrayList<>();
                    for (J i : c.list("ImageList")) imgs.add(i.get("ImgUrl"));
                    return ok(c.copy().with("Title", c.get("ProductTitle")).with("ImageList", imgs).with("CommentType", imgs.isEmpty() ? 0 : 1));
                }
            throw new Fail("评价不存在");
        });
        // 物流查询（外部的快递查询接口，经 HTTPS 代理到这里）：按运单号找到发货的订单
        s.route(OrdersTls.HOST + "/cexpress", r -> {
            if (r.header("Authorization") == null || !r.header("Authorization").startsWith("APPCODE ")) return J.of("code", "401", "msg", "缺少AppCode");
            for (J o : orders)
                if (!o.s("ExpressNO").isEmpty() && o.s("ExpressNO").equals(r.get("no")))
                    return J.of("code", "OK", "no", o.get("ExpressNO"), "type", o.get("ExpressCode"), "name", o.get("ExpressName"), "list", o.list("_Track"));
            return J.of("code", "205", "msg", "没有查到单号" + r.get("no", "") + "的物流信息");
        });
    }

    /** the user's after-sale request named by ID, which must be at this status (and of this ServiceType, unless 0) */
    J ret(Req r, J u, int status, int type) {
        J rt = one(mine(returns, u), "ID", r.l("ID", 0));
        if (rt.l("Status") != status || type != 0 && rt.l("ServiceType") != type) throw new Fail("当前状态：" + RETURN[rt.i("Status")] + "，不能进行此操作");
        return rt;
    }

    void step(J rt, String who, String remark) {
        rt.list("OrderReturnStep").add(0, J.of("ID", db.nextId(), "UserName", who, "Remark", remark, "CreateTime", Db.now()));
    }

    /** uploaded images of a request: ImgUrls (comma separated) and files sent with it */
    List<String> images(Req r) {
        List<String> out = new ArrayList<>();
        for (String url : r.get("ImgUrls", "").split(",")) if (!url.trim().isEmpty()) out.add(url.trim());
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) out.add(Accounts.store(db, f.getValue(), r.get(f.getKey() + ".filename")));
        return out;
    }

    // ---------------------------------------------------------------- personal pages

    void personal() {
        my("/Api/Notification/List", (r, u) -> ok(pub(Catalogue.page(r, mine(notices, u)))));
        my("/Api/Notification/AllMarkRead", (r, u) -> {
            for (J n : mine(notices, u)) n.put("IsRead", 1L);
            return ok(null, "已全部标为已读");
        });
        s.route("/NotificationH5/Details/", r -> {
            J n = find(notices, r.id("ID"));
            if (n == null) throw new Fail("消息不存在");
            n.put("IsRead", 1L);
            return Catalogue.html(n.s("Title"), "<p>" + n.s("CreateTime") + "</p><p>" + n.s("_Content") + "</p>");
        });
        // PaymentID 5 积分记录，-5 其余（资金记录）；Keyword 查说明
        my("/Api/UserBillRecord/List/", (r, u) -> {
            int pay = r.i("PaymentID", 0);
            List<J> out = new ArrayList<>();
            for (J b : mine(bills, u))
                if ((pay == 0 || (pay > 0 ? b.l("PaymentID") == pay : b.l("PaymentID") != -pay)) && b.s("Remark").contains(r.get("Keyword", ""))) out.add(b);
            return ok(pub(Catalogue.page(r, out)));
        });
        s.route("/Api/GuestBook/Add", r -> {
            J u = r.userOrNull();
            suggestions.add(J.of("ID", db.nextId(), "Content", r.need("Content", "请输入您的意见或建议"), "Contact", r.get("Contact", u == null ? "" : u.s("Phone")),
                    "UserID", u == null ? 0 : u.l("ID"), "CreateTime", Db.now()));
            return ok(null, "提交成功，感谢您的反馈");
        });
    }

    /** fills the user's counts into a USERS_PERSONALINFO reply */
    void counts(J info) {
        long[] n = new long[5];
        for (J o : orders)
            if (o.l("_U") == info.l("ID") && !o.b("_Deleted")) {
                if (o.l("Status") < 3) n[(int) o.l("Status")]++;
                if (o.l("Status") == 3) for (J it : o.list("OrderItems")) if (it.l("CommentStatus") == 0) n[3]++;
            }
        for (J v : vouchers) if (v.l("_U") == info.l("ID") && state(v) == 1) n[4]++;
        info.with("OrderWaitPayCount", n[0]).with("OrderWaitSendGoodsCount", n[1]).with("OrderWaitReceiveGoodsCount", n[2])
                .with("OrderWaitCommentCount", n[3]).with("VoucherWaitUseCount", n[4]);
    }

    void notice(J u, String title, String content) {
        long id = db.nextId();
        notices.add(0, J.of("ID", id, "Title", title, "Url", Accounts.BASE + "/NotificationH5/Details/" + id, "CreateTime", Db.now(), "IsRead", 0L,
                "_Content", content, "_U", u.l("ID")));
    }

    void bill(J u, int payId, double amount, long points, String remark) {
        bills.add(0, J.of("ID", db.nextId(), "PaymentID", (long) payId, "Amount", r2(amount), "Points", points, "Remark", remark, "CreateTime", Db.now(), "_U", u.l("ID")));
    }

    void track(J o, String content) {
        o.list("_Track").add(0, J.of("time", Db.now(), "content", content));
    }

    // ---------------------------------------------------------------- helpers

    List<J> mine(List<J> all, J u) {
        List<J> out = new ArrayList<>();
        for (J j : all) if (j.l("_U") == u.l("ID")) out.add(j);
        return out;
    }

    static J one(List<J> l, String key, long id) {
        for (J j : l) if (j.l(key) == id) return j;
        throw new Fail("记录不存在");
    }

    static J find(List<J> l, long id) {
        for (J j : l) if (j.l("ID") == id) return j;
        return null;
    }

    J user(J record) {
        return db.users.get(record.l("_U"));
    }

    static String name(J u) {
        String n = u.s("NickName");
        return n == null || n.isEmpty() ? u.s("Phone") : n;
    }

    /** the numbers in a text such as "12,15" or "[12, 15]" */
    static Set<Long> ids(String s) {
        Set<Long> out = new LinkedHashSet<>();
        if (s != null) for (String t : s.split("\\D+")) if (!t.isEmpty()) out.add(Long.parseLong(t));
        return out;
    }

    static String code(String prefix, long id) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String digest(String alg, String text, boolean base64) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance(alg).digest(text.getBytes("UTF-8"));
        if (base64) return java.util.Base64.getEncoder().encodeToString(d);
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** a copy without the server's own "_" keys, through lists and nested objects */
    static Object pub(Object o) {
        if (o instanceof J) {
            J c = new J();
            for (Map.Entry<String, Object> e : ((J) o).entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), pub(e.getValue()));
            return c;
        }
        if (!(o instanceof List)) return o;
        List<Object> l = new ArrayList<>();
        for (Object x : (List<?>) o) l.add(pub(x));
        return l;
    }

    // ---------------------------------------------------------------- merchant-side calls for tests and tries

    /** sets the balance of the user with this phone */
    public void setBalance(String phone, double balance) {
        synchronized (db) {
            db.byPhone(phone).put("AccountBalance", balance);
        }
    }

    public void setPoints(String phone, long points) {
        synchronized (db) {
            db.byPhone(phone).put("AccountPoints", points);
        }
    }

    /** puts quantity of a SKU into the cart of the user with this phone, as adding it in the app does */
    public void addToCart(String phone, long skuId, long quantity) {
        synchronized (db) {
            addCart(db.byPhone(phone), sku(skuId), quantity, 0, false);
        }
    }

    /** the record (order, presale or recharge) with this code, live */
    public J byCode(String code) {
        synchronized (db) {
            for (List<J> l : java.util.Arrays.asList(orders, presales, recharges)) for (J j : l) if (j.s("OrderCode").equals(code)) return j;
            throw new IllegalArgumentException("no order " + code);
        }
    }

    /** the outside payment (Alipay / WeChat, the channel the app asked parameters for) of an order, presale deposit or recharge went through */
    public void markPaid(String orderCode) {
        synchronized (db) {
            J t = byCode(orderCode);
            if (t.l("PaymentStatus") != 0 || t.l("Status") != 0) throw new IllegalStateException(orderCode + " is paid or cancelled");
            paid(t, t.l("_Channel") == 0 ? 1 : t.i("_Channel"));
        }
    }

    /** ships a paid order: express is a company code or name of EXPRESS (SF 顺丰速运, ZTO 中通快递, YTO 圆通速递) */
    public void ship(String orderCode, String express, String expressNo) {
        synchronized (db) {
            J o = byCode(orderCode);
            if (o.l("Status") != 1) throw new IllegalStateException(orderCode + " is not waiting to be shipped");
            for (String[] e : EXPRESS)
                if (e[1].equalsIgnoreCase(express) || e[2].equals(express)) {
                    o.with("Status", 2L).with("ExpressID", Long.parseLong(e[0])).with("ExpressCode", e[1]).with("ExpressName", e[2])
                            .with("ExpressNO", expressNo).with("ExpressTime", Db.now());
                    track(o, "【" + e[2] + "】商家已发货，运单号" + expressNo);
                    notice(user(o), "订单已发货", "您的订单" + orderCode + "已由" + e[2] + "发出，运单号" + expressNo + "。");
                    return;
                }
            throw new IllegalArgumentException("no express company " + express);
        }
    }

    /** a further step of a parcel's journey, newest first in the tracking reply */
    public void track(String expressNo, String content) {
        synchronized (db) {
            for (J o : orders) if (o.s("ExpressNO").equals(expressNo)) track(o, content);
        }
    }

    /** lets buyers of this presale SKU pay the balance */
    public void openPresale(long skuId) {
        synchronized (db) {
            openPresale.add(skuId);
        }
    }

    /** the merchant moves an after-sale request to a status (see RETURN) with a remark; 5 finishes it, 6 and 7 let the item be applied for again */
    public void afterSale(long returnId, int status, String remark) {
        synchronized (db) {
            J rt = find(returns, returnId);
            step(rt.with("Status", (long) status), "商家", remark == null ? RETURN[status] : remark);
            if (status == 5 || status >= 6 && status <= 7) rt.j("_Item").put("ReturnStatus", status == 5 ? 2L : 0L);
            notice(user(rt), "售后进度更新", "您的售后申请（订单" + rt.s("OrderCode") + "）当前状态：" + RETURN[status] + "。");
        }
    }
}
