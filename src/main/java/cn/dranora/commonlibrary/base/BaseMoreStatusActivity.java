/*
 * Base activity whose content is a fixed top bar above a LoadPage holding the subclass's layout
 * and three status pages, one visible at a time. onCreate builds the page, then calls init, fills
 * the title unless init already set one, lets initTopBar set up the right-hand text, and calls
 * requestData. The subclass then calls showSuccessPage, showErrorPage or showEmptyPage when its
 * data arrives, and a tap on the error page shows loading and calls requestData again. LoadPage is
 * also the root view of BaseFragment.
 */
package cn.dranora.commonlibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.R;
import cn.dranora.commonlibrary.utils.AppManager;

/**
 * 多状态页面的Activity基类：顶部标题栏（返回、标题、右侧文字）下面是加载中、成功、失败、空数据四种页面。
 * onCreate 中先放入成功页面布局 getSuccessViewId()，再依次调用 init()、setTitle()、initTopBar()、requestData()。
 * 页面初始为加载中。
 */
public abstract class BaseMoreStatusActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    private View mTopBar;
    private TextView mTvTitle;
    private TextView mTvRight;
    private LoadPage mLoadPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.base_more_status);
        mTopBar = findViewById(R.id.lib_top_bar);
        mTvTitle = (TextView) findViewById(R.id.lib_tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        findViewById(R.id.lib_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The retry runnable reads mLoadPage only when it runs, which is after this assignment has
        // finished.
        mLoadPage = new LoadPage(this, getSuccessViewId(), new Runnable() {
            @Override
            public void run() {
                mLoadPage.showLoadingPage();
                requestData();
            }
        });
        ((FrameLayout) findViewById(R.id.lib_fl_content)).addView(mLoadPage);
        // init runs after LoadPage is attached, so findViewById and F already reach the views of
        // the success layout.
        init();
        // init() 里已经通过 getTvTitle() 设置了标题时保留它
        if (TextUtils.isEmpty(mTvTitle.getText())) {
            mTvTitle.setText(setTitle());
        }
        initTopBar(mTvRight);
        // The page stays on loading until requestData, or a callback it starts, picks another
        // page.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /** 请求数据；失败页面点击重试时先显示加载中，再调用它 */
    public abstract void requestData();

    /** 成功页面的布局id */
    public abstract int getSuccessViewId();

    /** 标题 */
    public abstract String setTitle();

    /** 设置标题栏右侧文字（默认隐藏） */
    public abstract void initTopBar(TextView tvRight);

    /** 初始化控件，在 setTitle() 之前调用 */
    public abstract void init();

    public abstract void dealOhterClick(View view);

    @Override
    public void onClick(View v) {
        dealOhterClick(v);
    }

    /** 是否显示标题栏 */
    public void setTopBarIsShow(boolean isShow) {
        mTopBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /** 设置并显示标题栏右侧文字 */
    public void setTopRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(View.VISIBLE);
    }

    /** 输入框去掉首尾空格后的内容 */
    public String getEditTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showLoadingPage() {
        mLoadPage.showLoadingPage();
    }

    public void showSuccessPage() {
        mLoadPage.showSuccessPage();
    }

    public void showErrorPage() {
        mLoadPage.showErrorPage();
    }

    public void showEmptyPage() {
        mLoadPage.showEmptyPage();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T F(int id) {
        // Searches the whole window, which includes the success layout inside the LoadPage.
        return (T) findViewById(id);
    }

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

    /**
     * 四种状态的页面：成功页面（布局由使用者给出）、加载中、失败（点击重试）、空数据，同一时间只显示一种，初始为加载中。
     */
    public static class LoadPage extends FrameLayout {
        /**
         * Index 0 is the success layout, 1 loading, 2 error and 3 empty; show() and hideAll rely
         * on this order.
         */
        private final View[] pages = new View[4];

        public LoadPage(Context context, int successViewId, final Runnable retry) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false so the returned view is the layout's root; it is
            // added first, so the status pages added after it are drawn over it in the
            // FrameLayout.
            pages[0] = inflater.inflate(successViewId, this, false);
            addView(pages[0]);
            // Attaching to this adds the status pages as children, so the findViewById calls below
            // find them.
            inflater.inflate(R.layout.base_status_pages, this);
            pages[1] = findViewById(R.id.lib_loading_page);
            pages[2] = findViewById(R.id.lib_error_page);
            pages[3] = findViewById(R.id.lib_empty_page);
            pages[2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry.run();
                }
            });
            showLoadingPage();
        }

        private void show(int index) {
            // Makes exactly the page at index visible and hides the other three; show(2), for
            // example, leaves only the error page.
            for (int i = 0; i < pages.length; i++) {
                pages[i].setVisibility(i == index ? VISIBLE : GONE);
            }
        }

        public void showSuccessPage() {
            show(0);
        }

        public void showLoadingPage() {
            show(1);
        }

        public void showErrorPage() {
            show(2);
        }

        public void showEmptyPage() {
            show(3);
        }

        /** 隐藏加载中、失败、空数据页面，只留成功页面 */
        public void hideAll() {
            // Starts at 1, so pages[0] keeps whatever visibility it had; the success page shows
            // only if an earlier show call did not hide it.
            for (int i = 1; i < pages.length; i++) {
                pages[i].setVisibility(GONE);
            }
        }
    }
}
