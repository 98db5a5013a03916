/*
 * Lazily created, process-wide list of open activities, filled and emptied by the base activities'
 * onCreate and onDestroy, and used to finish all activities of one class or every activity at
 * once.
 */
package cn.dranora.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的Activity栈，基类Activity创建时入栈、销毁时出栈
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束指定类的所有Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy so entries can be removed from the stack inside the loop; the class
        // must match exactly, so subclasses of cls are not finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /** 结束所有Activity，退出应用 */
    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Cleared at once; the later onDestroy calls then find nothing to remove.
        activityStack.clear();
    }
}
