/*
 * Splash screen shown full screen without a title bar. After a three-second delay it opens
 * MainActivity and closes itself. The delay is a handler message, which onDestroy removes.
 */
package cn.dranora.qianxiaomall.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.qianxiaomall.R;

/**
 * 描述：启动页的Activity
 */

public class SplashActivity extends BaseActivity {
    /**
     * Handler message codes: 9 opens MainActivity and 10 opens LoginActivity.
     */
    private final int GO_MAIN = 9;
    private final int GO_LOGIN = GO_MAIN + 1;

    @Override
    public int getLayoutID() {
        // requestWindowFeature only takes effect before content is set, so it runs here, ahead of
        // returning the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        SPUtils.newIntance(mContext).getToken();
        // 3 * 1000 ms is three seconds; the message reaches GO_MAIN in the handler below.
        handler.sendEmptyMessageDelayed(GO_MAIN, 3 * 1000);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Leaving during the wait must not open the main screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_MAIN:
                    goNextActivity(MainActivity.class);
                    SplashActivity.this.finish();
                    break;
                case GO_LOGIN:
                    goNextActivity(LoginActivity.class);
                    SplashActivity.this.finish();
                    break;
            }
        }
    };
}
