package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the mall's backend (https://api.shop.example) and the app-version server (http://download.vendor.example).
 * The app reaches it through the JVM proxy settings http.proxyHost=127.0.0.1 / http.proxyPort=port() and, for https,
 * through its HTTPS side tls (see OrdersTls.useAsProxy); it answers by path (routes registered by Accounts, Catalogue and
 * Orders), keeping all state in memory.
 */
public class MallServer implements Closeable {

    /** one endpoint: returns a reply made by ok()/fail(), any other object (sent as JSON), a String (HTML) or a MockResponse */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** thrown anywhere inside a handler to refuse the call with {"Code":code,"Msg":msg} */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String msg) {
            this(1, msg);
        }

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final int NOT_LOGGED_IN = 2;
    /** MockWebServer logs every request at INFO; the stand-in's own log (codes sent) goes to System.out */
    static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        QUIET.setLevel(java.util.logging.Level.WARNING);
    }
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final MockWebServer web = new MockWebServer();
    /** the HTTPS side, started and closed with this server */
    public OrdersTls tls;
    public final Db db;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public MallServer() {
        System.setProperty("java.awt.headless", "true");    // 验证码和占位图在内存里画，不需要显示器
        db = new Db();
        Accounts.register(this);
        Catalogue.register(this);
        Orders.register(this);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return MallServer.this.dispatch(request);
            }
        });
    }

    /** starts a server on loopback (port 0: any free port) */
    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer();
        s.web.start(InetAddress.getByName("127.0.0.1"), port);
        s.tls = OrdersTls.start(s, 0);
        System.out.println("MallServer listening on 127.0.0.1:" + s.port() + ", https on 127.0.0.1:" + s.tls.port());
        return s;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("https trust store (password changeit): " + OrdersTls.trustStore());
    }

    public int port() {
        return web.getPort();
    }

    @Override
    public void close() throws IOException {
        tls.close();
        web.shutdown();
    }

    /**
     * Registers an endpoint. A path ending in "/" also takes what follows it (Req.tail, e.g. an id);
     * a path may start with a host ("download.vendor.example/Admin/...") to answer only that host.
     */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** answers one request: the longest matching route, its reply as JSON */
    public MockResponse dispatch(RecordedRequest request) {
        Req r = new Req(this, request);
        Handler h = null;
        String best = "";
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey(), full = k.startsWith("/") ? r.path : r.host + r.path;
            if (k.length() > best.length() && (full.equals(k) || k.endsWith("/") && full.startsWith(k) || full.equals(k + "/"))) {
                best = k;
                h = e.getValue();
            }
        }
        if (h == null) return new MockResponse().setResponseCode(404).setBody("no such page: " + r.path);
        if (best.endsWith("/")) r.tail = (best.startsWith("/") ? r.path : r.host + r.path).substring(best.length());
        Object out;
        try {
            synchronized (db) {
                out = h.handle(r);
            }
        } catch (Fail f) {
            out = reply(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = reply(1, "服务器错误：" + e, null);
        }
        if (out instanceof MockResponse) return (MockResponse) out;
        if (out instanceof byte[]) return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write((byte[]) out));
        if (out instanceof String) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody((String) out);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(out));
    }

    /** {"Code":code,"Msg":msg,"Data":data} */
    public static J reply(int code, String msg, Object data) {
        J j = J.of("Code", code, "Msg", msg);
        if (data != null) j.put("Data", data);
        return j;
    }

    public static J ok(Object data) {
        return reply(0, "操作成功", data);
    }

    public static J ok(Object data, String msg) {
        return reply(0, msg, data);
    }

    public static J fail(String msg) {
        return reply(1, msg, null);
    }

    /** a PNG (or other bytes) reply */
    public static MockResponse bytes(byte[] b, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }

    // ---- calls for tests and tries ----

    /**
     * the next request of this route (its path as registered) gets reply instead: a String is a page that no entity parses,
     * a MockResponse with an error status a failed request; later requests are answered as before
     */
    public void answerOnce(final String path, final Object reply) {
        final Handler normal = routes.get(path);
        routes.put(path, new Handler() {
            @Override
            public Object handle(Req r) {
                routes.put(path, normal);
                return reply;
            }
        });
    }

    /** the last SMS code "sent" to this phone, or null */
    public String lastSms(String phone) {
        synchronized (db) {
            return db.sms.get(phone);
        }
    }

    /** the last image code drawn (the captcha a user would read off the screen) */
    public String lastImageCode() {
        synchronized (db) {
            return db.lastImageCode;
        }
    }

    /** sets the version number the version check announces (the app's own versionCode is 1) */
    public void setAppVersion(int version) {
        synchronized (db) {
            db.seed.j("AppVersion").put("OrderIndex", (long) version);
        }
    }

    /** the user with this phone (a live J: changes show in later replies), or null */
    public J user(String phone) {
        synchronized (db) {
            return db.byPhone(phone);
        }
    }

    /** an account with this phone and password, as registering makes it, logged in: the user with Token and SingleSignOn */
    public J account(String phone, String password) {
        synchronized (db) {
            J u = Accounts.newUser(db, phone, "用户" + phone.substring(7), "");
            db.passwords.put(u.l("ID"), password);
            return Accounts.login(db, u);
        }
    }
}
