/*
 * Backs a ListView of time-limited deals: each row shows the goods picture, title, special and
 * market prices, and a buy button that opens the goods detail screen. getView reuses a recycled
 * row when the ListView passes one and finds its child views through the ViewHolder stored in the
 * row's tag, so each inflated row runs its findViewById lookups once. setData replaces the whole
 * list and asks the list to redraw.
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

public class LimitTimeBuyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This empty list is replaced by the constructor's argument, so a null passed there leaves the
     * field null.
     */
    private List<LimitGoods> limitGoodsList=new ArrayList<>();

    public LimitTimeBuyAdapter(Context context, List<LimitGoods> list){
        mContext=context;
        limitGoodsList=list;
    }

    public void setData(List<LimitGoods> list){
        limitGoodsList=list;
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
        // The position doubles as the id, so an item's id changes whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view=null;
        ViewHolder holder=null;
        // A null convertview means no row is free for reuse, so a new one is inflated and its
        // holder stored in the tag; otherwise the holder stored there earlier is read back.
        if(convertview==null){
            view=View.inflate(mContext, R.layout.view_item_listview_limit_time_buy,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertview;
            holder= (ViewHolder) view.getTag();
        }

        final LimitGoods limitGoods=limitGoodsList.get(i);

        MyApplication.displayImage(limitGoods.getImgUrl(),holder.imgGoods);
        holder.tvTitle.setText(limitGoods.getProductTitle());

        holder.tvNewPrice.setText("￥"+limitGoods.getSpecialPrice());
        holder.tvOldPrice.setText("￥"+limitGoods.getMarketPrice());

        // The listener is set again on every bind, so a reused row's button acts on the goods now
        // in that row rather than the one it showed before.
        holder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the product id, the number 2 and the sku id, with both ids turned into
                // strings.
                ChangeToUtil.toGoodsDetail(mContext,String.valueOf(limitGoods.getProductID()),2,String.valueOf(limitGoods.getSkuID()));

            }
        });

        return view;
    }

    private class ViewHolder {
        private EaseImageView imgGoods;
        private TextView tvTitle;
        private TextView tvNewPrice;
        private TextView tvOldPrice;
        private TextView tvBuy;

        private View view;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgGoods= (EaseImageView) view.findViewById(R.id.img_goods);
            tvTitle= (TextView) view.findViewById(R.id.tv_title);
            tvNewPrice=(TextView) view.findViewById(R.id.tv_new_price);
            tvOldPrice= (TextView) view.findViewById(R.id.tv_old_price);
            tvBuy= (TextView) view.findViewById(R.id.tv_buy);

        }
    }

}
