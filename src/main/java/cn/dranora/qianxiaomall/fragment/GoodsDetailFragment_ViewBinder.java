/*
 * Lets ButterKnife bind GoodsDetailFragment: bind builds a GoodsDetailFragment_ViewBinding from
 * target, finder and source and returns it as the Unbinder.
 */
package cn.dranora.qianxiaomall.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoodsDetailFragment_ViewBinder implements ViewBinder<GoodsDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, GoodsDetailFragment target, Object source) {
    return new GoodsDetailFragment_ViewBinding<>(target, finder, source);
  }
}
