package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;

import backend.OrdersTls;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.ExpressInfoActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The parcel tracking over HTTPS. The app's one OkHttp client takes the JVM's trust store when it is built (once per
 * Robolectric sandbox), so this class has a sandbox of its own (an otherwise unused instrumented package) and sets the
 * trust store before the app's first request.
 */
@Config(instrumentedPackages = "cn.dranora.qianxiaomall.order.tls")
public class ExpressTest extends Shop {
    private OrdersTls tls;

    @Before
    public void startTls() throws Exception {
        tls = Backend.startTls(server);
    }

    @After
    public void closeTls() throws Exception {
        tls.close();
    }

    /** A shipped order's detail shows its parcel's journey from the tracking API, newest step first. */
    @Test
    public void trackTheParcel() throws Exception {
        signIn();
        address();
        long id = order(1041, 1);
        status(id, 2);
        merchant().track("SF" + id, "【北京】已到达朝阳营业部");
        OrderDetailActivity detail = detail(id);
        click(detail, "查看物流");
        ExpressInfoActivity express = next(detail, ExpressInfoActivity.class);

        List<String> shown = StartApp.visibleTexts(root(express));
        assertEquals(Arrays.asList("顺丰速运", "SF" + id, "【北京】已到达朝阳营业部", "【顺丰速运】商家已发货，运单号SF" + id),
                Arrays.asList(shown.get(3), shown.get(5), shown.get(9), shown.get(11)));
    }
}
