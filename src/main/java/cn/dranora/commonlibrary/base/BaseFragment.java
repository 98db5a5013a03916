/*
 * Base fragment whose root view is a four-state LoadPage wrapping the subclass's success layout,
 * created once per fragment instance and reused whenever the view is rebuilt. The init hooks and
 * the first requestData run only when that page is first created; a tap on the error page shows
 * loading and calls requestData again. Clicks on views passed to C() go to dealOnClick.
 */
package cn.dranora.commonlibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：根布局是多状态页面 loadPage（成功页面布局由 setSuccessViewId() 给出，初始显示加载中），
 * 创建后依次调用 initView、initListener、requestData；经 C() 注册的点击交给 dealOnClick 处理。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected BaseMoreStatusActivity.LoadPage loadPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onCreateView, where the LoadPage constructor
        // needs a context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (loadPage == null) {
            loadPage = new BaseMoreStatusActivity.LoadPage(mContext, setSuccessViewId(), new Runnable() {
                @Override
                public void run() {
                    loadPage.showLoadingPage();
                    requestData();
                }
            });
            initView();
            initListener();
            requestData();
        } else if (loadPage.getParent() != null) {
            ((ViewGroup) loadPage.getParent()).removeView(loadPage);
        }
        // On a rebuilt view the same LoadPage is returned; it is detached from its old parent
        // first, because a view can have only one parent.
        return loadPage;
    }

    /** 请求数据；失败页面点击重试时先显示加载中，再调用它 */
    protected abstract void requestData();

    protected abstract void initView();

    /** 成功页面的布局id */
    protected abstract int setSuccessViewId();

    protected abstract void initListener();

    /** 处理经 C() 注册的控件的点击 */
    protected abstract void dealOnClick(View view);

    @Override
    public void onClick(View v) {
        dealOnClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T F(int id) {
        // Searches inside loadPage, so it only works after onCreateView has created the page;
        // before that loadPage is null.
        return (T) loadPage.findViewById(id);
    }

    public void C(View view) {
        view.setOnClickListener(this);
    }

    public void goNextActivity(Class<?> cls) {
        goNextActivity(cls, null);
    }

    public void goNextActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
