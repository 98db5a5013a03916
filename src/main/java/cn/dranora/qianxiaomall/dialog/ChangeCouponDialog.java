/*
 * Shows an input dialog for a coupon code with confirm and cancel buttons. Cancel dismisses the
 * dialog itself. Confirm does nothing until setOnClickListener attaches the caller's listener,
 * which can then read the trimmed text through getCoupon.
 */
package cn.dranora.qianxiaomall.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;

/**
 * 兑换优惠券dialog
 *
 */
public class ChangeCouponDialog extends AlertDialog {
	private Context mContext;
	View.OnClickListener mOnClick;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private EditText et_coupon;
	public ChangeCouponDialog(@NonNull Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Runs from the constructor, so the views exist and setOnClickListener can be called before
	 * show.
	 */
	private void init() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_coupon, null);
		tv_confirm = mView.findViewById(R.id.tv_confirm);
		tv_cancel = mView.findViewById(R.id.tv_cancel);
		et_coupon = mView.findViewById(R.id.et_coupon);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setView(mView);
	}

	public void setOnClickListener(View.OnClickListener l){
		mOnClick = l;
		tv_confirm.setOnClickListener(mOnClick);
	}

	public String getCoupon(){
		// Surrounding whitespace is removed; if nothing was typed the result is an empty string.
		return et_coupon.getText().toString().trim();
	}

}
