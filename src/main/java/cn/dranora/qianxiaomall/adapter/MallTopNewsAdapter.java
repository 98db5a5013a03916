/*
 * Lists notices with a title, a time and an unread dot. The page swaps in new data through
 * setData, which replaces the list and asks the ListView to redraw. MsgAdapter reuses all of this.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Notice;

import java.util.List;

/**
 * 商城头条列表：标题和发布时间，未读的条目前有红点，点开后由页面标为已读。
 */
public class MallTopNewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Notice> mList;

    public MallTopNewsAdapter(Context context, List<Notice> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the reference rather than merging, then notifies so the visible rows rebind.
     */
    public void setData(List<Notice> list) {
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
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.view_item_listview_msg, null);
        Notice notice = mList.get(i);
        // Only IsRead 1 hides the dot, and any other value shows it. INVISIBLE keeps the dot's
        // space, so titles stay aligned.
        view.findViewById(R.id.view_dot).setVisibility(notice.getIsRead() == 1 ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(notice.getTitle());
        ((TextView) view.findViewById(R.id.tv_time)).setText(notice.getCreateTime());
        return view;
    }
}
