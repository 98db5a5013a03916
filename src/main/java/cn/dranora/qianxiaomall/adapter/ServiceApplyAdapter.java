/*
 * Builds the after-sale application list. Each order row shows its code and creation time and
 * embeds a StationaryListView of that order's items. Each item row shows an image, a title and a
 * quantity, plus either a processing label or a button that opens the after-sale form with the
 * item passed along. Outer and inner rows each keep their holders in the view tag. The outer
 * getView creates a fresh GoodsAdapter on each bind.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.ApplyServiceActivity;
import cn.dranora.qianxiaomall.entity.Order;
import cn.dranora.qianxiaomall.view.StationaryListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceApplyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty initial list is overwritten by the constructor, so callers must pass a non-null
	 * list.
	 */
	private List<Order.DataOrderBean> data = new ArrayList<>();

	public ServiceApplyAdapter(Context mContext, List<Order.DataOrderBean> data) {
		this.mContext = mContext;
		this.data = data;
	}

	public void setData(List<Order.DataOrderBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.view_item_listview_service_apply, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Order.DataOrderBean dataOrderBean = data.get(i);
		viewHolder.tvOrderNo.setText(dataOrderBean.OrderCode);
		viewHolder.tvOrderTime.setText(dataOrderBean.CreateTime);
		// A new inner adapter on every bind rebinds the nested list to this order's items when the
		// outer row is recycled.
		viewHolder.listview.setAdapter(new GoodsAdapter(dataOrderBean.OrdersItems));
		return view;
	}


	/**
	 * A non-static inner class, so it can use the outer mContext for inflating rows and starting
	 * activities.
	 */
	private class GoodsAdapter extends BaseAdapter {
		public List<Order.DataOrderBean.OrdersItemsOrderBean> data = new ArrayList<>();

		public GoodsAdapter(List<Order.DataOrderBean.OrdersItemsOrderBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolderInner viewHolder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.view_item_listview_service_apply_inner, null);
				viewHolder = new ViewHolderInner(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderInner) view.getTag();
			}

			final Order.DataOrderBean.OrdersItemsOrderBean ordersItemsOrderBean = data.get(i);
			MyApplication.displayImage(ordersItemsOrderBean.ImgUrl, viewHolder.imgGoods);
			viewHolder.tvGoodsName.setText(ordersItemsOrderBean.ProductTitle);
			// For example, a Quantity of 3 renders as the count label followed by "x 3".
			viewHolder.tvGoodsCount.setText("数量：x " + ordersItemsOrderBean.Quantity);

			// A ReturnStatus of 1 shows the processing label and attaches no click listener in
			// that branch. Every other value offers the apply button.
			if (ordersItemsOrderBean.ReturnStatus ==1) {                //正在处理
				viewHolder.tvApply.setText("正在处理");
			} else {
				viewHolder.tvApply.setText("申请售后");
				viewHolder.tvApply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, ApplyServiceActivity.class);
						// The whole item is passed as an extra under "order", which requires its
						// type to be Serializable or Parcelable for putExtra to accept it.
						intent.putExtra("order",ordersItemsOrderBean);
						mContext.startActivity(intent);
					}
				});
			}

			return view;
		}
	}

	private class ViewHolder {
		private View view;
		private TextView tvOrderNo;
		private TextView tvOrderTime;
		/**
		 * The nested list of the order's items, which GoodsAdapter fills.
		 */
		private StationaryListView listview;

		public ViewHolder(View view) {
			this.view = view;
			findView(view);
		}

		private void findView(View view) {
			tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
			tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
			listview = (StationaryListView) view.findViewById(R.id.listview);
		}
	}


	private class ViewHolderInner {
		private View view;
		private EaseImageView imgGoods;
		private TextView tvGoodsName;
		private TextView tvGoodsCount;
		private TextView tvApply;

		public ViewHolderInner(View view) {
			this.view = view;
			findView(view);
		}

		private void findView(View view) {
			imgGoods = (EaseImageView) view.findViewById(R.id.img_goods);
			tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			tvGoodsCount = (TextView) view.findViewById(R.id.tv_goods_count);
			tvApply = (TextView) view.findViewById(R.id.tv_apply);
		}
	}
}
