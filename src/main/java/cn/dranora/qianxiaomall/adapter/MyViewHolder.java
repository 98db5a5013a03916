/*
 * Sends a click on a RecyclerView item to a callback along with the item's position. Adapters pass
 * the listener in when they create each holder.
 */
package cn.dranora.qianxiaomall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目的公共 ViewHolder：点击整个条目时，把被点的 View 和条目位置交给 MyItemClickListener。
 * 监听器在创建 ViewHolder 时传入，为 null 时点击不做任何事。
 */
public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MyItemClickListener mListener;

    public MyViewHolder(View itemView, MyItemClickListener listener) {
        super(itemView);
        mListener = listener;
        // The holder itself is the click listener, so onClick receives the item view.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // 位置按 RecyclerView 里的位置算，加了头部时包含头部
            mListener.onItemClick(view, getLayoutPosition());
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
