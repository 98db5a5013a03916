package cn.dranora.qianxiaomall.order;

import static org.junit.Assert.assertEquals;

import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.ExpressInfoActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The parcel tracking over HTTPS (the stand-in's HTTPS side, which Backend.start points the app at). */
public class ExpressTest extends Shop {

    /** A shipped order's detail shows its parcel's journey from the tracking API, newest step first. */
    @Test
    public void trackTheParcel() throws Exception {
        signIn();
        address();
        long id = order(1041, 1);
        status(id, 2);
        // The tracking number is "SF" plus the order ID. This step comes after the shipping one.
        merchant().track("SF" + id, "【北京】已到达朝阳营业部");
        OrderDetailActivity detail = detail(id);
        click(detail, "查看物流");
        ExpressInfoActivity express = next(detail, ExpressInfoActivity.class);

        List<String> shown = StartApp.visibleTexts(root(express));
        // Indexes 3, 5, 9 and 11 of the visible texts are the company, the number, the newest step
        // and the shipping step.
        assertEquals(Arrays.asList("顺丰速运", "SF" + id, "【北京】已到达朝阳营业部", "【顺丰速运】商家已发货，运单号SF" + id),
                Arrays.asList(shown.get(3), shown.get(5), shown.get(9), shown.get(11)));
    }
}
