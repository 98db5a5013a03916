/*
 * Fills a ListView with application-progress entries, each row showing a product image and title
 * plus a button that opens the progress detail screen for that entry's ID. Rows reuse the same
 * inner item layout as the after-sale order list, with the quantity field hidden. Views are
 * recycled through a holder kept in the view's tag, and setData swaps the whole list and
 * refreshes.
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
import cn.dranora.qianxiaomall.activity.ApplyProgressDetailActivity;
import cn.dranora.qianxiaomall.entity.ApplyProgress;

import java.util.List;

public class ProgressQueryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public, so it can be read directly as well as through setData; it must be non-null because
	 * getCount calls size() on it.
	 */
	public List<ApplyProgress.DataOrderBean> data ;

	public ProgressQueryAdapter(Context mContext, List<ApplyProgress.DataOrderBean> data) {
		this.mContext = mContext;
		this.data = data;
	}

	public void setData(List<ApplyProgress.DataOrderBean> data) {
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
		// The row position doubles as the ID, so IDs change meaning whenever setData replaces the
		// list.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.view_item_listview_service_apply_inner, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ApplyProgress.DataOrderBean dataOrderBean = data.get(i);
		MyApplication.displayImage(dataOrderBean.ImgUrl, viewHolder.imgGoods);
		viewHolder.tvGoodsName.setText(dataOrderBean.ProductTitle);
		// INVISIBLE, not GONE, keeps the count field's space in the shared layout.
		viewHolder.tvGoodsCount.setVisibility(View.INVISIBLE);

		viewHolder.tvApply.setText("进度查询");
		// The listener is set on every bind, so a recycled row opens the entry it now shows rather
		// than the one it was first built for. dataOrderBean is final so the anonymous class can
		// capture it.
		viewHolder.tvApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ApplyProgressDetailActivity.class);
				// The detail screen receives this entry's ID under the key "id".
				intent.putExtra("id", dataOrderBean.ID);
				mContext.startActivity(intent);
			}
		});


		return view;
	}

	private class ViewHolder {
		private View view;
		private EaseImageView imgGoods;
		private TextView tvGoodsName;
		private TextView tvGoodsCount;
		private TextView tvApply;

		public ViewHolder(View view) {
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
