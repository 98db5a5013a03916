/*
 * Shows coupons in a ListView with title, validity period, amount and minimum spend, plus a status
 * badge chosen by flag. getView reuses convert views through a ViewHolder stored as the view's tag
 * and rebinds every text field on each call. flag applies to all rows alike. setFlag does not call
 * notifyDataSetChanged, so a new flag shows only when rows are next bound.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Coupon;

import java.util.List;

/**
 * 已使用优惠券的适配器
 */

public class HasUseCouponAdapter extends BaseAdapter {
    private Context mContext;
    private List<Coupon> mList;
    /**
     * The field starts at 0, which matches none of the branches in getView.
     */
    private int flag;//状态标识：1-不显示状态图标，2-已使用，3-已失效

    public HasUseCouponAdapter(Context mContext, List<Coupon> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<Coupon> data) {
        this.mList = data;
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Rows are inflated only when there is no view to reuse; reused views carry their holder
        // in the tag, so no lookups are repeated.
        if (convertView==null){
            view = View.inflate(mContext, R.layout.view_item_listview_has_use_coupon, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            view = convertView;
            holder= (ViewHolder) view.getTag();
        }
        Coupon coupon = mList.get(position);
        // For a minimum of 100 and an amount of 10, the row reads "消费满100元可使用" and "￥10".
        holder.tv_desc.setText("消费满"+coupon.getMinAmount()+"元可使用");
        holder.tv_price.setText("￥"+coupon.getAmount());
        // The period is start and end joined by a hyphen, both exactly as the coupon returns them.
        holder.tv_time.setText("使用期限："+coupon.getStartTime()+"-"+coupon.getEndTime());
        holder.tv_title.setText(coupon.getTitle());
        // For a flag outside 1 to 3, such as the default 0, iv_status keeps the visibility and
        // image it already had, from the layout or from an earlier binding of a reused view.
        if (flag==1){
            holder.iv_status.setVisibility(View.GONE);
        }else if (flag==2){//已使用
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.has_use);
        }else if (flag==3){//已失效
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.out_time);
        }
        return view;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private class ViewHolder {
        private View view;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_price;
        private TextView tv_desc;
        private ImageView iv_status;

        /**
         * The holder runs its view lookups once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            iv_status=(ImageView) view.findViewById(R.id.iv_status);
        }
    }
}
