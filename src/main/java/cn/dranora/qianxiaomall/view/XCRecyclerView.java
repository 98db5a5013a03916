/*
 * setAdapter wraps the given adapter in HeaderAdapter, which reports the header views first and
 * the inner items after them, shifting positions by the header count in both directions. Each
 * header gets its own view type, so RecyclerView hands back the matching view, while inner types
 * pass through unchanged. Any change the inner adapter reports triggers a full refresh of the
 * wrapper.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的 RecyclerView：setAdapter 时把适配器包一层，头部 View 排在最前面，
 * 所以列表条目的位置从头部个数开始。头部要在 setAdapter 之前加入。
 */
public class XCRecyclerView extends RecyclerView {
    /**
     * Header types count up from Integer.MIN_VALUE: two headers use MIN_VALUE and MIN_VALUE + 1,
     * so the inner adapter's types must stay outside that range.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private final List<View> headerViews = new ArrayList<>();

    public XCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // 头部占满整行
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerViews.add(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter must not be null, because the wrapper registers an observer on it at once.
        // getAdapter then returns the wrapper, not the adapter passed in.
        super.setAdapter(new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // 原适配器的任何变化都整体刷新
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With two headers, position 0 has header type MIN_VALUE and position 3 maps to inner
            // position 1.
            return position < headerViews.size() ? TYPE_HEADER + position : inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The range test picks out header types, and the holder wraps the stored header View
            // itself rather than a newly inflated one.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new ViewHolder(headerViews.get(viewType - TYPE_HEADER)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders need no binding; inner positions are shifted back by the header
            // count.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }
    }
}
