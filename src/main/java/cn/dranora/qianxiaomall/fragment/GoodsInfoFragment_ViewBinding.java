/*
 * Wires GoodsInfoFragment to its layout: the constructor looks up each required view by ID, casts
 * it to the field's type, stores it on the fragment, and attaches a debouncing click listener to
 * pull_up_view that calls pullClick. unbind reverses this by clearing every field, detaching that
 * listener and dropping the target, so it can run only once. The fragment's fields must not be
 * private, because they are assigned directly from here.
 */
package cn.dranora.qianxiaomall.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.view.SlideDetailsLayout;
import cn.dranora.qianxiaomall.view.StationaryListView;

import com.youth.banner.Banner;

public class GoodsInfoFragment_ViewBinding<T extends GoodsInfoFragment> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener, since the fragment has no field for this
   * view.
   */
  private View pullUpView;

  public GoodsInfoFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The required lookup fails if the ID is missing from the layout or the view has another type,
    // and the string names the field in that error.
    target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvCurrentGoods = finder.findRequiredViewAsType(source, R.id.tv_current_goods, "field 'tvCurrentGoods'", TextView.class);
    target.slideDetailsLayout = finder.findRequiredViewAsType(source, R.id.slideDetailsLayout, "field 'slideDetailsLayout'", SlideDetailsLayout.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tv_shoucang = finder.findRequiredViewAsType(source, R.id.tv_shoucang, "field 'tv_shoucang'", TextView.class);
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_total_jifen = finder.findRequiredViewAsType(source, R.id.tv_total_jifen, "field 'tv_total_jifen'", TextView.class);
    target.tv_yushou_yushoujia = finder.findRequiredViewAsType(source, R.id.tv_yushou_yushoujia, "field 'tv_yushou_yushoujia'", TextView.class);
    target.tv_yushou_weikuan = finder.findRequiredViewAsType(source, R.id.tv_yushou_weikuan, "field 'tv_yushou_weikuan'", TextView.class);
    target.rl_yushou_goods = finder.findRequiredViewAsType(source, R.id.rl_yushou_goods, "field 'rl_yushou_goods'", RelativeLayout.class);
    target.rl_common_goods = finder.findRequiredViewAsType(source, R.id.rl_common_goods, "field 'rl_common_goods'", RelativeLayout.class);
    target.tv_youhuiquan = finder.findRequiredViewAsType(source, R.id.tv_youhuiquan, "field 'tv_youhuiquan'", TextView.class);
    target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_ori_price = finder.findRequiredViewAsType(source, R.id.tv_ori_price, "field 'tv_ori_price'", TextView.class);
    target.tv_jifen = finder.findRequiredViewAsType(source, R.id.tv_jifen, "field 'tv_jifen'", TextView.class);
    target.tv_sale_num = finder.findRequiredViewAsType(source, R.id.tv_sale_num, "field 'tv_sale_num'", TextView.class);
    target.tv_comment_num = finder.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tv_comment_num'", TextView.class);
    target.tv_yushou_dingjin = finder.findRequiredViewAsType(source, R.id.tv_yushou_dingjin, "field 'tv_yushou_dingjin'", TextView.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tv_comment_empty = finder.findRequiredViewAsType(source, R.id.tv_comment_empty, "field 'tv_comment_empty'", TextView.class);
    target.lv_comment = finder.findRequiredViewAsType(source, R.id.lv_comment, "field 'lv_comment'", StationaryListView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    // This view only gets a click handler, so it is looked up without a type cast.
    view = finder.findRequiredView(source, R.id.pull_up_view, "method 'pullClick'");
    pullUpView = view;
    // The debouncing listener ignores rapid repeated taps, so a fast double tap does not call
    // pullClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pullClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.banner = null;
    target.tvCurrentGoods = null;
    target.slideDetailsLayout = null;
    target.scrollView = null;
    target.tv_shoucang = null;
    target.tv_title = null;
    target.tv_total_jifen = null;
    target.tv_yushou_yushoujia = null;
    target.tv_yushou_weikuan = null;
    target.rl_yushou_goods = null;
    target.rl_common_goods = null;
    target.tv_youhuiquan = null;
    target.tv_price = null;
    target.tv_ori_price = null;
    target.tv_jifen = null;
    target.tv_sale_num = null;
    target.tv_comment_num = null;
    target.tv_yushou_dingjin = null;
    target.webView = null;
    target.tv_comment_empty = null;
    target.lv_comment = null;
    target.tv_comment = null;

    // Removing the listener stops a tap from calling pullClick on a fragment whose view fields are
    // now null.
    pullUpView.setOnClickListener(null);
    pullUpView = null;

    // Clearing target last is what makes a later unbind call fail the check above.
    this.target = null;
  }
}
