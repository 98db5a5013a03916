/*
 * Binds six views of MyWalletActivity by id and sends clicks from five views to its onClick, then
 * undoes both in unbind. The constructor assigns the target's fields through Finder, whose
 * required lookups insist that each view exists. The clicked views are kept in clickViews in the
 * same order as CLICK_IDS, so unbind can detach their listeners. unbind works once; a second call
 * throws.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;

/**
 * Assigns the wallet screen's bound views and routes the clicks of the two payment rows, their
 * radio buttons and the confirm button to onClick; unbind clears them again.
 */
public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  /**
   * The two row layouts and the confirm button listed here are only click sources and are never
   * assigned to fields on the target.
   */
  private static final int[] CLICK_IDS = {R.id.rl_zhifubao, R.id.rb_zhifubao, R.id.rl_weixin, R.id.rb_weixin, R.id.tv_confirm};

  protected T target;

  /**
   * Sized from CLICK_IDS, so index i holds the view found for CLICK_IDS[i].
   */
  private View[] clickViews = new View[CLICK_IDS.length];

  public MyWalletActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.img_head_icon = finder.findRequiredViewAsType(source, R.id.img_head_icon, "field 'img_head_icon'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_yue = finder.findRequiredViewAsType(source, R.id.tv_yue, "field 'tv_yue'", TextView.class);
    target.et_jine = finder.findRequiredViewAsType(source, R.id.et_jine, "field 'et_jine'", EditText.class);
    target.rb_weixin = finder.findRequiredViewAsType(source, R.id.rb_weixin, "field 'rb_weixin'", RadioButton.class);
    target.rb_zhifubao = finder.findRequiredViewAsType(source, R.id.rb_zhifubao, "field 'rb_zhifubao'", RadioButton.class);
    // One debounced listener serves all five views; onClick tells them apart by id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // findRequiredView fails when the id is missing, naming the bound method in its message.
      clickViews[i] = finder.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws here instead of reaching the
    // null clickViews.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_head_icon = null;
    target.tv_name = null;
    target.tv_yue = null;
    target.et_jine = null;
    target.rb_weixin = null;
    target.rb_zhifubao = null;

    // Listeners are removed before clickViews is dropped. Reversing these steps would lose the
    // references needed to detach them.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    // Clearing target last marks the binding as spent for the check above.
    this.target = null;
  }
}
