/*
 * Feeds a RecyclerView with one image tile per GoodsBank entry on the home screen, loading each
 * image through MyApplication.displayImage. Item clicks go through MyViewHolder's listener, which
 * is passed to each holder when it is created. setData swaps the list and redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsBank;

import java.util.List;

public class GoodsBrandInHomeAdapter extends RecyclerView.Adapter<GoodsBrandInHomeAdapter.ViewHolder> {

    private Context mContext;
    private MyViewHolder.MyItemClickListener myItemClickListener = null;
    private List<GoodsBank> mList;

    public GoodsBrandInHomeAdapter(Context mContext, List<GoodsBank> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<GoodsBank> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root element's XML layout params are dropped and the
        // RecyclerView's layout manager supplies defaults.
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_goodsbrand_home, null);
        return new ViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsBank goodsBank = mList.get(position);
        MyApplication.displayImage(goodsBank.getImgUrl(), holder.iv);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The listener reaches holders only in onCreateViewHolder, so it must be set before the
     * RecyclerView builds its holders; holders built earlier keep the null listener.
     */
    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public class ViewHolder extends MyViewHolder {
        private ImageView iv;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
