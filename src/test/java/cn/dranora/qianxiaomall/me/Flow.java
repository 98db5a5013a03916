package cn.dranora.qianxiaomall.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import backend.J;
import backend.MallServer;
import backend.Orders;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Base of the Me-tab job tests: the stand-in per test, reaching the Me tab, stepping through screens, earlier sessions' calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class Flow {
    /**
     * This is the user every test signs in as.
     */
    static final String PHONE = "13800000001";
    /**
     * Controllers are kept per screen so back and leave can drive its lifecycle. Only screens
     * built by next() can be passed to them.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    MallServer server;
    Orders orders;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = Backend.start();
        orders = Orders.of(server);
        // The token lets call() act as this user.
        token = Backend.signIn(server, PHONE).s("Token");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** the signed-in user's app booted (as a fresh process) and switched to the Me tab */
    Activity meTab() throws Exception {
        Activity main = StartApp.boot();
        // Drains what the boot started, so next() later sees only screens started by clicks.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // MainActivity's permission request
        }
        click(main, R.id.ll_me);
        return main;
    }

    /** clicks a view and lets what it sends come back */
    static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    static void click(View v) throws Exception {
        v.performClick();
        // Waits until the replies to what the click sent have been handled.
        Backend.settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** clicks a view of the activity and builds the screen the click starts */
    <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return next(from);
    }

    /** builds the screen started last (with its intent) and lets its requests come back */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        ActivityController<T> c;
        // the first frames are drawn before the replies come back
        synchronized (server.db) {
            c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // 50 ms of main-looper time lets posted drawing run before any reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        screens.put(c.get(), c);
        Backend.settle();
        return c.get();
    }

    /** the user comes back to a screen from one it opened */
    void back(Activity a) throws Exception {
        // Runs the lifecycle of a screen the user returns to, so onRestart and onResume reload it.
        screens.get(a).pause().stop().restart().start().resume();
        Backend.settle();
    }

    /** the user goes back from a screen: it finishes and is destroyed */
    void leave(Activity a) throws Exception {
        // The back press finishes the screen before it is destroyed.
        a.onBackPressed();
        screens.get(a).pause().stop().destroy();
        Backend.settle();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** a view of row i as the list's adapter draws it */
    static View inRow(AdapterView<?> list, int i, int id) {
        // A null convertView makes the adapter build a fresh row each time.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** the last dialog of this class that was shown */
    static <T extends Dialog> T dialog(Class<T> cls) {
        // The last match wins, and the result is null when no such dialog was shown.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d)) {
                found = cls.cast(d);
            }
        }
        return found;
    }

    /** pulls the activity's SmartPullableLayout down (refresh) or up (load more) */
    static void pull(Activity a, boolean up) throws Exception {
        Backend.pull(a.findViewById(R.id.smart_pullable_layout), up);
    }

    /** a call of the signed-in user to the stand-in, as the app made it in an earlier session; its Data (fails unless Code is 0) */
    Object call(String path, Object... kv) throws Exception {
        return Backend.call(server, token, path, kv);
    }

    /** an address saved earlier (Beijing, Chaoyang: a municipality, so no CityID) */
    J address(String receiver) throws Exception {
        // CityID is sent empty. The user's first address comes first in the list.
        return (J) call("/Api/UserAddress/EditOrAdd", "Reciever", receiver, "RecieverPhone", "13900000000", "ProvinceID", 110000,
                "CityID", "", "CountyID", 110105, "Address", "建国路1号");
    }

    /** an order of one SKU bought earlier to the first address; returns {ID, OrderCode} */
    J order(long skuId) throws Exception {
        // The order goes to the first address in the saved list.
        J a = (J) ((List<?>) call("/Api/UserAddress/List")).get(0);
        return (J) call("/Api/Orders/Add", "SkuID", skuId, "Quantity", 1, "AddressID", a.s("ID"));
    }
}
