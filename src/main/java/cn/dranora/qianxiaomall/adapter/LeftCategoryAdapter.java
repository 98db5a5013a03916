/*
 * Fills the left column of the category page with category names and marks the selected one. The
 * selection state lives on the GoodsCategory objects themselves: isSelected decides how each row
 * looks. A caller that changes the selection must call setData or notifyDataSetChanged for the
 * rows to redraw. Rows are reused through a ViewHolder kept in the view's tag.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsCategory;

import java.util.List;

//商品分类页面左侧ListView的适配器
public class LeftCategoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter only reads each item's selected flag and title; it never changes them.
     */
    private List<GoodsCategory> mList;//商品分类数据

    public LeftCategoryAdapter(Context mContext, List<GoodsCategory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<GoodsCategory> data) {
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
        View view;
        ViewHolder holder;
        if(convertView==null){
            view=View.inflate(mContext,R.layout.view_item_listview_left_category,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        GoodsCategory goodsCategory = mList.get(position);
        // Both branches set all three states, because a reused row would otherwise keep the
        // previous row's highlight. The unselected marker uses INVISIBLE, so it still takes up its
        // space and the text does not shift.
        if (goodsCategory.isSelected()){//选中

            holder.view_select.setVisibility(View.VISIBLE);
            holder.ll_root.setSelected(true);
            holder.tv_category_name.setSelected(true);
        }else{
            holder.view_select.setVisibility(View.INVISIBLE);
            holder.ll_root.setSelected(false);
            holder.tv_category_name.setSelected(false);

        }
        // The title is rebound on every call, so a reused row always shows the current category.
        holder.tv_category_name.setText(goodsCategory.getCategoryTitle());
        return view;
    }

    private class ViewHolder {
        private View view;
        private View view_select;
        private TextView tv_category_name;
        private LinearLayout ll_root;

        /**
         * Lookups happen once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            view_select=view.findViewById(R.id.view_select);
            tv_category_name=(TextView)view.findViewById(R.id.tv_category_name);
            ll_root=(LinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}
