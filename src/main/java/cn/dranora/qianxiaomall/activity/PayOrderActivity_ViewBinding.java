/*
 * Fills PayOrderActivity's five view fields by ID from the source, and clears them again on
 * unbind.
 */
package cn.dranora.qianxiaomall.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
  protected T target;

  public PayOrderActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so binding fails if the layout lacks one of these IDs or uses a
    // different view type for it.
    target.tv_money = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_yue = finder.findRequiredViewAsType(source, R.id.tv_yue, "field 'tv_yue'", TextView.class);
    target.ll_zfb = finder.findRequiredViewAsType(source, R.id.ll_zfb, "field 'll_zfb'", LinearLayout.class);
    target.ll_wx = finder.findRequiredViewAsType(source, R.id.ll_wx, "field 'll_wx'", LinearLayout.class);
    target.ll_yue = finder.findRequiredViewAsType(source, R.id.ll_yue, "field 'll_yue'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind sets target to null at its end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_money = null;
    target.tv_yue = null;
    target.ll_zfb = null;
    target.ll_wx = null;
    target.ll_yue = null;

    this.target = null;
  }
}
