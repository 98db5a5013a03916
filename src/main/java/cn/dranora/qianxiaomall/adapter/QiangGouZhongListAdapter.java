/*
 * Lists flash-sale goods in a ListView, each row showing an image, a title, a special price, a
 * struck-through market price and a countdown to the sale's end. getView parses the item's end
 * date and subtracts the current time to get the remaining milliseconds. It hands that value to
 * TimerUtils, which drives the timer text. Rows are recycled through a holder kept in the view's
 * tag, and setData replaces the list and refreshes.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.timeutils.TimerUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QiangGouZhongListAdapter extends BaseAdapter {
	/**
	 * The empty initial list is overwritten by the constructor argument, so the list passed in
	 * must be non-null.
	 */
	private List<LimitGoods> limitGoodsList = new ArrayList<>();
	private Context mContext;

	public QiangGouZhongListAdapter(Context mContext, List<LimitGoods> limitGoodsList) {
		this.mContext = mContext;
		this.limitGoodsList = limitGoodsList;
	}

	public void setData(List<LimitGoods> limitGoodsList) {
		this.limitGoodsList = limitGoodsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return limitGoodsList.size();
	}

	@Override
	public Object getItem(int i) {
		return limitGoodsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.view_item_list__xsqg_qgz, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final LimitGoods limitGoods = limitGoodsList.get(i);
		MyApplication.displayImage(limitGoods.getImgUrl(), viewHolder.imgGoods);
		viewHolder.tvTitle.setText(limitGoods.getProductTitle());
		viewHolder.tvNewPrice.setText("￥" + limitGoods.getSpecialPrice());
		viewHolder.tvOldPrice.setText("￥" + limitGoods.getMarketPrice());
		// The strike-through marks the market price as the old price next to the special price.
		viewHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		try {
			// The end date must be in "yyyy-MM-dd HH:mm:ss" form and is read in the device's
			// default time zone. A parse failure or any other exception is caught below, and the
			// timer is then not set for this row.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date endDate=sdf.parse(limitGoods.getEndDate());
			long mCurrentTime =System.currentTimeMillis();//得到当前的时间毫秒值
			long endTime =endDate.getTime();//得到要相对比的另外的时间毫秒值
			// For example, an end time of 12:00:00 against a current time of 11:58:30 on the same
			// day gives 90,000 ms, which becomes the countdown length.
			long distanceTime =endTime -mCurrentTime ;//计算两个时间之间的毫秒差值
			// The countdown is formatted as days plus hours:minutes:seconds. Padding, text color,
			// text size and gap color are set before getmDateTv attaches the timer to this row's
			// timer view.
			TimerUtils.getTimer(0, mContext, distanceTime, "dd天HH:mm:ss", R.drawable.shape_search_tag_common_bg)
					.setTimerPadding(10, 10, 10, 10)
					.setTimerTextColor(mContext.getResources().getColor(R.color.mainRed)).setTimerTextSize(35)
					.setTimerGapColor(Color.BLACK).getmDateTv(viewHolder.tv_timer);

		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	private class ViewHolder {
		private View view;
		private EaseImageView imgGoods;
		private TextView tvTitle;
		private TextView tvNewPrice;
		private TextView tvOldPrice;
		private TextView tvBuy;
		private TextView tv_timer;


		public ViewHolder(View view) {
			this.view = view;
			findView(view);
		}

		private void findView(View view) {
			imgGoods = (EaseImageView) view.findViewById(R.id.img_goods);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvNewPrice = (TextView) view.findViewById(R.id.tv_price);
			tvOldPrice = (TextView) view.findViewById(R.id.tv_ori_price);
			tvBuy = (TextView) view.findViewById(R.id.tv_buy);
			tv_timer = (TextView) view.findViewById(R.id.tv_timer);
		}
	}
}
