/*
 * Builds its own children in code: a ListView filling the frame, a 24dp-wide letter column on the
 * right, and a centered 64dp hint box that stays hidden until the column is touched. init wraps
 * the caller's list in an adapter that reads it on every call, so updateList only has to notify.
 * Touching the letter column maps the finger's y to a letter, shows that letter in the hint, and
 * jumps the list to the first item with that initial. Lifting or cancelling the touch hides the
 * hint.
 */
package cn.dranora.qianxiaomall.view.slidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsBank;

import java.util.List;

/**
 * 带 A–Z 侧边索引的品牌列表。列表按调用方排好的顺序显示品牌，每组首字母的第一个品牌上方显示该字母；
 * 右侧竖排 A–Z 和 #，按住或滑过一个字母时，列表跳到以它开头的第一个品牌，屏幕中间提示这个字母。
 */
public class SlideBarList extends FrameLayout implements View.OnTouchListener {
    /**
     * These 27 entries are the column's labels, and onTouch maps y onto them by index.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final ListView listView;
    private final TextView tvHint;
    private List<GoodsBank> mList;
    private BaseAdapter adapter;

    public SlideBarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView tv = new TextView(context);
            tv.setText(LETTERS.substring(i, i + 1));
            tv.setTextSize(11);
            tv.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 gives each letter 1/27 of the column height, which is the
            // mapping onTouch assumes.
            letterBar.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        letterBar.setOnTouchListener(this);
        // The column is added after the list, so it draws above it and gets touches first within
        // its strip.
        addView(letterBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        tvHint = new TextView(context);
        tvHint.setTextSize(30);
        tvHint.setTextColor(0xffffffff);
        tvHint.setBackgroundColor(0x99000000);
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setVisibility(GONE);
        // The hint is added last, so it draws over both the list and the column.
        addView(tvHint, new LayoutParams((int) (64 * density), (int) (64 * density), Gravity.CENTER));
    }

    /**
     * list 是调用方持有并排好序的品牌列表，之后原地更新，再调 updateList 刷新。
     */
    public void init(List<GoodsBank> list) {
        mList = list;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The adapter reads mList on every call, so changes the caller makes in place show
                // up after updateList.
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
            public View getView(int i, View convertView, ViewGroup parent) {
                // A recycled convertView is used as is; the letter, image and name are all reset
                // below, so no data from an earlier row remains.
                View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.view_item_listview_slide_bar, null);
                GoodsBank goodsBank = mList.get(i);
                TextView tvLetter = (TextView) view.findViewById(R.id.tv_letter);
                tvLetter.setText(goodsBank.getInitialLetter());
                // The letter header shows only where an item's initial differs from the one before
                // it: initials A, A, B show it at rows 0 and 2.
                boolean first = i == 0 || !goodsBank.getInitialLetter().equals(mList.get(i - 1).getInitialLetter());
                tvLetter.setVisibility(first ? VISIBLE : GONE);
                MyApplication.displayImage(goodsBank.getImgUrl(), (ImageView) view.findViewById(R.id.iv));
                ((TextView) view.findViewById(R.id.tv_name)).setText(goodsBank.getBrandTitle());
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void updateList() {
        // Calling updateList before init throws, because adapter is still null.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            tvHint.setVisibility(GONE);
            return true;
        }
        // The index is y divided by the column height, times 27, clamped to 0–26 because a held
        // finger can leave the column. With height 540, y 45 gives 2 (C), and y -10 gives 0.
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / view.getHeight() * LETTERS.length())));
        String letter = LETTERS.substring(index, index + 1);
        tvHint.setText(letter);
        tvHint.setVisibility(VISIBLE);
        // A linear scan finds the first exact match; with no match, the list stays where it is.
        for (int i = 0; i < mList.size(); i++) {
            if (letter.equals(mList.get(i).getInitialLetter())) {
                listView.setSelection(i);
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
