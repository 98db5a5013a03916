/*
 * Looks up each view the detail activity needs by id and writes it straight into that activity's
 * fields, so those fields must stay package-visible. Every lookup is required: a layout missing
 * any of these nine ids, or holding a view of another type there, fails at bind time. unbind
 * reverses this by nulling every field and then dropping the target, so a second unbind throws.
 */
package cn.dranora.qianxiaomall.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.view.NoScrollViewPager;

import com.gxz.PagerSlidingTabStrip;

public class GoodsDetailActivity_ViewBinding<T extends GoodsDetailActivity> implements Unbinder {
  protected T target;

  public GoodsDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The string argument only names the field in the error thrown when the view is absent or has
    // the wrong type.
    target.titleTabs = finder.findRequiredViewAsType(source, R.id.title_tabs, "field 'titleTabs'", PagerSlidingTabStrip.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.iv_back = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_gouwuche = finder.findRequiredViewAsType(source, R.id.tv_gouwuche, "field 'tv_gouwuche'", TextView.class);
    target.tv_lijiduihuan = finder.findRequiredViewAsType(source, R.id.tv_lijiduihuan, "field 'tv_lijiduihuan'", TextView.class);
    target.tv_goumai = finder.findRequiredViewAsType(source, R.id.tv_goumai, "field 'tv_goumai'", TextView.class);
    target.tv_pay_dingjin = finder.findRequiredViewAsType(source, R.id.tv_pay_dingjin, "field 'tv_pay_dingjin'", TextView.class);
    target.iv_share = finder.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTabs = null;
    target.title = null;
    target.viewPager = null;
    target.iv_back = null;
    target.tv_gouwuche = null;
    target.tv_lijiduihuan = null;
    target.tv_goumai = null;
    target.tv_pay_dingjin = null;
    target.iv_share = null;

    this.target = null;
  }
}
