/*
 * Shows brand choices as RecyclerView items whose text view's selected state mirrors each
 * GoodsBank's isSelected flag, so the selection styling follows the data on every bind. A changed
 * flag only shows up after setData or a notify call rebinds the item. The click listener is handed
 * to each holder when it is created.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsBank;

import java.util.List;

public class ShaiXuanBankAdapter extends RecyclerView.Adapter<ShaiXuanBankAdapter.MViewHolder> {
	private Context mContext;
	private List<GoodsBank> mList;

	public ShaiXuanBankAdapter(Context ctx, List<GoodsBank> list) {
		this.mContext = ctx;
		this.mList = list;
	}

	public void setData(List<GoodsBank> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public ShaiXuanBankAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(mContext, R.layout.view_item_recyclerview_top_category, null);
		// The holder copies the listener at this point, so setMyItemClickListener should be called
		// before the first items are created.
		MViewHolder viewHolder = new MViewHolder(view, myItemClickListener);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ShaiXuanBankAdapter.MViewHolder holder, int position) {
		GoodsBank goodsBank = mList.get(position);
		// setSelected is applied on every bind, so a recycled holder drops the selected look of
		// the brand it showed before.
		holder.tv_name.setSelected(goodsBank.isSelected());
		holder.tv_name.setText(goodsBank.getBrandTitle());
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	private MyViewHolder.MyItemClickListener myItemClickListener = null;

	public void setMyItemClickListener(MyViewHolder.MyItemClickListener pMyItemClickListener) {
		this.myItemClickListener = pMyItemClickListener;
	}


	public class MViewHolder extends MyViewHolder {
		private TextView tv_name;

		public MViewHolder(View itemView, MyViewHolder.MyItemClickListener pMyItemClickListener) {
			super(itemView, pMyItemClickListener);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
