/*
 * Boots the app through StartApp.boot against a backend started for each test and closed after it.
 * It then checks that the splash hands over to MainActivity, that the home tab shows headings,
 * products and a notice the backend served, and that the cart badge is empty because no one signed
 * in.
 */
package cn.dranora.qianxiaomall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.MallServer;
import cn.dranora.qianxiaomall.activity.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void splashHandsOverToTheHomeTabFilledFromTheBackend() throws Exception {
        Activity shown = StartApp.boot();

        assertEquals(MainActivity.class, shown.getClass());
        // Only views set visible under the decor view are walked, so texts of tabs that are not
        // shown are left out.
        List<String> texts = StartApp.visibleTexts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("品牌推荐"));
        assertTrue(texts.toString(), texts.contains("华为 Mate 手机"));
        assertTrue(texts.toString(), texts.contains("商城新版上线，新人领券满100减10"));
        assertEquals(0, StartApp.cartBadge(shown));
    }
}
