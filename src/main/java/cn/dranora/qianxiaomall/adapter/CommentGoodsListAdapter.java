/*
 * Lists the items of an order in a ListView for commenting, each row with an image, the product
 * title and a comment button. A CommentStatus of 0 labels the button 去评价, and a click then opens
 * the single-item comment screen through goComment. Any other status labels the button 已评价, and a
 * click does nothing. Rows are recycled through a ViewHolder in the view tag, and the list is
 * fixed at construction because no setter replaces it.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.OrderDetail;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentGoodsListAdapter extends BaseAdapter {
    //上下文
    private Context mContext;
    private List<OrderDetail.DataOrderBean.OrderItemsOrderBean>data=new ArrayList<>();

    /**
     * Keeps the passed list in place of the empty default. It must be non-null, because getCount
     * reads its size.
     */
    public CommentGoodsListAdapter(Context mContext, List<OrderDetail.DataOrderBean.OrderItemsOrderBean> mList) {
        this.mContext = mContext;
        this.data = mList;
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
            inflate = View.inflate(mContext, R.layout.view_item_listview_comment_goods_list, null);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (ViewHolder) inflate.getTag();
        }


        final OrderDetail.DataOrderBean.OrderItemsOrderBean ordersItemsOrderBean=data.get(i);
        MyApplication.displayImage(ordersItemsOrderBean.ImgUrl,viewHolder.imgGoods);
        viewHolder.tvGoodsName.setText(ordersItemsOrderBean.ProductTitle);

        if (ordersItemsOrderBean.CommentStatus==0){
            viewHolder.tvComment.setText("去评价");
        }else{
            viewHolder.tvComment.setText("已评价");
        }

        // The listener is replaced on every bind and checks CommentStatus again at click time. A
        // recycled row therefore never opens the comment screen for an item shown earlier, nor for
        // one already commented.
        viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ordersItemsOrderBean.CommentStatus==0){
                    goComment(ordersItemsOrderBean);
                }
            }
        });



        return inflate;
    }

    /**
     * 去评价
     */
    private void goComment(OrderDetail.DataOrderBean.OrderItemsOrderBean ordersItemsOrderBean) {
        // Passes the order item's ID as a string together with its image URL.
        ChangeToUtil.toSingleCommentGoodsList(mContext, String.valueOf(ordersItemsOrderBean.ID),ordersItemsOrderBean.ImgUrl);
    }

    private class ViewHolder {
        private View view;
        private EaseImageView imgGoods;
        private TextView tvGoodsName;
        private TextView tvComment;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {

            imgGoods=(EaseImageView) view.findViewById(R.id.img_goods);
            tvGoodsName=(TextView) view.findViewById(R.id.tv_goods_name);
            tvComment=(TextView) view.findViewById(R.id.tv_comment);
        }
    }
}
