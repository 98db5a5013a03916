/*
 * Feeds a ListView with one row per LimitGoods, and each row shows only the item's image. Rows are
 * inflated once and then reused: getView keeps a ViewHolder in the row's tag, so a recycled row
 * skips the findViewById lookup and only has its image rebound. setData swaps the whole list and
 * asks the list view to redraw.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;

import java.util.ArrayList;
import java.util.List;

public class ActivityZoneAdapter extends BaseAdapter {
    //上下文
    private Context mContext;
    private List<LimitGoods> limitGoodsList=new ArrayList<>();

    /**
     * Keeps the caller's list itself in place of the empty default. It must not be null, because
     * getCount calls size() on it.
     */
    public ActivityZoneAdapter(Context mContext,  List<LimitGoods> mList) {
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
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View inflate;
        ViewHolder viewHolder;
        if (convertView == null) {
            inflate = View.inflate(mContext, R.layout.view_item_for_listview_activity_zone, null);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (ViewHolder) inflate.getTag();
        }
        LimitGoods limitGoods = limitGoodsList.get(i);
        MyApplication.displayImage(limitGoods.getImgUrl(),viewHolder.imgActivity);
        return inflate;
    }

    private class ViewHolder {
        private View view;
        private ImageView imgActivity;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgActivity=(ImageView) view.findViewById(R.id.img_activity);
        }
    }
}
