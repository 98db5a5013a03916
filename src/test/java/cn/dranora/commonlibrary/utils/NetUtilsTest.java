/*
 * Drives NetUtils.getDataFromServerByPost from a Robolectric activity against a MockWebServer
 * reached through OrdersTls. The tests check what the server receives and which MyCallBack result
 * reaches the host. Each test queues one reply, posts, and then runs the main looper until a
 * callback arrives. Code 0 in the JSON reply goes to onSuccessResult, while another Code, an HTTP
 * error or an unparsable body goes to onFaileResult.
 */
package cn.dranora.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.OrdersTls;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    /** A screen as the app's screens are: it implements SuccessResult. */
    public static class Host extends Activity implements MyCallBack.SuccessResult {
        /**
         * The fields record the last callback, and post() polls them to know when to stop.
         */
        String success, failure;
        int flag;

        @Override
        public void onSuccessResult(String response, int flag) {
            success = response;
            this.flag = flag;
        }

        @Override
        public void onFaileResult(String response, int flag) {
            failure = response;
            this.flag = flag;
        }
    }

    /** the replies, in order, to the requests that reach the stand-in's HTTPS side through the https proxy */
    private final QueueDispatcher replies = new QueueDispatcher();
    private OrdersTls tls;
    private MockWebServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // OrdersTls is started with the reply queue, and tls.web is the server whose recorded
        // requests the tests inspect.
        tls = OrdersTls.start(replies, 0).useAsProxy();
        server = tls.web;
        // setup() moves the activity through its lifecycle so it can act as both context and
        // callback target.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        tls.close();
    }

    /**
     * Every post sends a Phone field, so the body check can find a caller-supplied parameter next
     * to the common ones.
     */
    private void post(String url, int flag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Phone", "13800000000");
        // MyCallBack routes the outcome to the host's SuccessResult methods and hands the flag
        // back with it.
        NetUtils.getDataFromServerByPost(host, url, data, new MyCallBack(host, flag, false));
        // The loop runs up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main
        // looper so callbacks posted there run, then sleeps to give the network thread time, and
        // the loop stops as soon as either field is set.
        for (int i = 0; i < 500 && host.success == null && host.failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void postCarriesCommonParametersAndCodeZeroIsSuccess() throws Exception {
        // The DevIdentity saved in preferences must appear among the common parameters.
        SPUtils.newIntance(host).saveDevIdentity("sso-1");
        replies.enqueueResponse(new MockResponse().setBody("{\"Code\":0,\"Msg\":\"ok\",\"Data\":{\"CartCount\":3}}"));

        post(NetUtils.LOGIN, 7);

        // The first recorded request is the CONNECT that opens a tunnel through the proxy, and the
        // POST follows inside it.
        assertEquals("CONNECT api.shop.example:443 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        RecordedRequest request = server.takeRequest();
        assertNotNull(request.getHandshake());    // the login and its common parameters travel over TLS
        assertEquals("POST", request.getMethod());
        // LOGIN must map to this path.
        assertEquals("POST /Api/Account/Login HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("AppId=YOUR_APP_ID"));
        assertTrue(body, body.contains("DevIdentity=sso-1"));
        assertTrue(body, body.contains("Phone=13800000000"));
        // Success must carry the reply data, and the flag passed to post must come back unchanged.
        assertTrue(host.success.contains("CartCount"));
        assertNull(host.failure);
        assertEquals(7, host.flag);
    }

    @Test
    public void otherCodeReachesFailureWithItsMsg() {
        replies.enqueueResponse(new MockResponse().setBody("{\"Code\":1,\"Msg\":\"密码错误\"}"));

        post(NetUtils.LOGIN, 2);

        // For a non-zero Code, the failure text is the reply's Msg.
        assertEquals("密码错误", host.failure);
        assertNull(host.success);
    }

    @Test
    public void httpErrorReachesFailure() {
        replies.enqueueResponse(new MockResponse().setResponseCode(500));

        post(NetUtils.CART_INDEX, 3);

        // A 500 without a body still reaches failure, with text that mentions the status code.
        assertTrue(host.failure.contains("500"));
        assertNull(host.success);
    }

    @Test
    public void unreadableReplyReachesFailure() {
        replies.enqueueResponse(new MockResponse().setBody("<html>"));

        post(NetUtils.CART_INDEX, 4);

        // A body that is not JSON is passed to failure unchanged.
        assertEquals("<html>", host.failure);
        assertNull(host.success);
    }
}
