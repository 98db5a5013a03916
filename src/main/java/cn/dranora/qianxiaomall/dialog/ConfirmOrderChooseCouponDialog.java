/*
 * Shows the coupons passed to the constructor in a list. It reuses the dialog_get_coupon layout
 * with its confirm button hidden, so a choice is made by tapping a row. The list and its adapter
 * are built in onCreate, so setOnItemClick must be called after the dialog has been shown or
 * created.
 */
package cn.dranora.qianxiaomall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.ConfirmOrderChooseCouponAdapter;
import cn.dranora.qianxiaomall.entity.CouponBean;

import java.util.List;

public class ConfirmOrderChooseCouponDialog extends AlertDialog {

	private Context mContext;
	AdapterView.OnItemClickListener mOnItemClick;
	private ListView listview;
	private Button btn_confirm;
	List<CouponBean> mList;

	/**
	 * Only stores the list; the adapter is built from it in onCreate.
	 */
	public ConfirmOrderChooseCouponDialog(@NonNull Context context, int theme, List<CouponBean> mList) {
		super(context,theme);
		mContext = context;
		this.mList = mList;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_get_coupon);
		// Window spans the full width and wraps its content height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		initViews();
	}

	private void initViews() {
		listview = (ListView) findViewById(R.id.listview);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		// With the button GONE, a row tap is the only action this dialog offers.
		btn_confirm.setVisibility(View.GONE);
		ConfirmOrderChooseCouponAdapter confirmOrderChooseCouponAdapter = new ConfirmOrderChooseCouponAdapter(mContext,mList);
		listview.setAdapter(confirmOrderChooseCouponAdapter);
	}
	public void setOnItemClick(AdapterView.OnItemClickListener l) {
		mOnItemClick = l;
		listview.setOnItemClickListener(mOnItemClick);
	}

}
