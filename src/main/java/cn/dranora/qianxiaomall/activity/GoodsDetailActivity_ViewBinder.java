/*
 * Attaches views to a GoodsDetailActivity by building a GoodsDetailActivity_ViewBinding for it,
 * whose unbind later clears them.
 */
package cn.dranora.qianxiaomall.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoodsDetailActivity_ViewBinder implements ViewBinder<GoodsDetailActivity> {
  @Override public Unbinder bind(Finder finder, GoodsDetailActivity target, Object source) {
    return new GoodsDetailActivity_ViewBinding<>(target, finder, source);
  }
}
