package cn.dranora.qianxiaomall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.J;
import backend.MallServer;
import backend.OrdersTls;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import org.robolectric.util.ReflectionHelpers;

/** Starts the backend stand-in on loopback and points the app's HTTP at it through the JVM proxy setting. */
public final class Backend {

    private Backend() {
    }

    public static MallServer start() throws IOException {
        // as in a fresh process: the tab fragments that FragmentFactory keeps are made anew
        ReflectionHelpers.setStaticField(FragmentFactory.class, "fragmentFactory", null);
        MallServer server = MallServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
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

    /**
     * Starts the HTTPS side of the stand-in (the parcel-tracking API) and points the JVM's https proxy and trust store at it,
     * as OrdersTls says; close it in @After. The app's one OkHttp client takes the trust store when it is built, so call this
     * before the app's first request in the Robolectric sandbox (see order.ExpressTest).
     */
    public static OrdersTls startTls(MallServer server) throws Exception {
        OrdersTls tls = OrdersTls.start(server, 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.port()));
        System.setProperty("javax.net.ssl.trustStore", OrdersTls.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        return tls;
    }

    /** Runs the main looper (where replies arrive from OkHttp's threads) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets every request in flight come back and its callbacks run on the main looper. */
    public static void settle() throws Exception {
        final Dispatcher http = OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return http.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }
}
