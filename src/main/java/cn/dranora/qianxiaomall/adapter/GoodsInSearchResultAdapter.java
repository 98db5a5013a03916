/*
 * Shows a list of goods as RecyclerView rows with image, title, price and sales count, using the
 * VIP price for a logged-in user who has a card number. onCreateViewHolder inflates a row and
 * hands it the click listener the adapter holds at that moment, and onBindViewHolder fills the row
 * from mList by position. setData replaces the whole list and redraws every row. Because the
 * listener is captured when a holder is created, setMyItemClickListener has to be called before
 * rows are created for them to get it.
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

//商品搜索结果适配器
public class GoodsInSearchResultAdapter extends RecyclerView.Adapter<GoodsInSearchResultAdapter.ViewHolder> {
    private Context mContext;
    private List<Goods> mList;

    public GoodsInSearchResultAdapter(Context mContext, List<Goods> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<Goods> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so any layout params on the layout's root
        // element are not applied.
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_goods_search, null);
        return new ViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Goods goods = mList.get(position);
        MyApplication.displayImage(goods.getImgUrl(), holder.iv);
        holder.tv_price.setText("￥"+goods.getSalePrice());
        // The sale price is written first and replaced only when the user is logged in and has a
        // non-empty card number; in every other case the row keeps the sale price.
        if (MyUtils.isUserLogin(mContext)){//登录了就显示VIP价格
            User user = MyApplication.getInstances().getLogin();
            if(!TextUtils.isEmpty(user.getCardNO())) {
                holder.tv_price.setText("￥"+goods.getVIPPrice());
            }
        }
        holder.tv_title.setText(goods.getTitle());
        holder.tv_sale_num.setText("销量"+goods.getSaleNuber());
    }

    @Override
    public int getItemCount() {
        // mList must not be null; an empty list gives no rows.
        return mList.size();
    }

    /**
     * This stays null until a listener is set, so holders created before that get a null listener.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener = null;

    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }


    public class ViewHolder extends MyViewHolder {
        private ImageView iv;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_sale_num;

        public ViewHolder(View itemView, MyViewHolder.MyItemClickListener listener) {
            super(itemView, listener);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_sale_num = (TextView) itemView.findViewById(R.id.tv_sale_num);
        }
    }
}
