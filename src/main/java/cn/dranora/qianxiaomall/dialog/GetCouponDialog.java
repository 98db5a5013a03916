/*
 * Lists the coupons given to the constructor, using the dialog_get_coupon layout with its confirm
 * button left visible. Taps on that button go to a listener set by the caller. The views are
 * looked up in onCreate, so setOnClickListener only works after the dialog has been shown or
 * created.
 */
package cn.dranora.qianxiaomall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.CouponInActivityZoneAdapter;
import cn.dranora.qianxiaomall.entity.CouponBean;

import java.util.List;

/**
 * 限时区领取优惠券dialog
 *
 */
public class GetCouponDialog extends AlertDialog {

	private Context mContext;
	View.OnClickListener mOnClick;
	private ListView listview;
	private Button btn_confirm;
	List<CouponBean> mList;

	public GetCouponDialog(@NonNull Context context,int theme,List<CouponBean> mList) {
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
		// The adapter is built once from mList in onCreate; this class never rebuilds it.
		CouponInActivityZoneAdapter couponInActivityZoneAdapter = new CouponInActivityZoneAdapter(mContext,mList);
		listview.setAdapter(couponInActivityZoneAdapter);
	}
	public void setOnClickListener(View.OnClickListener l) {
		mOnClick = l;
		btn_confirm.setOnClickListener(mOnClick);
	}

}
