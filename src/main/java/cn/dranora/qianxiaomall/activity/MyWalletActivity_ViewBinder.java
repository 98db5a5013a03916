/*
 * Hooks MyWalletActivity into ButterKnife: bind wraps the target, finder and source in a
 * MyWalletActivity_ViewBinding returned as Unbinder.
 */
package cn.dranora.qianxiaomall.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyWalletActivity_ViewBinder implements ViewBinder<MyWalletActivity> {
	@Override
	public Unbinder bind(Finder finder, MyWalletActivity target, Object source) {
		return new MyWalletActivity_ViewBinding<>(target, finder, source);
	}
}
