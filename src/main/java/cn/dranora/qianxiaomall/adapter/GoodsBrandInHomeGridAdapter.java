/*
 * Feeds a grid with one cell per GoodsBank entry, each showing the entry's image and BrandTitle.
 * It keeps the caller's list as given and handles no clicks itself.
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
import cn.dranora.qianxiaomall.entity.GoodsBank;

import java.util.List;

/**
 * 首页品牌宫格：每格是品牌图和品牌名，点击由 GridView 的条目点击处理。
 */
public class GoodsBrandInHomeGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied, so changes the caller makes appear after notifyDataSetChanged. A null list makes
     * getCount throw.
     */
    private List<GoodsBank> mList;

    public GoodsBrandInHomeGridAdapter(Context context, List<GoodsBank> list) {
        mContext = context;
        mList = list;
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
        // Reuses convertView, so both the image and the name are rewritten on every bind to
        // replace the previous cell's content.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.view_item_gridview_goodsbrand_home, null);
        GoodsBank goodsBank = mList.get(i);
        MyApplication.displayImage(goodsBank.getImgUrl(), (ImageView) view.findViewById(R.id.iv));
        ((TextView) view.findViewById(R.id.tv_name)).setText(goodsBank.getBrandTitle());
        return view;
    }
}
