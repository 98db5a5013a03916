/*
 * Stand-in for the share/sign-in SDK's platform. Nothing is contacted: showUser signs in one fixed
 * local account of this platform (user id "standin-<name>-0001", name "<name>用户", an icon URL on
 * a host that does not exist) and reports onComplete on the main thread after the call returns.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        db = new PlatformDb("standin-" + name.toLowerCase() + "-0001", name + "用户",
                "http://img.standin.example/" + name.toLowerCase() + ".png");
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on makes no difference here. */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
