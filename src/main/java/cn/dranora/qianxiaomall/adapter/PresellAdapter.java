/*
 * Binds a list of Goods to RecyclerView cards that show an image, a title, a sales count and a
 * price. The price switches to the VIP price for a logged-in user whose card number is non-empty.
 * setData replaces the backing list and redraws every item. Click handling is handed to each
 * holder when it is created, so setMyItemClickListener has to run before the first holders are
 * inflated.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.User;

import java.util.List;

public class PresellAdapter extends RecyclerView.Adapter<PresellAdapter.ViewHolder> {
	private Context mContext;
	private List<Goods> mList;

	public PresellAdapter(Context ctx, List<Goods> list) {
		this.mContext = ctx;
		this.mList = list;
	}

	public void setData(List<Goods> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public PresellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the item root's layout params are not resolved
		// against the RecyclerView.
		View view = View.inflate(mContext, R.layout.view_item_recyclerview_presell, null);
		// The listener reference is copied into the holder here, so holders created before a later
		// setMyItemClickListener call keep whatever was set at their creation, which is null by
		// default.
		ViewHolder viewHolder = new ViewHolder(view, myItemClickListener);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(PresellAdapter.ViewHolder holder, int position) {
		Goods goods = mList.get(position);
		// The sale price is written first as the default. For example, a logged-in user with a
		// card number sees the VIP price replace it, while a guest or a user with an empty card
		// number keeps the sale price.
		holder.tv_price.setText("￥" + goods.getSalePrice());
		if (MyUtils.isUserLogin(mContext)) {
			User user= MyApplication.getInstances().getLogin();
			if (!TextUtils.isEmpty(user.getCardNO())) {
				holder.tv_price.setText("￥" + goods.getVIPPrice());
			}
		}
		holder.tv_sale_num.setText("销量" + goods.getSaleNuber());
		holder.tv_title.setText(goods.getTitle());
		MyApplication.displayImage(goods.getImgUrl(), holder.iv);
	}

	@Override
	public int getItemCount() {
		// mList is read directly, so the list given to the constructor or setData must be
		// non-null.
		return mList.size();
	}

	private MyViewHolder.MyItemClickListener myItemClickListener = null;

	public void setMyItemClickListener(MyViewHolder.MyItemClickListener pMyItemClickListener) {
		this.myItemClickListener = pMyItemClickListener;
	}


	public class ViewHolder extends MyViewHolder {
		ImageView iv;
		TextView tv_title;
		TextView tv_price;
		TextView tv_sale_num;

		public ViewHolder(View itemView, MyItemClickListener listener) {
			super(itemView, listener);
			iv = (ImageView) itemView.findViewById(R.id.iv);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_sale_num = (TextView) itemView.findViewById(R.id.tv_sale_num);
		}
	}
}
