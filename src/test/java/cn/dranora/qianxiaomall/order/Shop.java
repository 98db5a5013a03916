package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.J;
import backend.MallServer;
import backend.Orders;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;
import cn.dranora.qianxiaomall.activity.PhotoActivity;
import cn.dranora.qianxiaomall.entity.Order;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the order tests: the stand-in, earlier sessions' calls straight to it, and stepping through screens. */
@RunWith(RobolectricTestRunner.class)
abstract class Shop {
    static final String PHONE = "13800000001";
    /**
     * Each screen built by open, keyed to its controller so back and leave can drive its
     * lifecycle. A screen not built by open gives null here, and back or leave then fails. The map
     * is emptied before every test.
     */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();
    /**
     * Set only by signIn, against the current server. startServer leaves it as it is, so a test
     * signs in before its first api call.
     */
    private static String token;
    static MallServer server;

    /** a call of the signed-in user straight to the stand-in (as in an earlier session); its Data, unless Code is not 0 */
    static Object api(String path, Object... kv) throws Exception {
        return Backend.call(server, token, path, kv);
    }

    @Before
    public void startServer() throws Exception {
        SCREENS.clear();
        server = Backend.start();
    }

    @After
    public void closeServer() throws Exception {
        server.close();
    }

    /** the merchant-side calls of the stand-in */
    static Orders merchant() {
        return Orders.of(server);
    }

    static void signIn() {
        token = Backend.signIn(server, PHONE).s("Token");
    }

    /** the user's default address, made as NewAddressActivity saves one */
    static J address() throws Exception {
        return (J) api("/Api/UserAddress/EditOrAdd", "Reciever", "张三", "RecieverPhone", "13900000000", "ProvinceID", 110000,
                "CityID", "", "CountyID", 110105, "Address", "建国路1号");
    }

    /** an order of one SKU (bought now) to the first address; returns its ID */
    static long order(long skuId, int quantity) throws Exception {
        // Uses the first listed address, so address() must have run first; with none, get(0)
        // throws.
        J a = (J) ((List<?>) api("/Api/UserAddress/List")).get(0);
        return ((J) api("/Api/Orders/Add", "SkuID", skuId, "Quantity", quantity, "AddressID", a.s("ID"))).l("ID");
    }

    /** moves an order on (0 leaves it): to 1 paid (by balance), 2 shipped (SF + its ID), 3 received, or 4 cancelled; returns its code */
    static String status(long id, int status) throws Exception {
        String code = ((J) api("/Api/Orders/Details/" + id)).s("OrderCode");
        // 0 and 4 skip payment, so a cancelled order is never paid first.
        if (status == 0 || status == 4) {
            if (status == 4) {
                api("/Api/Orders/Cancel/" + id);
            }
            return code;
        }
        // Each step builds on the last, so 3 pays, ships and confirms. The balance is set first so
        // that the balance payment never falls short. Any status above 2, such as 5, goes as far
        // as received.
        merchant().setBalance(PHONE, 100000);
        api("/Api/Pay/BalancePay", "OrderID", id, "OrderPayType", 1);
        if (status > 1) {
            // Shipping goes by order code, not ID. Order 42 gets the tracking number "SF42".
            merchant().ship(code, "SF", "SF" + id);
        }
        if (status > 2) {
            api("/Api/Orders/ConfirmReceipt/" + id);
        }
        return code;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c;
        synchronized (server.db) {    // the first frames are drawn while the replies are on their way
            c = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Registered before idle so that back and leave can find it. idle runs after the lock is
        // released and lets the replies in.
        SCREENS.put(c.get(), c);
        idle();
        return c.get();
    }

    /** the screen a button of the goods detail (opened as ChangeToUtil.toGoodsDetail opens it) opens */
    static <T extends Activity> T fromGoods(String goodsId, String skuId, String button, Class<T> cls) throws Exception {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsId", goodsId).putExtra("SkuID", skuId).putExtra("source", 0));
        click(detail, button);
        return next(detail, cls);
    }

    /** an order's detail screen, opened as ChangeToUtil.toOrderDetail opens it */
    static OrderDetailActivity detail(long orderId) throws Exception {
        // The extra is an int, so an ID above 2147483647 would be cut.
        return open(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", (int) orderId));
    }

    /** a 1x1 PNG, the picture the user picks */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** adds a photo as the user does: 添加图片, 从相册获取, a picture picked in the gallery; PhotoActivity uploads it */
    static void photo(Activity a) throws Exception {
        a.findViewById(R.id.tv_add_photo).performClick();
        // The dialog's button text must show exactly once, as click requires.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册获取");
        PhotoActivity photo = next(a, PhotoActivity.class);
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), PNG);
        // The gallery's answer goes to PhotoActivity first. idle lets it finish the upload before
        // its result is passed on.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        // receiveResult finds a's request by the intent that started PhotoActivity, so a gets its
        // own request code back.
        shadowOf(a).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    /** the user comes back to a screen from the one it opened */
    static void back(Activity a) throws Exception {
        // Passes through restart, as when the screen on top of it finishes, so reloads done on
        // restart or resume run.
        SCREENS.get(a).pause().stop().restart().start().resume();
        idle();
    }

    /** the user goes back from a screen: it finishes and is destroyed */
    static void leave(Activity a) throws Exception {
        // onBackPressed lets the screen finish itself; the controller then runs the rest of the
        // lifecycle.
        a.onBackPressed();
        SCREENS.get(a).pause().stop().destroy();
        idle();
    }

    /** builds the screen the activity started last (fails when none was started) */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return open(expected, Backend.started(from, expected));
    }

