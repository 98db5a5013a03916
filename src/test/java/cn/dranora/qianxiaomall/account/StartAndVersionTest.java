/*
 * Robolectric tests that run the app against a MallServer started fresh for each test. They check
 * three things: a cold start of a signed-in user shows the server's cart count on MainActivity's
 * badge, leaving the splash screen early starts nothing, and the update check reacts to the
 * server's app version. setUp starts the server and tearDown closes it, so sign-ins, cart lines
 * and the app version never carry between tests. The private updateDialog helper finds the version
 * dialog by scanning the shown dialogs.
 */
package cn.dranora.qianxiaomall.account;

import static cn.dranora.qianxiaomall.Backend.text;
import static cn.dranora.qianxiaomall.account.Steps.PHONE;
import static cn.dranora.qianxiaomall.account.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import backend.MallServer;
import backend.Orders;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.util.DownLoadAPKDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the cart badge of a logged-in user at start, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class StartAndVersionTest {

    /**
     * Made anew before each test and closed after it. Tests seed it (sign-in, cart lines, app
     * version) before the app is booted, because the app reads it while starting.
     */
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
    public void startShowsTheServersCartCountOnTheBadgeOnceLoggedIn() throws Exception {
        // The cart gets two lines with quantities 2 and 3, so the badge must show their sum, 2 + 3
        // = 5, rather than the line count 2.
        Backend.signIn(server, PHONE);
        Orders.of(server).addToCart(PHONE, 1011, 2);
        Orders.of(server).addToCart(PHONE, 1041, 3);

        // freshProcess drops the tab fragments and FileProvider roots kept from earlier tests, so
        // this boot builds its tabs and reads the cart from the server.
        Steps.freshProcess();
        Activity shown = StartApp.boot();

        assertEquals(MainActivity.class, shown.getClass());
        assertEquals(5, StartApp.cartBadge(shown));
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothingLater() throws Exception {
        // setup takes the splash through its lifecycle, so its delayed start of the next screen is
        // already posted when back is pressed. It is then destroyed before the looper idles 3 s,
        // the same wait Browse.boot idles before reading the started intent, so nothing may start
        // afterwards.
        org.robolectric.android.controller.ActivityController<cn.dranora.qianxiaomall.activity.SplashActivity> splash =
                org.robolectric.Robolectric.buildActivity(cn.dranora.qianxiaomall.activity.SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedWithProgressThenInstalled() throws Exception {
        // With version 2 on the server, MainActivity's check sees a newer version. Both storage
        // permissions are granted first, because without them the download is refused, as the last
        // test shows.
        server.setAppVersion(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Steps.main().get();

        View notice = updateDialog();
        assertTrue(text(notice, R.id.tv_desc).contains("修复已知问题"));
        click(notice, R.id.tv_update);

        // The download dialog is the latest one created. By the time click has settled, the
        // download has finished and the dialog is dismissed, with its progress text left at 100%.
        Dialog download = ShadowDialog.getLatestDialog();
        assertFalse(download.isShowing());
        assertEquals("100%", text(Steps.view(download), R.id.tv_progress));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data ends in the APK's file name. The file is looked up under
        // external storage, which freshProcess set to the directory that MyConstans built its
        // cache path on.
        File apk = new File(Environment.getExternalStorageDirectory(), install.getData().getLastPathSegment());
        assertEquals("stand-in package, version 2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSameVersionShowsNothingAndNoStoragePermissionDownloadsNothing() throws Exception {
        // With the server's default app version, no dialog holding tv_update is shown.
        Steps.main();
        assertNull(updateDialog());

        // The second main() resets process state and builds a new MainActivity, so its check now
        // sees version 2. No permission was granted in this test, so the tap only toasts and
        // leaves the version dialog up, with no DownLoadAPKDialog among the shown dialogs.
        server.setAppVersion(2);
        Steps.main();
        click(updateDialog(), R.id.tv_update);
        assertEquals("手机没有读写内存卡权限,请到设置中心授权", Steps.toast());
        assertTrue(updateDialog().isShown());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof DownLoadAPKDialog);
        }
    }

    /** the version dialog on screen, or null */
    private static View updateDialog() {
        // A dialog counts only if it is showing and holds a tv_update view, so the dismissed
        // download dialog and any other dialogs are passed over. A null result means no version
        // dialog is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_update) != null) {
                return Steps.view(d);
            }
        }
        return null;
    }
}
