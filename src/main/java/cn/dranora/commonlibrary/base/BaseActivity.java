/*
 * Base activity that registers each instance with AppManager for its whole life and fixes the
 * start-up order: layout first, then the init hooks, so subclasses only fill in the hooks. Clicks
 * on views passed to C() reach this activity's onClick and are forwarded to dealOhterClick, so one
 * switch on view ids in the subclass handles them all.
 */
package cn.dranora.commonlibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import cn.dranora.commonlibrary.utils.AppManager;

/**
 * Activity基类：setContentView(getLayoutID())后依次调用 initView、initTitle、initData、initListener，
 * 经 C() 注册的点击交给 dealOhterClick 处理。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy; AppManager's list holds this activity only
        // between the two calls.
        AppManager.getAppManager().addActivity(this);
        // The layout must be set before initView, or the findViewById and F calls made there
        // return null.
        setContentView(getLayoutID());
        initView();
        initTitle();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /** 布局id */
    public abstract int getLayoutID();

    public abstract void initView();

    /** 设置标题，默认不做什么 */
    public void initTitle() {
    }

    public abstract void initData();

    public abstract void initListener();

    /** 处理经 C() 注册的控件的点击 */
    public abstract void dealOhterClick(View view);

    @Override
    public void onClick(View v) {
        dealOhterClick(v);
    }

    /** 沉浸式状态栏：内容延伸到透明的状态栏下面 */
    public void setTopBarIsImmerse(boolean isImmerse) {
        if (isImmerse) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** findViewById 并转换类型 */
    @SuppressWarnings("unchecked")
    public <T extends View> T F(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

    /** 设置点击事件，点击交给 dealOhterClick */
    public void C(View view) {
        view.setOnClickListener(this);
    }

    public void goNextActivity(Class<?> cls) {
        goNextActivity(cls, null);
    }

    public void goNextActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
