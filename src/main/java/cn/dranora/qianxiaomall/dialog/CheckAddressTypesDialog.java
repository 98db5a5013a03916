/*
 * Shows a region picker with four level tabs (tv1 to tv4), an underline view under each, and one
 * list of City items. The caller drives each step: setData loads the list for the current level
 * and marks the selected row, setTextSt writes the chosen name into a tab, and setViewVisibility
 * highlights the active tab and hides tabs not yet reachable. The getters read the id, name and
 * single-node city id of a row from the adapter. Every view is looked up in onCreate, which runs
 * when the dialog is first shown or created, so the setters must be called after that.
 */
package cn.dranora.qianxiaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.AddressTypeAdapter;
import cn.dranora.qianxiaomall.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CheckAddressTypesDialog extends Dialog {
    private Context mContext;
    /**
     * Tabs for levels 0 to 3, in that order.
     */
    TextView tv1, tv2, tv3, tv4;
    /**
     * Underline markers, one per tab; setViewVisibility makes only the active one VISIBLE.
     */
    View view1, view2, view3, view4;
    ListView listview;
    AddressTypeAdapter adapter;
    /**
     * Entries of the current level. setTextSt reads names from this list by position, while the
     * getters read from the adapter.
     */
    List<City> cityList = new ArrayList<>();
    private View.OnClickListener mOnClick;
    private AdapterView.OnItemClickListener mOnItemClick;
    List<TextView> textViews = new ArrayList<>();
    /**
     * Only stores the context; every view field is assigned in onCreate, which must run before any
     * setter here.
     */
    public CheckAddressTypesDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_check_address_type_dialog);
        // Applied after setContentView so the window spans the full width and wraps its content
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        textViews.add(tv1);
        textViews.add(tv2);
        textViews.add(tv3);
        textViews.add(tv4);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        listview = findViewById(R.id.check_goods_type_listview);
        // Created once and reused; setData hands it new entries rather than building a new
        // adapter.
        adapter = new AddressTypeAdapter(mContext);
        listview.setAdapter(adapter);
    }

    /**
     * The list is copied into cityList, so changes to the caller's list afterwards do not affect
     * it. The selection is then moved to position.
     */
    public void setData(List<City> cities, int position) {
        cityList.clear();
        cityList.addAll(cities);
        // The adapter is given cityList itself, not the caller's list.
        adapter.setList(cityList);
        setselect(position);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.mOnClick = l;
        // All four tabs share the same listener instance.
        tv1.setOnClickListener(mOnClick);
        tv2.setOnClickListener(mOnClick);
        tv3.setOnClickListener(mOnClick);
        tv4.setOnClickListener(mOnClick);
    }

    /**
     * num is the level just picked (0 to 3) and position its index in cityList. Choosing a level
     * resets the deeper tabs to "请选择". For example, num 0 sets tv1 and clears tv2 and tv3.
     */
    public void setTextSt(int num, int position) {
        // position must be a valid index into cityList.
        if (num == 0) {
            tv1.setText(cityList.get(position).getName());
            tv2.setText("请选择");
            tv3.setText("请选择");
        } else if (num == 1) {
            tv2.setText(cityList.get(position).getName());
            tv3.setText("请选择");
        } else if (num == 2) {
            tv3.setText(cityList.get(position).getName());
            tv4.setText("请选择");
        } else if (num == 3) {
            tv4.setText(cityList.get(position).getName());
        }
    }

    /**
     * Marks level num as active. Its underline becomes VISIBLE and the others INVISIBLE, so they
     * keep their space. Its tab gets login_btn_common_color and the rest
     * login_bottom_text_common_color. For num 1 and 2 it also sets the deeper tabs to GONE. num 0
     * leaves the visibility of every tab unchanged, and num 3 only shows tv4.
     */
    public void setViewVisibility(int num) {
        if (num == 0) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
            view4.setVisibility(View.INVISIBLE);
            tv1.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            tv2.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv3.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv4.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
        } else if (num == 1) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.INVISIBLE);
            view4.setVisibility(View.INVISIBLE);
            tv1.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv2.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            tv3.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv4.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        } else if (num == 2) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.VISIBLE);
            view4.setVisibility(View.INVISIBLE);
            tv1.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv2.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv3.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            tv4.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.GONE);
            // At level 2, tv2 stays hidden while it still shows the 请选择 placeholder, and is shown
            // once a name has been written into it.
            if (tv2.getText().equals("请选择")) {
                tv2.setVisibility(View.GONE);
            } else {
                tv2.setVisibility(View.VISIBLE);
            }

        } else if (num == 3) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
            view4.setVisibility(View.VISIBLE);
            tv1.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv2.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv3.setTextColor(mContext.getResources().getColor(R.color.login_bottom_text_common_color));
            tv4.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            tv4.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClick = onItemClickListener;
        listview.setOnItemClickListener(mOnItemClick);
    }

    /**
     * Passes the row to highlight to the adapter; setData calls this after loading new entries.
     */
    public void setselect(int position) {
        adapter.setmCurrentPos(position);
    }

    /**
     * This getter and the two below read the row at position from the adapter, so position is a
     * list row index, not a level number.
     */
    public String getSelectIds(int position) {
        return adapter.getItem(position).getId();
    }

    public String getSelectName(int position) {
        return adapter.getItem(position).getName();
    }

    public int getSingleNodeCityID(int position) {
        return adapter.getItem(position).getSingleNodeCityID();
    }
}
