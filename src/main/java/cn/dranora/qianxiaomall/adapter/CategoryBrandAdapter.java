/*
 * Supplies a RecyclerView with one cell per GoodsBank; each cell shows the brand image and hides
 * the name text. Each cell's holder is an MViewHolder built on MyViewHolder, and it receives the
 * adapter's current click listener when it is created. setData replaces the list and refreshes
 * every cell.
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
import cn.dranora.qianxiaomall.entity.GoodsBank;

import java.util.List;

public class CategoryBrandAdapter extends RecyclerView.Adapter<CategoryBrandAdapter.MViewHolder>{

    private Context mContext;
    private List<GoodsBank> mList;

    public CategoryBrandAdapter(Context mContext, List<GoodsBank> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<GoodsBank> data) {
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
        GoodsBank goodsBank=mList.get(position);
        // The name view is hidden on every bind, so brand cells show only the image from the
        // shared item layout.
        holder.tv_name.setVisibility(View.GONE);
        MyApplication.displayImage(goodsBank.getImgUrl(),holder.iv);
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
     * Read only in onCreateViewHolder, so it must be set before the RecyclerView creates its
     * holders. Holders made earlier keep the listener they were given.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener = null;
    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

}
