/*
 * Shows browsed goods in a RecyclerView: picture, title, a current price, the market price struck
 * through and, when enabled, a sales count. The current price is the sale price, switched to the
 * VIP price when a user is logged in and has a card number; both checks run on every bind through
 * MyUtils and MyApplication. The click listener is handed to each holder as it is created, so it
 * must be set before rows are built.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.User;

import java.util.List;

public class MyFootmarkAdapter extends RecyclerView.Adapter<MyFootmarkAdapter.ViewHolder>{

    private Context mContext;
    private List<Goods> mList;
    private MyViewHolder.MyItemClickListener myItemClickListener=null;
    /**
     * Fixed at construction; the two-argument constructor leaves it false, which hides the sales
     * block.
     */
    private boolean isShowSale=false;

    public MyFootmarkAdapter(Context context, List<Goods> list){
        mContext=context;
        mList=list;
    }

    public MyFootmarkAdapter(Context context, List<Goods> list,boolean isShowSale){
        mContext=context;
        mList=list;
        this.isShowSale=isShowSale;
    }

    public void setData(List<Goods> list){
        mList=list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(mContext, R.layout.view_item_recyclerview_my_footmark,null);
        // The listener is captured here, so holders created before setMyItemClickListener keep the
        // earlier one.
        return new ViewHolder(view,myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Goods goods=mList.get(position);
        MyApplication.displayImage(goods.getImgUrl(),holder.iv);
        // The sale price is written first on every bind, so a recycled row never keeps a VIP price
        // from another item or an earlier login state.
        holder.tv_price.setText("￥"+goods.getSalePrice());
        // The VIP price replaces the sale price only when both checks pass; a logged-in user with
        // an empty card number still sees the sale price.
        if (MyUtils.isUserLogin(mContext)){
            User user=MyApplication.getInstances().getLogin();
            if(!TextUtils.isEmpty(user.getCardNO())){
                holder.tv_price.setText("￥"+goods.getVIPPrice());
            }
        }
        holder.tv_title.setText(goods.getTitle());
        holder.tv_ori_price.setText("￥"+goods.getMarketPrice());
        holder.tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // INVISIBLE rather than GONE keeps the sales block's space, so rows keep the same layout
        // with or without the count.
        if(isShowSale){
            holder.llSale.setVisibility(View.VISIBLE);
            // The count is turned into text first, because a number passed straight to setText
            // would be taken as a string resource id.
            holder.tvSale.setText(String.valueOf(goods.getSaleNuber()));
        }else{
            holder.llSale.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener){
        this.myItemClickListener=myItemClickListener;
    }

    public class ViewHolder extends MyViewHolder{
        private ImageView iv;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_ori_price;
        private LinearLayout llSale;
        private TextView tvSale;

        public ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView,listener);
            iv= (ImageView) itemView.findViewById(R.id.iv);
            tv_title= (TextView) itemView.findViewById(R.id.tv_title);
            tv_price= (TextView) itemView.findViewById(R.id.tv_price);
            tv_ori_price= (TextView) itemView.findViewById(R.id.tv_ori_price);
            llSale= (LinearLayout) itemView.findViewById(R.id.ll_sale);
            tvSale= (TextView) itemView.findViewById(R.id.tv_sale);

        }
    }



}
