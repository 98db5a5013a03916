/*
 * Supplies a RecyclerView with one cell per GoodsCategory, showing its CategoryTitle and image in
 * the same item layout the brand adapter uses. Holders are MViewHolder instances built on
 * MyViewHolder, and each receives the click listener that is current when it is created. setData
 * swaps the list and redraws all cells.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsCategory;

import java.util.List;

public class CategoryErJiAdapter extends RecyclerView.Adapter<CategoryErJiAdapter.MViewHolder>{

    private Context mContext;
    private List<GoodsCategory> mList;

    public CategoryErJiAdapter(Context mContext, List<GoodsCategory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the stored reference without copying, so later changes to the passed list show up
     * at the next refresh.
     */
    public void setData(List<GoodsCategory> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(mContext, R.layout.view_item_category_brand,null);
        MViewHolder holder = new MViewHolder(v,myItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        GoodsCategory data=mList.get(position);
        // This adapter does not change the name view's visibility, so the title shows as the
        // layout defines it.
        holder.tv_name.setText(data.getCategoryTitle());
        MyApplication.displayImage(data.getImgUrl(),holder.iv);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MViewHolder extends MyViewHolder{
        private TextView tv_name;
        private ImageView iv;
        public MViewHolder(View itemView,MyViewHolder.MyItemClickListener listener) {
            super(itemView,listener);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }


    /**
     * Passed to each holder only in onCreateViewHolder. Call setMyItemClickListener before cells
     * are created, or the earlier holders keep a null listener.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener = null;
    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

}
