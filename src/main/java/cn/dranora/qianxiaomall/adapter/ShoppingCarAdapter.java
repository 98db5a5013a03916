/*
 * Shows shopping-cart entries as list rows and lets the user change each entry in place. getView
 * reuses rows through a ViewHolder kept in the view's tag, then fills in price, title, spec text,
 * image, quantity and the selected state from the ShopCar at that position. Taps on the select,
 * plus and minus icons change that ShopCar object directly. Each tap then asks the owning fragment
 * to recompute the total and redraws the list. Quantity taps also pass the +1 or -1 change to the
 * fragment through changeProductNum.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.ShopCar;
import cn.dranora.qianxiaomall.fragment.ShoppingCarFragmet;

import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopCar> mList;
    private ShoppingCarFragmet shoppingCarFragmet;
    /**
     * Keeps the caller's list reference as given, so the rows and the fragment work on the same
     * ShopCar objects the caller holds.
     */
    public ShoppingCarAdapter(ShoppingCarFragmet shoppingCarFragmet, Context mContext, List<ShopCar> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.shoppingCarFragmet = shoppingCarFragmet;
    }

    /**
     * Swaps in a new list reference and redraws; later changes to that list show up only after
     * another notify.
     */
    public void setData(List<ShopCar> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflates and caches a holder only when no recycled row is offered; a recycled row
        // already carries its holder in the tag.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.view_item_listview_shopping_car, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ShopCar shopCar = mList.get(position);
        // The price is prefixed with the yuan sign, so a sale price of 12.5 shows as "￥12.5".
        holder.tv_price.setText("￥" + shopCar.getSalePrice());
        holder.tv_title.setText(shopCar.getProductTitle());
        holder.tv_guige.setText(shopCar.getSpecText());
        MyApplication.displayImage(shopCar.getImgUrl(), holder.img_photo);
        holder.tv_num.setText(shopCar.getQuantity() + "");
        holder.iv_selected.setSelected(shopCar.isSelected());
        // Listeners are set again on every bind because a recycled row must act on the ShopCar now
        // at this position, not the one it showed before.
        holder.iv_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before getTotalPrice runs so the recomputed total already
                // counts or drops this entry.
                shopCar.setSelected(!shopCar.isSelected());
                shoppingCarFragmet.getTotalPrice();
                notifyDataSetChanged();
            }
        });
        holder.iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCar.setQuantity(shopCar.getQuantity() + 1);
                shoppingCarFragmet.getTotalPrice();
                notifyDataSetChanged();
                // The fragment is told only after the local quantity, total and rows are updated,
                // and it gets the delta rather than the new count.
                shoppingCarFragmet.changeProductNum(shopCar, 1);
            }
        });
        holder.iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity stops at 1: tapping minus at 2 gives 1, and tapping again at 1 changes
                // nothing and calls nothing.
                if(shopCar.getQuantity() > 1){
                    shopCar.setQuantity(shopCar.getQuantity() - 1);
                    shoppingCarFragmet.getTotalPrice();
                    notifyDataSetChanged();
                    shoppingCarFragmet.changeProductNum(shopCar, -1);
                }
            }
        });
        return view;
    }

    /**
     * Caches the child views of one inflated row so binding skips repeated findViewById lookups.
     */
    private class ViewHolder {
        private View view;
        private TextView tv_price;
        private TextView tv_title;
        private TextView tv_guige;
        private TextView tv_num;
        private ImageView img_photo;
        private ImageView iv_jian;
        private ImageView iv_jia;
        private ImageView iv_selected;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_photo = (ImageView) view.findViewById(R.id.img_photo);
            iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
            iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
            iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_guige = (TextView) view.findViewById(R.id.tv_guige);
        }
    }
}
