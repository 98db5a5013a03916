/*
 * Looks up the required WebView by its id when constructed and writes it into the fragment's
 * webView field. unbind() clears that field and forgets the fragment, so it may run only once.
 */
package cn.dranora.qianxiaomall.fragment;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;

/**
 * Assigns the fragment's bound WebView from the inflated layout and clears it again on unbind.
 */
public class GoodsDetailFragment_ViewBinding<T extends GoodsDetailFragment> implements Unbinder {
  protected T target;

  public GoodsDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
