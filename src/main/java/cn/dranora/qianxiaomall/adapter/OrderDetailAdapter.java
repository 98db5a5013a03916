/*
 * Fills the rows of an order's items using the confirm-order row view. Each bean's public fields
 * are passed to GoodsListAdapter.bindGoodsRow.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dranora.qianxiaomall.entity.OrderDetail;

import java.util.List;

/**
 * 订单详情里的商品列表：图片、名称、规格、单价和数量，行的样式与商品清单相同。
 */
public class OrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderDetail.DataOrderBean.OrderItemsOrderBean> mList;

    public OrderDetailAdapter(Context context, List<OrderDetail.DataOrderBean.OrderItemsOrderBean> list) {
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
        OrderDetail.DataOrderBean.OrderItemsOrderBean item = mList.get(i);
        // The fields are read directly, since the bean has no getters used here. For example, 2 of
        // an item at 9.9 show as ￥9.9 and x2.
        return GoodsListAdapter.bindGoodsRow(mContext, convertView, item.ImgUrl, item.ProductTitle, item.SpecText, item.SalePrice, item.Quantity);
    }
}
