/*
 * Supplies the horizontal thumbnail strip that OrderAdapter shows for orders without exactly one
 * item. Each order item gets one image view, loaded from its ImgUrl through
 * MyApplication.displayImage. The item count is the size of the list handed to the constructor,
 * which is read directly.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsDetailAdapter extends RecyclerView.Adapter<OrderGoodsDetailAdapter.ViewHolder>{
    private Context mContext;
    public List<Order.DataOrderBean.OrdersItemsOrderBean> data = new ArrayList<>();

    public OrderGoodsDetailAdapter(Context mContext, List<Order.DataOrderBean.OrdersItemsOrderBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the layout root's own layout
        // parameters.
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_order_goods_detail,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the image is bound; titles and quantities are not shown in this strip.
        Order.DataOrderBean.OrdersItemsOrderBean ordersItemsOrderBean = data.get(position);
        MyApplication.displayImage(ordersItemsOrderBean.ImgUrl,holder.imgGoods);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EaseImageView imgGoods;
        public ViewHolder(View itemView) {
            super(itemView);
            imgGoods = (EaseImageView) itemView.findViewById(R.id.img_goods);
        }
    }
}
