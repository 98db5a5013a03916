/*
 * Lists the items of orders for commenting, one row per DataOrderBean, with a product image, a
 * title and a comment button. The button's label and click behaviour both depend on the bean's
 * CommentStatus. A status of 0 means the item has not been commented yet. Only such rows open the
 * single-goods comment screen through ChangeToUtil, which receives the item's ID and image URL.
 * Rows are recycled with a ViewHolder stored in the view tag.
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
import cn.dranora.qianxiaomall.entity.WaitCommentOrder;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitCommentOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, so a null passed there leaves
     * getCount with no list.
     */
    private List<WaitCommentOrder.DataOrderBean> data = new ArrayList<>();

    public WaitCommentOrderAdapter(Context mContext, List<WaitCommentOrder.DataOrderBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void setData(List<WaitCommentOrder.DataOrderBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id, so ids follow list order rather than any order
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.view_item_listview_comment_goods_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listener below keeps the bean bound at this moment even
        // after the row is recycled for another position.
        final WaitCommentOrder.DataOrderBean dataOrderBean = data.get(position);
        MyApplication.displayImage(dataOrderBean.ImgUrl, holder.imgGoods);
        holder.tvGoodsName.setText(dataOrderBean.ProductTitle);

        // Status 0 shows "去评价" (go comment); any other value, such as 1, shows "已评价" (commented).
        if (dataOrderBean.CommentStatus == 0) {
            holder.tvComment.setText("去评价");
        } else {
            holder.tvComment.setText("已评价");
        }
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked again at click time, so a bean already commented ignores
                // taps even though the listener stays attached.
                if (dataOrderBean.CommentStatus == 0) {
                    goComment(dataOrderBean);
                }
            }
        });
        return view;
    }

    private void goComment(WaitCommentOrder.DataOrderBean dataOrderBean) {
        // The numeric ID is turned into text with String.valueOf, for example 42 becomes "42",
        // before being passed to the comment screen.
        ChangeToUtil.toSingleCommentGoodsList(mContext, String.valueOf(dataOrderBean.ID), dataOrderBean.ImgUrl);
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
            imgGoods = (EaseImageView) view.findViewById(R.id.img_goods);
            tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
        }
    }
}
