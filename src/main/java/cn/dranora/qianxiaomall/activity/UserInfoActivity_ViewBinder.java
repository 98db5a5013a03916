/*
 * Butter Knife entry point that binds a UserInfoActivity by creating a
 * UserInfoActivity_ViewBinding and returning it as the Unbinder.
 */
package cn.dranora.qianxiaomall.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserInfoActivity_ViewBinder implements ViewBinder<UserInfoActivity> {
  @Override public Unbinder bind(Finder finder, UserInfoActivity target, Object source) {
    return new UserInfoActivity_ViewBinding<>(target, finder, source);
  }
}
