/*
 * Shows upcoming flash-sale goods in a ListView. Each row has an image, the title, the special
 * price, the market price struck through and the start time followed by "准时开抢". getView reuses
 * convert views through a ViewHolder kept in the tag and rebinds every field each time. setData
 * swaps the list and redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;

import java.util.ArrayList;
import java.util.List;

//首页即将开始限时抢购listview适配器
public class JiJiangKaiShiListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The initial empty list is replaced at once by the constructor argument, so passing null
     * leaves the field null.
     */
    private List<LimitGoods> limitGoodsList=new ArrayList<>();
    public JiJiangKaiShiListAdapter(Context mContext, List<LimitGoods> limitGoodsList) {
        this.mContext = mContext;
        this.limitGoodsList=limitGoodsList;
    }

    public void setData(List<LimitGoods> limitGoodsList) {
        this.limitGoodsList = limitGoodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return limitGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return limitGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        if(convertView==null){
            // New rows are inflated only when no view is offered for reuse.
            view=View.inflate(mContext,R.layout.view_item_list__xsqg_jjks,null);
            vh=new ViewHolder(view);
            view.setTag(vh);
        }else{
            view=convertView;
            vh=(ViewHolder)view.getTag();
        }
        LimitGoods limitGoods=limitGoodsList.get(position);
        MyApplication.displayImage(limitGoods.getImgUrl(),vh.imgGoods);
        vh.tvTitle.setText(limitGoods.getProductTitle());
        vh.tvNewPrice.setText("￥"+limitGoods.getSpecialPrice());
        vh.tvOldPrice.setText("￥"+limitGoods.getMarketPrice());
        // setFlags replaces the paint's whole flag set with strikethrough rather than adding to
        // it. It runs on every bind, reused rows included.
        vh.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A start date of "10:00" shows as "10:00准时开抢"; the date is used exactly as the item
        // returns it.
        vh.tv_timer.setText(limitGoods.getStartDate()+"准时开抢");
        return view;
    }

    private class ViewHolder{

        private View view;
        private EaseImageView imgGoods;
        private TextView tvTitle,tvNewPrice,tvOldPrice,tvBuy,tv_timer;

        /**
         * The lookups run once per inflated row; the holder then rides on the view's tag.
         */
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgGoods= (EaseImageView)view.findViewById(R.id.img_goods);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            tvNewPrice = (TextView)view.findViewById(R.id.tv_price);
            tvOldPrice = (TextView)view.findViewById(R.id.tv_ori_price);
            tvBuy = (TextView)view.findViewById(R.id.tv_buy);
            tv_timer = (TextView)view.findViewById(R.id.tv_timer);
        }
    }
}
