/*
 * Sets up process-wide services once at startup and exposes them through a static instance. It
 * registers ShareSDK and the WeChat API, makes sure the cache and download directories exist, and
 * opens the greenDAO database. The logged-in User is stored by Java serialization in a private
 * file named "user". saveUser, getLogin and clearLoginUser all go through saveObject and
 * readObject. The static image helpers use the instance as Glide's context, so they work only
 * after onCreate has set it.
 */
package cn.dranora.qianxiaomall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.activity.LoginActivity;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.greendao.gen.DaoMaster;
import cn.dranora.qianxiaomall.greendao.gen.DaoSession;
import cn.dranora.qianxiaomall.util.FileUtil;
import cn.dranora.qianxiaomall.util.MyConstans;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * WeChat API handle created and registered in onCreate; getMsgApi, setMsgApi and
     * isWXAppInstalledAndSupported all read this field, so it is null before onCreate runs.
     */
    IWXAPI msgApi;
      @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this); //低于21版本的SDK，需要这个方法做分包处理
    }

    /**
     * Assigned in onCreate and null until then; the static display helpers and every getInstances
     * caller depend on the application having been created first.
     */
    public static MyApplication instances;

    public static MyApplication getInstances() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        instances = this;
        msgApi = WXAPIFactory.createWXAPI(this,null);
        msgApi.registerApp(MyConstans.WX_APP_ID);

        // Each directory is created only when the existence check fails, so later launches leave
        // folders that already exist untouched.
        if (!FileUtil.isFileExist(MyConstans.CACHE_DIR)) {
            FileUtil.creatSDDir(MyConstans.CACHE_DIR);
        }
        if (!FileUtil.isFileExist(MyConstans.DOWNLOAD_DIR)) {
            FileUtil.creatSDDir(MyConstans.DOWNLOAD_DIR);
        }

        // The database is opened last, so getDaoSession and getDb return null until onCreate
        // reaches this point.
        setDatabase();
    }


    public static void displayImage(int drawable, ImageView iv) {
        Glide.with(instances).load(drawable).placeholder(R.mipmap.image_code_error).error(R.mipmap.image_code_error).into(iv);
    }

    public static void displayImage(File file, ImageView iv) {
        Glide.with(instances).load(file).placeholder(R.mipmap.image_code_error).error(R.mipmap.image_code_error).into(iv);
    }


    /**
     * When MyUtils.isEmpty reports the URL empty, the default head icon is set directly and no
     * Glide request is made; otherwise that same icon serves as both placeholder and error image.
     */
    public static void displayUserImage(String imgUrl, ImageView iv) {
        if(!MyUtils.isEmpty(imgUrl)){
            Glide.with(instances).load(imgUrl).placeholder(R.mipmap.default_head_icon).error(R.mipmap.default_head_icon).into(iv);
        }else{
            iv.setImageResource(R.mipmap.default_head_icon);
        }

    }
    /**
     * Same branching as displayUserImage, but it falls back to the generic error image instead of
     * the head icon.
     */
    public static void displayImage(String imgUrl, ImageView iv) {

        if(!MyUtils.isEmpty(imgUrl)){
            Glide.with(instances).load(imgUrl).placeholder(R.mipmap.image_code_error).error(R.mipmap.image_code_error).into(iv);
        }else{
            iv.setImageResource(R.mipmap.image_code_error);
        }

    }

    /**
     * Logging out writes a fresh empty User instead of deleting the file, so getLogin afterwards
     * returns that empty object, not null.
     */
    public void clearLoginUser() {
        saveObject(new User(), "user");

    }

    /**
     * Returns null when the "user" file has never been written or deserialization fails.
     */
    public User getLogin() {

        return (User) readObject("user");


    }

    public void saveUser(User user) {
        saveObject(user, "user");

    }

    /**
     * 保存对象
     */
    public boolean saveObject(Object ser, String file) {
        // Becomes true only after both the write and the flush finish; any exception leaves it
        // false once the stack trace is printed.
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file, so each save overwrites the
            // previously stored object.
            fos = this.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own empty catch, so a stream that was never opened (still null)
            // or a failing close neither changes the result nor skips the other close.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * 读取对象
     */
    public Object readObject(String file) {
        // Checking existence first lets a first launch return null without going through the
        // exception path.
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
                fis.close();
            } catch (Exception e) {
            }
        }
        return object;
    }

    private boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        // getFileStreamPath resolves the same private directory that openFileOutput writes to, so
        // this check matches the files saveObject creates.
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    /**
     * Passes isFinishSelf=true in the extras for LoginActivity to read, and starts it from the
     * caller's context.
     */
    public void goLogin(Context mContext) {
        // 跳转到登陆界面
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFinishSelf", true);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }



    /**
     * 使用九宫格分享所建立的界面
     */
    public  void showShare(String title,String url,String text,String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);

        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * When platform is null, no platform is set and the call behaves like the four-argument
     * overload; otherwise the share is configured for that one platform.
     */
    public  void showShare(String platform, String title, String url, String text, String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);

        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    public IWXAPI getMsgApi(){
        return msgApi;
    }

    public void setMsgApi(IWXAPI api){
         msgApi = api;
    }

    /**
     * Both checks must pass; && skips the API-support check when WeChat is not installed.
     */
    public boolean isWXAppInstalledAndSupported(){
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    //数据库

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private void setDatabase() {

        // 通过 DaoMaster 的内部类 DevOpenHelper，你可以得到一个便利的 SQLiteOpenHelper 对象。
        // 注意：默认的 DaoMaster.DevOpenHelper 会在数据库升级时，删除所有的表，意味着这将导致数据的丢失。


        mHelper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
        // Opens the database file "notes-db", or creates it if it does not exist yet.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        // One session is built here and handed out by getDaoSession to every caller.
        mDaoSession = mDaoMaster.newSession();
    }


    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
