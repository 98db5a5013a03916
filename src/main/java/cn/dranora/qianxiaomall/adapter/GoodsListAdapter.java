/*
 * Builds the read-only goods rows of an order confirmation list. Each ShopCar becomes one row
 * through the static bindGoodsRow, which OrderDetailAdapter also calls, so both lists share one
 * row layout and one way of filling it.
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
import cn.dranora.qianxiaomall.entity.ShopCar;

import java.util.List;

/**
 * 确认订单里的商品清单（只读）：图片、名称、规格、单价和数量。
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored by reference, and getCount and getView read it directly, so it must be non-null.
     */
    private List<ShopCar> mList;

    public GoodsListAdapter(Context context, List<ShopCar> list) {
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
        // The id is just the position, so ids shift if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ShopCar shopCar = mList.get(i);
        return bindGoodsRow(mContext, convertView, shopCar.getImgUrl(), shopCar.getProductTitle(), shopCar.getSpecText(), shopCar.getSalePrice(), shopCar.getQuantity());
    }

    /**
     * 填一行商品（view_item_listview_goods_list），convertView 为空时新建；订单详情的商品行也用它。
     */
    static View bindGoodsRow(Context context, View convertView, String imgUrl, String title, String spec, double price, int quantity) {
        // Every field is rewritten below, so a recycled row never keeps the previous item's data.
        // The price is a double joined to a string as Java prints it: 12.5 shows as ￥12.5 and 10
        // as ￥10.0, while quantity 3 shows as x3.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.view_item_listview_goods_list, null);
        MyApplication.displayImage(imgUrl, (ImageView) view.findViewById(R.id.iv));
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_spec)).setText(spec);
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + price);
        ((TextView) view.findViewById(R.id.tv_num)).setText("x" + quantity);
        return view;
    }
}
