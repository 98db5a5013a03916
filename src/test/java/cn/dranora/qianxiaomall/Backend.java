package cn.dranora.qianxiaomall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.J;
import backend.MallServer;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.util.ReflectionHelpers;

/** Starts the backend stand-in on loopback and points the app's HTTP and HTTPS at it through the JVM proxy settings. */
public final class Backend {
    private static final OkHttpClient DIRECT = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    private Backend() {
    }

    /**
     * Also points the https proxy and the trust store at the stand-in's HTTPS side (OrdersTls): the app's one OkHttp client
     * takes the trust store when it is built, at the app's first request after this.
     */
    public static MallServer start() throws Exception {
        // Runs before anything builds MainActivity, so this test's activity gets new tab fragments
        // rather than ones left in the static field by an earlier activity.
        forgetTabs();
        MallServer server = MallServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.tls.useAsProxy();
        return server;
    }

    /** As in a fresh process: the tab fragments that FragmentFactory keeps are made anew. */
    public static void forgetTabs() {
        ReflectionHelpers.setStaticField(FragmentFactory.class, "fragmentFactory", null);
    }

    /**
     * A user who registered and logged in earlier: the account on the stand-in, and the app holding
     * its session as LoginActivity leaves it (token, device identity, phone and the saved user).
     */
    public static J signIn(MallServer server, String phone) {
        J account = server.account(phone, "123456");
        Context context = MyApplication.getInstances();
        SPUtils.newIntance(context).saveToken(account.s("Token"));
        SPUtils.newIntance(context).saveDevIdentity(account.s("SingleSignOn"));
        SPUtils.newIntance(context).savePhone(phone);
        MyApplication.getInstances().saveUser(new Gson().fromJson(MallServer.GSON.toJson(account), User.class));
        return account;
    }

    /** Runs the main looper (where replies arrive from OkHttp's threads) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds with a 10 ms sleep give the 10 s limit, plus the time the idling and the
        // condition take.
        for (int i = 0; i < 1000; i++) {
            // Idles before each check so that replies posted from OkHttp's threads have run when
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets every request in flight or queued come back and its callbacks run on the main looper (queued first: a finishing call leaves running before it starts a queued one). */
    public static void settle() throws Exception {
        // Only the app's OkHttpUtils client is counted; DIRECT calls run synchronously and never
        // show up here.
        final Dispatcher http = OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A callback that starts a new request raises the counts again, so a chain of
                // requests is waited out as a whole.
                return http.queuedCallsCount() == 0 && http.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** A call of a signed-in user straight to the stand-in, as the app made it in an earlier session; its Data (fails unless Code is 0). */
    public static Object call(MallServer server, String token, String path, Object... keysAndValues) throws Exception {
        // The token goes first, then keysAndValues as key, value pairs; an odd count fails on the
        // last key. For example, "ID", 5 adds ID=5.
        FormBody.Builder form = new FormBody.Builder().add("Token", token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        String body = DIRECT.newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + path).post(form.build()).build()).execute().body().string();
        J reply = (J) J.parse(body);
        if (reply.l("Code") != 0) {
            throw new AssertionError(path + ": " + body);
        }
        return reply.get("Data");
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent of the screen the activity started last, which must be of the expected class. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // With no intent, started stays null and the comparison fails with "started null".
        String started = intent == null ? null : intent.getComponent().getClassName();
        if (!expected.getName().equals(started)) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + started);
        }
        return intent;
    }

    /** The view of the activity's fragment of this class. */
    public static View fragmentView(Activity activity, Class<? extends Fragment> cls) {
        // isInstance also matches subclasses, and the first match wins. getView() is null for a
        // fragment whose view does not exist yet.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(cls);
    }

    /** The first view set visible under root that shows this text, or null. */
    public static TextView find(View root, String text) {
        // Only root and the views under it are checked; an ancestor of root that is hidden does
        // not stop the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order, so "first" means the first match in layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of row i of a list as its adapter draws it. */
    public static List<String> row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a new row, not reuse the one on screen.
        return StartApp.texts(list.getAdapter().getView(i, null, list));
    }

    /** Taps row i of a list and lets what it sends come back. */
    public static void tapRow(AdapterView<?> list, int i) throws Exception {
        // The listener receives this newly built row, with the position and the adapter's id for
        // it.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    /**
     * Scrolls a SmartPullableLayout's content to its end (up) or top, then drags the layout up (load more) or
     * down (refresh) past its tip and lets go; what that sends comes back.
     */
    public static void pull(View layout, boolean up) throws Exception {
        // The layout's first child must be a RecyclerView or an AbsListView; anything else fails
        // the cast.
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(up ? ((RecyclerView) content).getAdapter().getItemCount() - 1 : 0);
        } else {
            ((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
        }
        // Gives the scroll 100 ms to take effect before the drag, so the content is already at its
        // end or top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Up drags from y 1000 to 0, down from 1000 to 2000, each a 1000 px move. The first move
        // stops halfway, at 500 or 1500.
        float from = 1000, to = up ? 0 : 2000;
        // The four events are 10 ms apart (t, t+10, t+20, t+30) and all use x 10.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
        settle();
    }
}
