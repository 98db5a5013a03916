package cn.dranora.qianxiaomall.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.StartApp;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.activity.MarqueActivity;
import cn.dranora.qianxiaomall.activity.SearchActivity;
import cn.dranora.qianxiaomall.activity.SearchResultActivity;
import cn.dranora.qianxiaomall.activity.SplashActivity;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the browsing tests: booting, opening the screen a tap starts, reading, tapping and pulling lists. */
final class Browse {
    private static ActivityController<MainActivity> main;

    private Browse() {
    }

    /**
     * FragmentFactory keeps the tab fragments for the whole process, here the whole test run; dropped before and after
     * each test, a MainActivity built later gets fresh tabs (else they stay in the earlier MainActivity and it shows none)
     */
    static void forgetTabs() {
        ReflectionHelpers.setStaticField(FragmentFactory.class, "fragmentFactory", null);
    }

    /** the app booted to MainActivity, its permission request taken off the started list */
    static Activity boot() throws Exception {
        forgetTabs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Backend.settle();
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        String started = intent == null ? null : intent.getComponent().getClassName();
        if (!expected.getName().equals(started)) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + started);
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).create().start().postCreate(null).resume();
        T a = c.get();
        ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "makeVisible");
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "doTraversal");
        c.visible();
        Backend.settle();
        return a;
    }

    /** the view of the activity's fragment of this class */
    static View page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls);
    }

    /** the texts of the views set visible under v (attached or not) */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return StartApp.visibleTexts(a.getWindow().getDecorView());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the visible view under root showing this text, or null */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** row i of a list as its adapter draws it */
    static List<String> row(AdapterView<?> list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    static void tapRow(AdapterView<?> list, int i) throws Exception {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        Backend.settle();
    }

    /** item i of a grid, laid out */
    static View item(View grid, int i) {
        RecyclerView rv = (RecyclerView) grid;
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
            out.addAll(titles ? texts(item(grid, i).findViewById(R.id.tv_title)) : texts(item(grid, i)));
        }
        return out;
    }

    /** scrolls a pull layout's content to its end (up) or top, then drags it up (load more) or down (refresh) */
    static void pull(View layout, boolean up) throws Exception {
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(up ? count(content) - 1 : 0);
        } else {
            ((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
        }
        idle(100);
        long t = SystemClock.uptimeMillis();
        float from = 1000, to = up ? 0 : 2000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
        Backend.settle();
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
        item(main.findViewById(R.id.rexiao_recyclerview), 2).performClick();
        return next(main, GoodsDetailActivity.class);
    }

    /** taps the spec with this name in the spec picker */
    static void pick(MarqueActivity picker, String spec) {
        ((View) find(picker.getWindow().getDecorView(), spec).getParent()).performClick();
        idle(100);
    }

    /** confirms the spec picker, its result going back to the detail page */
    static void confirm(GoodsDetailActivity detail, MarqueActivity picker) {
        picker.findViewById(R.id.buy_now).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
