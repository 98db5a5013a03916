/*
 * Shows a shipment's tracking events in a ListView, one ExpressInfo per row with its time and
 * description text. Position 0 is styled apart from the others: it shows the first-marker image
 * and its text uses the accent color. Every other row shows the alternate marker and grey text.
 * setData swaps in a new list and triggers a redraw.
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
import cn.dranora.qianxiaomall.entity.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpressInfo> data = new ArrayList<>();

    public ExpressInfoAdapter(Context mContext, List<ExpressInfo> data) {
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView asks getCount
     * again and rebinds the visible rows.
     */
    public void setData(List<ExpressInfo> data) {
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
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        if (convertview == null) {
            view = View.inflate(mContext, R.layout.view_item_listview_see_goods_address, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set every styled property because rows are recycled: a view first bound at
        // position 0 may later show position 3 and must drop the highlight, or the pink text would
        // carry over.
        if (i == 0) {
            holder.imgFirst.setVisibility(View.VISIBLE);
            holder.imgOther.setVisibility(View.INVISIBLE);
            holder.tvContext.setTextColor(Color.parseColor("#DD137B"));
            holder.tvTime.setTextColor(Color.parseColor("#DD137B"));
        } else {
            holder.imgFirst.setVisibility(View.INVISIBLE);
            holder.imgOther.setVisibility(View.VISIBLE);
            holder.tvContext.setTextColor(Color.parseColor("#868686"));
            holder.tvTime.setTextColor(Color.parseColor("#868686"));
        }

        // time and context are read as public fields of ExpressInfo, not through getters.
        ExpressInfo expressInfo = data.get(i);
        holder.tvTime.setText(expressInfo.time);
        holder.tvContext.setText(expressInfo.context);

        return view;
    }


    private class ViewHolder {
        private View view;
        private ImageView imgFirst;
        private ImageView imgOther;
        private TextView tvContext;
        private TextView tvTime;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgFirst = (ImageView) view.findViewById(R.id.img_first);
            imgOther = (ImageView) view.findViewById(R.id.img_other);
            tvContext = (TextView) view.findViewById(R.id.tv_context);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
