/*
 * Shows limited-offer goods in a RecyclerView, each row with a picture, the market price struck
 * through and the special price. The caller supplies the list and can swap it with setData, which
 * redraws every row. Clicks go to the listener held when each holder is built, because
 * onCreateViewHolder hands that listener to the holder's constructor.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;

import java.util.List;

public class LimitGoodsAdapter extends RecyclerView.Adapter<LimitGoodsAdapter.ViewHolder>{

    private Context mContext;
    private List<LimitGoods> mList;
    /**
     * Null until setMyItemClickListener is called, and read only in onCreateViewHolder, so holders
     * built before that call keep the earlier value.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener=null;

    public LimitGoodsAdapter(Context context, List<LimitGoods> list){
        mContext=context;
        mList=list;
    }

    public void setData(List<LimitGoods> list){
        mList=list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout parameters from the XML are not
        // applied.
        View view=View.inflate(mContext, R.layout.view_item_recyclerview_limit_goods,null);
        return new ViewHolder(view,myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LimitGoods limitGoods=mList.get(position);

        MyApplication.displayImage(limitGoods.getImgUrl(),holder.imgGoods);
        // Both prices are written on every bind, so a recycled row never shows the previous item's
        // prices.
        holder.tvOldPrice.setText("￥"+limitGoods.getMarketPrice());
        holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvNewPrice.setText("￥"+limitGoods.getSpecialPrice());
    }

    @Override
    public int getItemCount() {
        // mList must be non-null; an empty list shows no rows.
        return mList.size();
    }

    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener){
        this.myItemClickListener=myItemClickListener;
    }

    public class ViewHolder extends MyViewHolder{
        private ImageView imgGoods;
        private TextView tvOldPrice;
        private TextView tvNewPrice;

        public ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView,listener);
            imgGoods= (ImageView) itemView.findViewById(R.id.img_goods);
            tvOldPrice= (TextView) itemView.findViewById(R.id.tv_old_price);
            tvNewPrice= (TextView) itemView.findViewById(R.id.tv_new_price);
        }
    }
}
