/*
 * Feeds a ListView with one row per CouponBean for the coupon picker on the order confirmation
 * screen. Row views are reused through a ViewHolder kept in each row's tag. getView inflates the
 * shared coupon row layout only when no recycled view is offered. It then writes the amount,
 * minimum spend, category titles and validity window into the cached TextViews. No click listener
 * is attached to any row view in this adapter.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单里选择优惠卷的适配器
 */
public class ConfirmOrderChooseCouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponBean> data=new ArrayList<>();
    private LoadingDialog loadingDialog;

    public ConfirmOrderChooseCouponAdapter(Context mContext, List<CouponBean> data) {
        this.mContext = mContext;
        // Keeps the caller's list by reference, so the empty list created at the field is
        // discarded and the caller's later edits show up here.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return data.size();
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        // A null convertview means the list has no recycled row to hand back, so a fresh row is
        // inflated and its holder stored in the tag; otherwise the stored holder is reused,
        // avoiding repeated findViewById lookups.
        if (convertview == null) {
            view = View.inflate(mContext, R.layout.view_item_for_listview_activity_coupon, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
        }

        final CouponBean couponBean = data.get(i);

        holder.tvPrice.setText(String.valueOf(couponBean.getAmount()));
        // A minimum amount of 100 produces the text 满100元可用.
        holder.tvMinUse.setText("满"+couponBean.getMinAmount()+"元可用");
        holder.tvUseCategory.setText(couponBean.getCategoryTitles());
        // Start and end are joined with a bare hyphen, so the date format comes straight from the
        // bean's getters.
        holder.tvTime.setText(couponBean.getStartTime()+"-"+couponBean.getEndTime());
        // The row layout is the same one the activity-zone coupon adapter uses; here the take
        // label's text is overwritten on every bind.
        holder.tv_take.setText("立即使用");

        return view;
    }


    private class ViewHolder {
        private View view;
        private TextView tvPrice;
        private TextView tvMinUse;
        private TextView tvUseCategory;
        private TextView tvTime;
        private LinearLayout mLlTake;
        private TextView tv_take;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        /**
         * Resolves the child views once per inflated row, so later binds of a recycled row skip
         * the lookups.
         */
        private void findView(View view) {
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvMinUse = (TextView) view.findViewById(R.id.tv_min_use);
            tvUseCategory = (TextView) view.findViewById(R.id.tv_use_catergory);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            mLlTake = (LinearLayout) view.findViewById(R.id.ll_take);
            tv_take= (TextView) view.findViewById(R.id.tv_take);
        }
    }
}
