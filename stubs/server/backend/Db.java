package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's state, in memory for the life of the process: the seed catalogue (seed.json beside
 * this class), the users and their sessions, codes sent, uploads, favourites and browse records.
 * Every handler runs holding the lock on this object.
 */
public class Db {
    /** the whole seed file; lists are reached with seed.list("Products") etc. (see seed.json for the keys) */
    public final J seed;
    /** when the process started: seed times given in hours are counted from here */
    public final long started = System.currentTimeMillis();

    public final Map<Long, J> users = new LinkedHashMap<>();
    /** Token -> user; SingleSignOn (sent back by the app as DevIdentity) -> user */
    public final Map<String, J> tokens = new HashMap<>(), bySso = new HashMap<>();
    /** user ID -> password (kept apart so it never shows in a reply) */
    public final Map<Long, String> passwords = new HashMap<>();
    /** phone -> the last SMS code sent; with the kind and time it was sent */
    public final Map<String, String> sms = new HashMap<>();
    final Map<String, String> smsKind = new HashMap<>();
    final Map<String, Long> smsAt = new HashMap<>();
    /** ImageID -> captcha text */
    final Map<String, String> imageCodes = new HashMap<>();
    String lastImageCode;
    /** third-party open id -> user ID */
    final Map<String, Long> openIds = new HashMap<>();
    /** stored uploads by file name, served at /Upload/name */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** user ID -> favourite product IDs, in the order added */
    public final Map<Long, LinkedHashSet<Long>> favourites = new HashMap<>();
    /** user ID -> browse records {ProductID, BrowseTime}, newest first */
    public final Map<Long, List<J>> browse = new HashMap<>();
    /** product comments {ID, ProductID, ...GoodsComment keys}; salesman comments; salesman likes (userID:salesmanID) */
    public final List<J> comments = new ArrayList<>(), salesmanComments = new ArrayList<>();
    final java.util.Set<String> likes = new java.util.HashSet<>();
    private long nextId = 10000;
    /** fills a copy of the user in the PERSONALINFO reply with order/voucher counts (OrderWaitPayCount ...); part 2 sets it */
    public java.util.function.Consumer<J> personalInfo = u -> { };

    Db() {
        try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            seed = (J) J.parse(new String(b.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // 活动时间在种子数据里以相对于启动时刻的小时数给出
        for (String k : new String[]{"Specials", "VoucherPool"})
            for (J j : seed.list(k)) {
                String t = k.equals("Specials") ? "Date" : "Time";
                j.put("Start" + t, time(started + (long) (j.d("StartHours") * 3600000)));
                j.put("End" + t, time(started + (long) (j.d("EndHours") * 3600000)));
            }
        for (J p : seed.list("Products")) {
            List<?> imgs = (List<?>) p.get("ImageList");
            p.put("ImgUrl", imgs == null || imgs.isEmpty() ? "" : imgs.get(0));
            for (J k : p.list("SkuList")) if (k.get("ImgUrl") == null) k.put("ImgUrl", p.get("ImgUrl"));
        }
        for (J c : seed.list("ProductComments")) comments.add(c);
        for (J c : seed.list("SalesmanComments")) salesmanComments.add(c);
    }

    /** a fresh id for anything created (users, orders, comments ...) */
    public long nextId() {
        return ++nextId;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s);
        }
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    /** the item with this ID in a seed list (e.g. find("Salesmen", 3)), or null */
    public J find(String list, long id) {
        for (J j : seed.list(list)) if (j.l("ID") == id) return j;
        return null;
    }

    public J product(long id) {
        return find("Products", id);
    }

    /** a SKU (from a product's SkuList) by its ID, or null */
    public J sku(long skuId) {
        J p = productOfSku(skuId);
        if (p != null) for (J s : p.list("SkuList")) if (s.l("ID") == skuId) return s;
        return null;
    }

    public J productOfSku(long skuId) {
        for (J p : seed.list("Products")) for (J s : p.list("SkuList")) if (s.l("ID") == skuId) return p;
        return null;
    }

    /** whether a category is the given one or lies under it */
    public boolean inCategory(long categoryId, long ancestorId) {
        for (J c; categoryId != 0; categoryId = c.l("ParentID")) {
            if (categoryId == ancestorId) return true;
            if ((c = find("Categories", categoryId)) == null) break;
        }
        return false;
    }

    /** the entry {ID, ProductID, SkuID, SpecialPrice} of a special running now that sells this SKU, or null */
    public J runningSpecial(long skuId) {
        long now = System.currentTimeMillis();
        for (J sp : seed.list("Specials"))
            if (parseTime(sp.s("StartDate")) <= now && now < parseTime(sp.s("EndDate")))
                for (J m : sp.list("Products")) if (m.l("SkuID") == skuId) return m;
        return null;
    }

    public J byPhone(String phone) {
        for (J u : users.values()) if (phone != null && phone.equals(u.s("Phone"))) return u;
        return null;
    }

    public boolean isFavourite(J user, long productId) {
        return user != null && favourites.containsKey(user.l("ID")) && favourites.get(user.l("ID")).contains(productId);
    }

    /** records a visit to a product (once per product, newest first) */
    public void browse(J user, long productId) {
        List<J> l = browse.get(user.l("ID"));
        if (l == null) browse.put(user.l("ID"), l = new ArrayList<>());
        for (int i = 0; i < l.size(); i++) if (l.get(i).l("ProductID") == productId) l.remove(i--);
        l.add(0, J.of("ProductID", productId, "BrowseTime", now()));
    }

    /** one page of a list: PageIndex from 1 */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }
}
