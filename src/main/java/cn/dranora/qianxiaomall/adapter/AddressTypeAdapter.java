/*
 * Supplies name rows for a list of City entries and colours the row at mCurrentPos differently.
 * setList and setmCurrentPos each replace their state and notify, so the list redraws. With the
 * default of -1 no row matches, and all rows use the normal colour.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区对话框里的省/市/区县列表，当前选中的一项用主题色显示；位置为 -1 表示还没选。
 */
public class AddressTypeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before setList is called. setList keeps the caller's list
     * rather than copying it, and passing null makes getCount throw.
     */
    private List<City> mList = new ArrayList<>();
    private int mCurrentPos = -1;

    public AddressTypeAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<City> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setmCurrentPos(int position) {
        mCurrentPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public City getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Reuses convertView when one is given; the row layout's root must be a TextView for this
        // cast.
        TextView tv = (TextView) (convertView != null ? convertView : View.inflate(mContext, R.layout.view_item_listview_address_type, null));
        tv.setText(mList.get(i).getName());
        // The colour is set on every bind because reused rows keep the colour from their last
        // position.
        tv.setTextColor(mContext.getResources().getColor(i == mCurrentPos ? R.color.login_btn_common_color : R.color.login_bottom_text_common_color));
        return tv;
    }
}
