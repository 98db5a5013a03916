/*
 * Lists goods for a category screen in a RecyclerView, each tile showing image, title and price
 * plus a cart button. During binding the sale price is shown by default. It is replaced by the VIP
 * price when a user is logged in and that user's card number is non-empty. The cart button hands
 * the bound Goods back to the owning CategoryFragmet through addShopCar, and whole-item clicks go
 * through the MyViewHolder listener. setData swaps the list and redraws.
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
import cn.dranora.qianxiaomall.fragment.CategoryFragmet;

import java.util.List;

public class GoodsInCategoryAdapter extends RecyclerView.Adapter<GoodsInCategoryAdapter.ViewHolder> {

    private Context mContext;
    private MyViewHolder.MyItemClickListener myItemClickListener = null;
    private List<Goods> mList;
    private CategoryFragmet categoryFragmet;

    /**
     * Keeps the fragment so cart taps can call back into it; the list is held by reference.
     */
    public GoodsInCategoryAdapter(CategoryFragmet categoryFragmet, Context mContext, List<Goods> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.categoryFragmet = categoryFragmet;
    }

    public void setData(List<Goods> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_goods_category, null);
        return new ViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Goods goods = mList.get(position);
        MyApplication.displayImage(goods.getImgUrl(), holder.iv);
        // The sale price is written first so every recycled tile is reset before the VIP check may
        // overwrite it; a sale price of 59 shows as ￥59.
        holder.tv_price.setText("￥" + goods.getSalePrice());
        if (MyUtils.isUserLogin(mContext)) {
            // getLogin() is dereferenced directly, so this relies on isUserLogin being true only
            // when a user object is stored.
            User user = MyApplication.getInstances().getLogin();
            if (!TextUtils.isEmpty(user.getCardNO())) {
                holder.tv_price.setText("￥" + goods.getVIPPrice());
            }
        }
        holder.tv_title.setText(goods.getTitle());

        // A new listener per bind captures this position's goods, so a recycled tile adds the item
        // it currently shows.
        holder.iv_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryFragmet.addShopCar(goods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holders receive the listener only when created, so it must be set before the RecyclerView
     * builds its first holders.
     */
    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public class ViewHolder extends MyViewHolder {
        private ImageView iv;
        private TextView tv_title;
        private TextView tv_price;
        private ImageView iv_shopcar;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_shopcar = (ImageView) itemView.findViewById(R.id.iv_shopcar);
        }
    }
}
