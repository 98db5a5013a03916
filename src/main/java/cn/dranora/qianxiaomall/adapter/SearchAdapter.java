/*
 * Shows search keywords in a ListView, one text line per SearchKeyWord. Row views are recycled
 * through a holder stored in each view's tag. setData swaps the list and refreshes the view.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.bean.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private List<SearchKeyWord> data = new ArrayList<>();
	private Context mContext;

	public SearchAdapter(Context mContext, List<SearchKeyWord> data) {
		this.mContext = mContext;
		this.data = data;
	}

	public void setData(List<SearchKeyWord> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// inflate holds either a newly inflated row or the recycled one, so both branches return a
		// view tagged with its holder.
		View inflate;
		ViewHolder viewHolder;
		if (view == null) {
			inflate = View.inflate(mContext, R.layout.view_item_listview_search, null);
			viewHolder = new ViewHolder(inflate);
			inflate.setTag(viewHolder);
		} else {
			inflate = view;
			viewHolder = (ViewHolder) inflate.getTag();
		}

		SearchKeyWord searchKeyWord = data.get(i);
		// An empty keyword still sets "" explicitly, so a recycled row does not keep the keyword
		// of the row it showed before.
		if (!MyUtils.isEmpty(searchKeyWord.getKeyWord())) {
			viewHolder.tvSeachKey.setText(searchKeyWord.getKeyWord());
		} else {
			viewHolder.tvSeachKey.setText("");
		}
		return inflate;
	}

	private class ViewHolder {
		private View view;
		private TextView tvSeachKey;

		public ViewHolder(View view) {
			this.view = view;
			findView(view);
		}

		private void findView(View view) {
			tvSeachKey = (TextView) view.findViewById(R.id.tv_search_key);
		}
	}
}
