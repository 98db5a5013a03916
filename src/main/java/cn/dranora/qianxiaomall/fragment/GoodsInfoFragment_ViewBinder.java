/*
 * Gives ButterKnife the bindings for GoodsInfoFragment by creating a GoodsInfoFragment_ViewBinding
 * for the target and view source.
 */
package cn.dranora.qianxiaomall.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoodsInfoFragment_ViewBinder implements ViewBinder<GoodsInfoFragment> {
  @Override public Unbinder bind(Finder finder, GoodsInfoFragment target, Object source) {
    return new GoodsInfoFragment_ViewBinding<>(target, finder, source);
  }
}
