/*
 * Shows a list of progress steps as timeline rows in a ListView, one row per
 * OrderReturnStepOrderBean with its CreateTime and Remark. The row at position 0 is drawn
 * highlighted, with its own dot and #DD137B text. Every later row gets the other dot and #868686
 * text. Rows are recycled through a ViewHolder in the view tag, and setData replaces the list and
 * redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.bean.ApplyProgressDetail;

import java.util.ArrayList;
import java.util.List;

public class ApplyProgressDetailAdapter extends BaseAdapter {
    //上下文
    private Context mContext;
    /**
     * This field is public and is replaced by both the constructor and setData. It must be
     * non-null, because getCount reads its size.
     */
    public List<ApplyProgressDetail.DataOrderBean.OrderReturnStepOrderBean>data=new ArrayList<>();
    public ApplyProgressDetailAdapter(Context mContext,List<ApplyProgressDetail.DataOrderBean.OrderReturnStepOrderBean>data) {
        this.mContext = mContext;
        this.data = data;
    }
    public void setData(List<ApplyProgressDetail.DataOrderBean.OrderReturnStepOrderBean>data) {
        this.data = data;
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View inflate;
        ViewHolder viewHolder;
        if (convertView == null) {
            inflate = View.inflate(mContext, R.layout.view_item_listview_see_goods_address, null);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (ViewHolder) inflate.getTag();
        }
        // Both branches set both dots and both colours, because a recycled row may come from
        // position 0 or from a later one. Without the else branch, a former first row could stay
        // highlighted further down the list.
        if (i==0){
            viewHolder.imgFirst.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden dot's space, so the row layout does not
            // shift between the first row and later ones.
            viewHolder.imgOther.setVisibility(View.INVISIBLE);
            viewHolder.tvContext.setTextColor(Color.parseColor("#DD137B"));
            viewHolder.tvTime.setTextColor(Color.parseColor("#DD137B"));
        }else{
            viewHolder.imgFirst.setVisibility(View.INVISIBLE);
            viewHolder.imgOther.setVisibility(View.VISIBLE);
            viewHolder.tvContext.setTextColor(Color.parseColor("#868686"));
            viewHolder.tvTime.setTextColor(Color.parseColor("#868686"));
        }

        ApplyProgressDetail.DataOrderBean.OrderReturnStepOrderBean dataBean=data.get(i);
        viewHolder.tvTime.setText(dataBean.CreateTime);
        viewHolder.tvContext.setText(dataBean.Remark);

        return inflate;
    }

    private class ViewHolder {
        private View view;
        private ImageView imgFirst;  //圆点
        private ImageView imgOther;  //圆点
        private TextView tvContext;
        private TextView tvTime;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgFirst=(ImageView) view.findViewById(R.id.img_first);
            imgOther=(ImageView) view.findViewById(R.id.img_other);
            tvContext=(TextView) view.findViewById(R.id.tv_context);
            tvTime=(TextView) view.findViewById(R.id.tv_time);
        }
    }
}
