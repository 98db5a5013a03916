/*
 * Fills the ten @BindView fields of a UserInfoActivity with views found in the given source, and
 * clears them again on unbind. The constructor looks up each id with findRequiredViewAsType, so a
 * missing id or a view of the wrong type fails at bind time with the field name in the message.
 * The binding keeps the target only so that unbind can null the same fields later.
 */
package cn.dranora.qianxiaomall.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.dranora.qianxiaomall.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  public UserInfoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.img_head_icon = finder.findRequiredViewAsType(source, R.id.img_head_icon, "field 'img_head_icon'", ImageView.class);
    target.et_nick_name = finder.findRequiredViewAsType(source, R.id.et_nick_name, "field 'et_nick_name'", EditText.class);
    target.et_name = finder.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.tv_sex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_birth_day = finder.findRequiredViewAsType(source, R.id.tv_birth_day, "field 'tv_birth_day'", TextView.class);
    target.et_phone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_vip_card = finder.findRequiredViewAsType(source, R.id.et_vip_card, "field 'et_vip_card'", EditText.class);
    target.et_school = finder.findRequiredViewAsType(source, R.id.et_school, "field 'et_school'", EditText.class);
    target.et_QQ = finder.findRequiredViewAsType(source, R.id.et_QQ, "field 'et_QQ'", EditText.class);
    target.et_wx = finder.findRequiredViewAsType(source, R.id.et_wx, "field 'et_wx'", EditText.class);
  }

  /**
   * target is nulled at the end of the first call, so a second unbind throws IllegalStateException
   * instead of clearing anything.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_head_icon = null;
    target.et_nick_name = null;
    target.et_name = null;
    target.tv_sex = null;
    target.tv_birth_day = null;
    target.et_phone = null;
    target.et_vip_card = null;
    target.et_school = null;
    target.et_QQ = null;
    target.et_wx = null;

    this.target = null;
  }
}
