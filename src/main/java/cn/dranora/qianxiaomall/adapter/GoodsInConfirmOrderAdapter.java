/*
 * Shows the cart items being ordered as a RecyclerView of product images, one per ShopCar entry,
 * loaded through MyApplication.displayImage. The list passed to the constructor is the only data
 * source. The item click listener reaches holders only when they are created.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.ShopCar;

import java.util.List;

public class GoodsInConfirmOrderAdapter extends RecyclerView.Adapter<GoodsInConfirmOrderAdapter.ViewHolder> {

    private Context mContext;
    private MyViewHolder.MyItemClickListener myItemClickListener = null;
    private List<ShopCar> mList;

    public GoodsInConfirmOrderAdapter(Context mContext, List<ShopCar> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_good_in_confirm_order, null);
        return new ViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the product image is bound; no other ShopCar field appears in this row.
        ShopCar shopCar = mList.get(position);
        MyApplication.displayImage(shopCar.getImgUrl(), holder.img_photo);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Must be called before the RecyclerView creates its holders, since each holder copies the
     * listener at construction and holders built earlier keep null.
     */
    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public class ViewHolder extends MyViewHolder {

        ImageView img_photo;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
        }
    }
}
