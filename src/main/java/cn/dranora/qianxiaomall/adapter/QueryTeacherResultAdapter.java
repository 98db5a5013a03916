/*
 * Shows teacher search results, one row per Salesman with avatar, name, star level and abstract.
 * The page creates the adapter with a list and later calls setData with new results.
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
import cn.dranora.qianxiaomall.entity.Salesman;
import cn.dranora.qianxiaomall.view.StarView;

import java.util.List;

/**
 * 查询老师的结果列表：头像、名字、星级（取整）和简介。
 */
public class QueryTeacherResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<Salesman> mList;

    public QueryTeacherResultAdapter(Context context, List<Salesman> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Swaps the list reference and notifies the view, so passing an empty list clears the results.
     */
    public void setData(List<Salesman> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused when one is given, and every field is set again so old content
        // doesn't linger.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.view_item_listview_query_teacher_result, null);
        // Star is a double but StarView takes an int, and the cast below drops the fraction: 4.8
        // becomes 4 and 0.5 becomes 0.
        Salesman salesman = mList.get(i);
        MyApplication.displayUserImage(salesman.getAvatar(), (ImageView) view.findViewById(R.id.img_head_icon));
        ((TextView) view.findViewById(R.id.tv_name)).setText(salesman.getSaleName());
        ((StarView) view.findViewById(R.id.start_view)).setLevel((int) salesman.getStar());
        ((TextView) view.findViewById(R.id.tv_content)).setText(salesman.getAbstract());
        return view;
    }
}
