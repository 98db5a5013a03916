/*
 * Loads the "url" extra in an in-app WebView with JavaScript turned on, keeping link navigation
 * inside it. When no "title" extra was given, the page's own title is used instead. Back presses
 * step through the WebView history first and leave the activity only when there is nothing to go
 * back to.
 */
package cn.dranora.qianxiaomall.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.qianxiaomall.R;

/**
 * 网页：显示 "url"，标题用 "title"，没有给标题时用网页自己的标题
 */
public class WebViewActivity extends BaseMoreStatusActivity {

    private WebView web_view;

    @Override
    public void requestData() {
        showSuccessPage();
        // web_view is assigned in init, so this load expects init to have run first.
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        web_view = F(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // setTitle re-reads the extra on every page title, so a supplied title always wins
                // over the page's own.
                if (TextUtils.isEmpty(setTitle())) {
                    getTvTitle().setText(title);
                }
            }
        });
    }

    @Override
    public void dealOhterClick(View view) {

    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