    /** replies answered, then the frames they cause drawn */
    static void idle() throws Exception {
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The second settle answers requests sent by the frames just drawn.
        Backend.settle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** the texts of these views, joined by spaces */
    static String text(Activity a, int... ids) {
        // Each text is preceded by a space, and the first space is cut: texts "A" and "B" give "A
        // B". With no ids, substring throws, since there is nothing to cut.
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(' ').append(((TextView) a.findViewById(id)).getText());
        }
        return b.substring(1);
    }

    /** the view the adapter of the list (R.id.listview) makes for row i, as it would be shown */
    static View rowView(View root, int i) {
        ListView list = (ListView) root.findViewById(R.id.listview);
        // A null convertView makes a fresh row on each call, so reads and clicks never touch the
        // row the ListView shows.
        return list.getAdapter().getView(i, null, list);
    }

    static List<String> row(View root, int i) {
        return StartApp.texts(rowView(root, i));
    }

    /** clicks a view of row i */
    static void tap(View root, int i, int viewId) throws Exception {
        rowView(root, i).findViewById(viewId).performClick();
        idle();
    }

    static int count(View root) {
        return ((ListView) root.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /** the codes of the orders listed */
    static List<String> codes(View root) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(root); i++) {
            // Every item must be an Order.DataOrderBean, or the cast fails.
            out.add(((Order.DataOrderBean) ((ListView) root.findViewById(R.id.listview)).getAdapter().getItem(i)).OrderCode);
        }
        return out;
    }

    /** the shown views with this text, in screen order */
    static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        // isShown counts hidden ancestors too, so nothing under a hidden view is matched.
        if (!root.isShown()) {
            return out;
        }
        // Parents come before children, depth first, which gives screen order. The match is on the
        // whole text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** clicks the only shown view with this text, then lets replies come in */
    static void click(Activity a, String text) throws Exception {
        click(root(a), text);
    }

    static void click(View root, String text) throws Exception {
        List<TextView> v = withText(root, text);
        // No match or several matches fail, for example with "0 views show 确定", instead of
        // clicking one of them.
        if (v.size() != 1) {
            throw new AssertionError(v.size() + " views show " + text);
        }
        v.get(0).performClick();
        idle();
    }

    /**
     * Steps over a shown list tab (of the screen a) whose server list has more than one page: a failed
     * load-more is asked for again by the next pull-up, which then shows more rows in all. Then the
     * server has no rows (the app holds another user's session): a refresh, and later coming back and a
     * refresh in a row, show no row and one empty view; coming back with rows again shows none.
     */
    static void failedAndEmptyLoads(Activity a, Fragment tab, String route, int more) throws Exception {
        // The tab must be the pull listener, or this cast fails.
        SmartPullableLayout.OnPullListener pull = (SmartPullableLayout.OnPullListener) tab;
        ListView list = (ListView) tab.getView().findViewById(R.id.listview);
        // Only the next request on this route gets the 500. The retry by the second pull-up
        // therefore gets the real page.
        server.answerOnce(route, new MockResponse().setResponseCode(500));
        pull.onPullUp();
        idle();
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        pull.onPullUp();
        idle();
        assertEquals(more, list.getCount());

        SPUtils session = SPUtils.newIntance(RuntimeEnvironment.getApplication());
        String mine = session.getToken();
        // The second account takes over the saved session, and the server answers with that
        // account's empty lists.
        session.saveToken(server.account("13800000002", "123456").s("Token"));
        pull.onPullDown();
        idle();
        assertEquals(0, list.getCount());
        assertEquals(1, withText(tab.getView(), "暂无数据").size());
        // Rows are loaded again under the user's own session before the next switch, so the later
        // check sees them go.
        session.saveToken(mine);
        pull.onPullDown();
        idle();
        session.saveToken(server.account("13800000002", "123456").s("Token"));
        // Coming back alone reloads the list, so the rows are gone before any pull.
        back(a);
        assertEquals(0, list.getCount());
        pull.onPullDown();
        idle();
        assertEquals(1, withText(tab.getView(), "暂无数据").size());
        session.saveToken(mine);
        // With the user's own session back, coming back alone fills the list again and removes the
        // empty view.
        back(a);
        assertEquals(10, list.getCount());
        assertEquals(0, withText(tab.getView(), "暂无数据").size());
    }
}
