/*
 * Shows points-mall goods in a RecyclerView with image, title and the points price.
 * onCreateViewHolder inflates a row and passes it the adapter's current click listener, and
 * onBindViewHolder fills it from mList by position. setData swaps the list and redraws every row.
 * The listener has to be set before holders are created for rows to receive it.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;

import java.util.List;

//积分商城的商品适配器
public class IntegralMallAdapter extends RecyclerView.Adapter<IntegralMallAdapter.MyViewHolder> {

    private Context mContext;
    private List<Goods> mList;

    public IntegralMallAdapter(Context mContext, List<Goods> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<Goods> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_item_recyclerview_integral_mall, null);
        // The listener is captured now; changing it later does not reach holders that already
        // exist.
        return new MyViewHolder(view, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Goods goods = mList.get(position);
        MyApplication.displayImage(goods.getImgUrl(), holder.iv);
        // A value of 100 from getMaxConsumePoints shows as "100积分".
        holder.tv_points.setText(goods.getMaxConsumePoints() + "积分");
        holder.tv_title.setText(goods.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inside this class MyViewHolder names the inner class below, and MyItemClickListener resolves
     * to the interface it inherits from the package-level MyViewHolder.
     */
    private MyViewHolder.MyItemClickListener myItemClickListener = null;

    public void setMyItemClickListener(MyViewHolder.MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * The inner class hides the package-level MyViewHolder of the same name, so the superclass has
     * to be written with its full name.
     */
    public class MyViewHolder extends cn.dranora.qianxiaomall.adapter.MyViewHolder {
        private ImageView iv;
        private TextView tv_title;
        private TextView tv_points;

        public MyViewHolder(View itemView, MyViewHolder.MyItemClickListener listener) {
            super(itemView, listener);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_points = (TextView) itemView.findViewById(R.id.tv_points);
        }
    }
}
