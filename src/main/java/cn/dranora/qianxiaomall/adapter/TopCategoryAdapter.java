package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsCategory;

import java.util.List;

/**
 * Binds a list of GoodsCategory entries to RecyclerView rows that show each title in its selected
 * or unselected state. The selected state comes only from each entity's isSelected flag. To move
 * the highlight, a caller changes those flags and then calls setData or a notify method. The click
 * listener lives on the adapter and is handed to each MViewHolder when it is created.
 */
public class TopCategoryAdapter extends RecyclerView.Adapter<TopCategoryAdapter.MViewHolder> {
    private Context mContext;
    private List<GoodsCategory> mList;
    /**
     * Stays null until setMyItemClickListener is called, and that null is what holders created
     * before then receive.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener = null;

    public TopCategoryAdapter(Context mContext, List<GoodsCategory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }
    public void setData(List<GoodsCategory> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_top_category, null);
        // The listener is read when the holder is created, so set it before the list first lays
        // out rows; holders that already exist keep the value they got.
        return new MViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        GoodsCategory goodsCategory = mList.get(position);
        // View.setSelected mirrors the entity flag so the row's selected-state styling follows the
        // data on every rebind.
        holder.tv_name.setSelected(goodsCategory.isSelected());
        holder.tv_name.setText(goodsCategory.getCategoryTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MViewHolder extends MyViewHolder {
        private TextView tv_name;

        public MViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }
}
