/*
 * Binds LimitGoods items to ListView rows that show an image, title, special price and market
 * price, plus a buy button. getView reuses recycled rows through a ViewHolder kept in the view tag
 * and sets every field on each bind, so a recycled row never shows an earlier item's data.
 * Clicking buy opens the goods detail screen through ChangeToUtil with the item's product and SKU
 * ids as strings. setData replaces the list and triggers a redraw.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityZoneDetailAdapter extends BaseAdapter {
    //上下文
    private Context mContext;
    private List<LimitGoods> limitGoodsList=new ArrayList<>();

    /**
     * Holds the passed list directly in place of the empty default, so the list must be non-null
     * for getCount.
     */
    public ActivityZoneDetailAdapter(Context mContext, List<LimitGoods> mList) {
        this.mContext = mContext;
        this.limitGoodsList = mList;
    }

    public void setData(List<LimitGoods> data) {
        limitGoodsList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return limitGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return limitGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View inflate;
        ViewHolder viewHolder;
        if (convertView == null) {
            inflate = View.inflate(mContext, R.layout.view_item_listview_activity_zone_detial, null);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (ViewHolder) inflate.getTag();
        }
        final LimitGoods limitGoods = limitGoodsList.get(i);
        MyApplication.displayImage(limitGoods.getImgUrl(),viewHolder.imgGoods);
        viewHolder.tvTitle.setText(limitGoods.getProductTitle());
        // String concatenation puts the yuan sign in front of the price. A special price of 59.9
        // is shown as ￥59.9, and no fixed number of decimals is applied here.
        viewHolder.tvNewPrice.setText("￥"+limitGoods.getSpecialPrice()+"");
        viewHolder.tvOldPrice.setText("￥"+limitGoods.getMarketPrice()+"");
        // A fresh listener is set on every bind because the row may be recycled. It captures this
        // position's limitGoods, so a click opens the item the row currently shows.
        viewHolder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeToUtil.toGoodsDetail(mContext,String.valueOf(limitGoods.getProductID()),2,String.valueOf(limitGoods.getSkuID()));
            }
        });
        return inflate;
    }

    private class ViewHolder {
        private View view;
        private EaseImageView imgGoods;
        private TextView tvTitle;
        private TextView tvNewPrice;
        private TextView tvOldPrice;
        private TextView tvBuy;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgGoods=(EaseImageView) view.findViewById(R.id.img_goods);
            tvTitle=(TextView) view.findViewById(R.id.tv_title);
            tvNewPrice=(TextView) view.findViewById(R.id.tv_new_price);
            tvOldPrice=(TextView) view.findViewById(R.id.tv_old_price);
            tvBuy=(TextView) view.findViewById(R.id.tv_buy);
        }
    }
}
