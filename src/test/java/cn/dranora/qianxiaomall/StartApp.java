package cn.dranora.qianxiaomall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.MallServer;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.SplashActivity;

import q.rorbin.badgeview.QBadgeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): boots the app in Robolectric from its manifest against the backend
 * stand-in and prints the screen shown. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The launcher's path: SplashActivity, then after its 3 s the activity it hands over to. */
    public static Activity boot() throws Exception {
        // setup() takes the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the main looper on by 3 s fires the splash's delayed hand-over; without this,
        // next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent the splash started is given to MainActivity by hand; Robolectric does not
        // start it.
        Activity shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Backend.settle();
        // The extra 100 ms runs UI work the replies posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shown;
    }

    /** The number on MainActivity's cart tab. */
    public static int cartBadge(Activity main) {
        // The badge is a tag on view_shop; with no tag set, no badge was made and the count reads
        // 0.
        QBadgeView badge = (QBadgeView) main.findViewById(R.id.view_shop).getTag(cn.dranora.commonlibrary.R.id.lib_badge);
        return badge == null ? 0 : badge.getBadgeNumber();
    }

    /** The texts of the views that are shown, in screen order. */
    public static List<String> visibleTexts(View view) {
        // isShown() also requires every ancestor to be visible, which texts(View) does not check.
        return view.isShown() ? texts(view) : new ArrayList<String>();
    }

    /** The texts shown on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the views set visible under view, attached or not (a row as a list's adapter draws it), in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews add nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        MallServer server = Backend.start();
        try {
            Activity shown = boot();
            System.out.println("Activity shown: " + shown.getClass().getName());
            for (String text : texts(shown)) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            System.out.println("Cart count: " + cartBadge(shown));
        } finally {
            server.close();
        }
    }
}
