/*
 * Shows a goods detail page in a WebView. The goods can arrive before or after the view exists, so
 * onCreateView and setData each check for the other and load the URL as soon as both are present.
 */
package cn.dranora.qianxiaomall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;

/**
 * 商品详情页的“详情”一页：在 WebView 里打开商品的图文详情链接。
 */
public class GoodsDetailFragment extends Fragment {

    @BindView(R.id.webView)
    WebView webView;
    private Goods goods;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated without a parent, so its own layout attributes are not applied from
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_goods_detail, null);
        ButterKnife.bind(this, rootView);
        // 详情里的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        if (goods != null) {
            webView.loadUrl(goods.getContentUrl());
        }
        return rootView;
    }

    /**
     * 商品数据到达时由 GoodsDetailActivity 调用；页面还没创建时先记下，创建时再加载。
     */
    public void setData(Goods goods) {
        this.goods = goods;
        // webView stays null until ButterKnife binds it in onCreateView. goods must be non-null
        // here.
        if (webView != null) {
            webView.loadUrl(goods.getContentUrl());
        }
    }
}
