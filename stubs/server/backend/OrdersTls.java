package backend;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The HTTPS side of the stand-in, which MallServer starts and closes with itself: the mall's backend (https://api.shop.example)
 * and the parcel-tracking API that ExpressInfoActivity asks (https://cexpress.market.alicloudapi.com/cexpress, answered by
 * Orders from the orders' shipments). The JVM's proxy setting for https (https.proxyHost=127.0.0.1, https.proxyPort=port())
 * tunnels them here with CONNECT; this server then speaks TLS with a certificate of its own for both hosts, which the JVM is
 * told to trust by javax.net.ssl.trustStore=trustStore() (set before the app's HTTP client is built: OkHttp takes the trust
 * store then). useAsProxy() sets all three.
 */
public class OrdersTls implements Closeable {
    static final String HOST = "cexpress.market.alicloudapi.com";
    static final String API = "api.shop.example";
    private static final HeldCertificate CERT = new HeldCertificate.Builder().commonName(API)
            .addSubjectAlternativeName(API).addSubjectAlternativeName(HOST).build();
    private static File store;

    public final MockWebServer web = new MockWebServer();

    /** starts the HTTPS side of this server on loopback (port 0: any free port) */
    public static OrdersTls start(final MallServer s, int port) throws IOException {
        return start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return s.dispatch(r);
            }
        }, port);
    }

    /** starts an HTTPS side that hands each request inside the tunnel to d (a test's own replies) */
    public static OrdersTls start(final Dispatcher d, int port) throws IOException {
        OrdersTls t = new OrdersTls();
        t.web.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        t.web.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), true);
        t.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                return "CONNECT".equals(r.getMethod()) ? peek() : d.dispatch(r);
            }

            /** every connection opens with the proxy's CONNECT, answered 200 before TLS begins */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        t.web.start(InetAddress.getByName("127.0.0.1"), port);
        return t;
    }

    public int port() {
        return web.getPort();
    }

    /** points the JVM's https proxy at this server and its trust store at trustStore() */
    public OrdersTls useAsProxy() throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("javax.net.ssl.trustStore", trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        return this;
    }

    @Override
    public void close() throws IOException {
        web.shutdown();
    }

    /** a JKS trust store (password "changeit") holding the certificate, written once (per Robolectric sandbox) to a temporary file */
    public static synchronized File trustStore() throws Exception {
        if (store == null) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, null);
            ks.setCertificateEntry(HOST, CERT.certificate());
            store = File.createTempFile("mall-trust", ".jks");
            store.deleteOnExit();
            try (OutputStream out = new FileOutputStream(store)) {
                ks.store(out, "changeit".toCharArray());
            }
        }
        return store;
    }
}
