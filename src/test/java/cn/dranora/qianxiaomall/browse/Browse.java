package cn.dranora.qianxiaomall.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.MarqueActivity;
import cn.dranora.qianxiaomall.activity.SearchActivity;
import cn.dranora.qianxiaomall.activity.SearchResultActivity;
import cn.dranora.qianxiaomall.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the browsing tests: booting, opening the screen a tap starts, reading grids, searching and picking specs. */
final class Browse {
    private static ActivityController<MainActivity> main;

    private Browse() {
    }

    /** the app booted to MainActivity, its permission request taken off the started list */
    static Activity boot() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 3 s runs past the splash wait, so the splash has started MainActivity.
        idle(3000);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Backend.settle();
        // Each call takes one intent off the started list. Draining it leaves that list holding
        // only what the test's own taps start.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the permission request
        }
        return main.get();
    }

    /** the user comes back to MainActivity from the screens opened above it */
    static void backToMain() throws Exception {
        main.pause().resume();
        Backend.settle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * builds the activity the last action started and lets its requests come back; its first frame is laid out
     * before any reply, as on a device (Robolectric would hand a quick reply to GoodsDetailActivity before its pages exist)
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // setup() is not used here. The first frame must be laid out before settle hands over any
        // reply, so the steps run one by one.
        ActivityController<T> c = Robolectric.buildActivity(expected, Backend.started(from, expected)).create().start().postCreate(null).resume();
        T a = c.get();
        // Setting mDecor lets makeVisible attach the window. doTraversal on its root then measures
        // and lays out the first frame.
        ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "makeVisible");
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "doTraversal");
        c.visible();
        Backend.settle();
        return a;
    }

    /** item i of a grid, laid out */
    static View item(View grid, int i) {
        RecyclerView rv = (RecyclerView) grid;
        // Width is fixed at 480 and height may grow to 20000, so every item gets laid out.
        // findViewHolderForAdapterPosition finds only holders that are laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(View grid) {
        return ((RecyclerView) grid).getAdapter().getItemCount();
    }

    /** the texts of all items of a grid, or their titles (tv_title) only */
    static List<String> items(View grid, boolean titles) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(grid); i++) {
            out.addAll(StartApp.texts(titles ? item(grid, i).findViewById(R.id.tv_title) : item(grid, i)));
        }
        return out;
    }

    static SearchActivity openSearch(Activity main) throws Exception {
        main.findViewById(R.id.ll_search).performClick();
        return next(main, SearchActivity.class);
    }

    static SearchResultActivity search(SearchActivity page, String keyword) throws Exception {
        ((EditText) page.findViewById(R.id.et_search_content)).setText(keyword);
        page.findViewById(R.id.tv_search).performClick();
        return next(page, SearchResultActivity.class);
    }

    /** 华为 Mate 手机's detail, opened from the home tab's best sellers */
    static GoodsDetailActivity phone(Activity main) throws Exception {
        // Item 2 of the best sellers is the third title, 华为 Mate 手机.
        item(main.findViewById(R.id.rexiao_recyclerview), 2).performClick();
        return next(main, GoodsDetailActivity.class);
    }

    /** taps the spec with this name in the spec picker */
    static void pick(MarqueActivity picker, String spec) {
        ((View) Backend.find(picker.getWindow().getDecorView(), spec).getParent()).performClick();
        idle(100);
    }

    /** confirms the spec picker, its result going back to the detail page */
    static void confirm(GoodsDetailActivity detail, MarqueActivity picker) {
        picker.findViewById(R.id.buy_now).performClick();
        // Tapping buy_now finishes the picker. Its result is handed to the detail page by hand,
        // using the picker's result code and intent.
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
