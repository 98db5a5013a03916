package cn.dranora.qianxiaomall.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import backend.MallServer;
import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.LoginActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.fragment.MeFragmet;
import cn.dranora.qianxiaomall.util.MyConstans;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the screens, for this package's tests; each step lets the stand-in answer. */
final class Steps {

    static final String PHONE = "13800000001";

    private Steps() {
    }

    /**
     * As in one fresh process: the tab fragments FragmentFactory keeps are made anew, FileProvider's
     * cached roots are dropped, and the storage is where MyConstans fixed its paths when first loaded
     * (Robolectric gives each test its own).
     */
    static void freshProcess() throws Exception {
        Backend.forgetTabs();
        // FileProvider keeps its roots in a static map that lives across tests in one JVM. Left
        // alone, it would still point into an earlier test's storage directory.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        // MyConstans fixes CACHE_DIR once, when the class first loads. Storage is set to that
        // path's grandparent, so every path built from it stays inside the storage of the current
        // test.
        ShadowEnvironment.setExternalStorageDirectory(new File(MyConstans.CACHE_DIR).getParentFile().getParentFile().toPath());
    }

    /** MainActivity as the splash opens it, its first requests answered */
    static ActivityController<MainActivity> main() throws Exception {
        freshProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Settling here answers the requests MainActivity sends on start, before the test looks at
        // the screen.
        Backend.settle();
        return main;
    }

    /** back on MainActivity once the screens opened above it have closed */
    static void back(ActivityController<MainActivity> main) throws Exception {
        // Pausing and resuming runs onResume again, which is where MainActivity refreshes after a
        // screen above it closes.
        main.pause().resume();
        Backend.settle();
    }

    /** taps a bottom tab and returns its fragment's view */
    static View tab(MainActivity main, int tab, Class<? extends Fragment> cls) throws Exception {
        click(main.getWindow().getDecorView(), tab);
        return Backend.fragmentView(main, cls);
    }

    /** the login screen as the Me tab's "登录/注册" opens it */
    static LoginActivity loginFromMeTab(MainActivity main) throws Exception {
        View me = tab(main, R.id.ll_me, MeFragmet.class);
        assertEquals("登录/注册", Backend.text(me, R.id.tv_name));
        click(me, R.id.tv_name);
        return open(main, LoginActivity.class);
    }

    /** the screen the activity started last (it must be cls), created and shown */
    static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        // Backend.started hands back the intent the activity started last, which must be for cls.
        // The screen is built from that intent.
        T opened = Robolectric.buildActivity(cls, Backend.started(from, cls)).setup().get();
        Backend.settle();
        return opened;
    }

    static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View view(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static View latestDialog() {
        return view(ShadowDialog.getLatestDialog());
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        // Every tap is followed by a settle, so replies to requests the tap sent are on screen
        // before the next step.
        Backend.settle();
    }

    /** taps the shown view with this text */
    static void click(View root, String text) throws Exception {
        View found = Backend.find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
        Backend.settle();
    }

    /** types the image code shown, asks for an SMS code and types the code the stand-in sent */
    static void smsCode(MallServer server, View form, String phone) throws Exception {
        // The image code must be typed before the SMS code is asked for. lastSms is read only
        // after the tap has sent the request.
        type(form, R.id.et_img_code, server.lastImageCode());
        click(form, R.id.tv_get_code);
        type(form, R.id.et_msg_code, server.lastSms(phone));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
