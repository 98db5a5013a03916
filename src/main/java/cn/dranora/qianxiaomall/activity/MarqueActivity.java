/*
 * Lets the user pick one option per spec group of a goods item and a quantity, shows the matching
 * SKU's price, and returns the chosen SKU id and quantity to the caller. initData seeds one
 * SelectType per group from the goods' default SKU, and that list is the state the adapters read
 * and the taps change. TypeAdapter draws one row per group, each with a GridViewAdapter of
 * options. A tap updates the selection, falls back to an existing SKU when needed, and
 * imputedPrice resolves skuID, the current SKU and the price by matching every ordering of the
 * chosen ids against each SKU's SpecIDs.
 */
package cn.dranora.qianxiaomall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.entity.GoodsSpec;
import cn.dranora.qianxiaomall.view.StationaryGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义选择样式的界面
 */
public class MarqueActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_quxiao;
    private ListView type_list;
    private TextView totalPrices;
    private TextView tv_goods_count;
    private TextView buy_now;
    private Button btn_subtract,btn_add;
    private Context mContext;
    private List<SelectType> selectTypeList;
    /**
     * Returned on buy; starts as the goods' default SKU id and changes when imputedPrice finds a
     * match or a tap falls back to another SKU.
     */
    private String skuID = "";

    /**
     * Set in initData and imputedPrice; the quantity buttons read its presale and full-points
     * flags.
     */
    private GoodsSku cunrrentCoodsSku;//当前选中的sKu
    private Goods goods;
    private TypeAdapter typeAdapter;
    private GridViewAdapter gridViewAdapter;
    /**
     * Quantity, at least 1; pinned to 1 for presale and full-points-exchange SKUs.
     */
    private int number = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marque);
        // Full width, with height wrapping the content, so the window is only as tall as the spec
        // list and buttons.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = this;
        initView();
        initListener();
        initData();
    }

    /**
     * @功能描述 : 初始化控件
     */
    public void initView() {
        ll_quxiao = (LinearLayout) findViewById(R.id.ll_quxiao);
        type_list = (ListView) findViewById(R.id.type_list);
        totalPrices = (TextView) findViewById(R.id.totalPrices);
        tv_goods_count= (TextView) findViewById(R.id.tv_goods_count);
        buy_now= (TextView) findViewById(R.id.buy_now);
        btn_subtract= (Button) findViewById(R.id.btn_subtract);
        btn_add= (Button) findViewById(R.id.btn_add);
    }

    /**
     * @功能描述 : 初始化所有的数据
     */
    public void initData() {
        // Requires the extras to carry a Goods under "goods"; the SKU whose ID equals its SkuID is
        // the starting selection.
        goods = (Goods) this.getIntent().getExtras().getSerializable("goods");
        skuID=goods.getSkuID();
        List<String> childIdList = new ArrayList<>();
        for (GoodsSku goodsSku:goods.getSkuList()){
            if (goodsSku.getID().equals(skuID)){
                cunrrentCoodsSku=goodsSku;
                Collections.addAll(childIdList,goodsSku.getSpecIDs().split(","));
                if (goodsSku.getIsFullPointsExchange()==1){//额外处理一次积分兑换
                    number = 1;
                    tv_goods_count.setText(number+"");
                    totalPrices.setText(goodsSku.getMaxConsumePoints()+"积分");
                }else {
                    // number times SalePrice, rounded half up to two decimals: 3 × 9.9 is
                    // 29.700000000000003 as a double and shows as 29.7.
                    Double totalPrice = new BigDecimal(number * goodsSku.getSalePrice()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrices.setText(String.valueOf(totalPrice));
                }
                break;
            }
        }
        selectTypeList = new ArrayList<>();
        // One SelectType per spec group, in spec-list order. ChildID is the group's first option
        // listed in the default SKU's SpecIDs, or stays null when none is, which buy_now later
        // reports.
        for (GoodsSpec goodsSpec : goods.getSpecList()) {
            SelectType selectType = new SelectType();
            selectType.ParentID = goodsSpec.getID();
            selectType.ParentName=goodsSpec.getTitle();
            List<GoodsSpec> childSpecList = goodsSpec.getChildList();
            for (GoodsSpec childSpec : childSpecList) {
                if (childIdList.contains(childSpec.getID())) {
                    selectType.ChildID = childSpec.getID();
                    break;
                }
            }
            selectTypeList.add(selectType);
        }
        typeAdapter = new TypeAdapter(goods.getSpecList());
        type_list.setAdapter(typeAdapter);
        // Must run after setAdapter, since the height is measured from the adapter's rows.
        setListViewHeight(type_list);
    }

    /**
     * @功能描述 : 初始化所有的点击监听
     */
    public void initListener() {
        ll_quxiao.setOnClickListener(this);
        buy_now.setOnClickListener(this);
        btn_subtract.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_quxiao://取消
                finish();
                break;
            case R.id.btn_subtract://减
                // Presale and full-points SKUs keep the quantity at 1; otherwise it drops by one
                // but never below 1.
                if (cunrrentCoodsSku.getIsPreSale()==1||cunrrentCoodsSku.getIsFullPointsExchange()==1){
                    number = 1;
                }else {
                    number--;
                    if (number<1){
                        Toast.makeText(this,"物品数量最小为1",Toast.LENGTH_SHORT).show();
                        number=1;
                    }
                }
                tv_goods_count.setText(String.valueOf(number));
                imputedPrice();
                break;
            case R.id.btn_add://加
                // Same lock as subtract; otherwise the quantity grows with no upper limit here.
                if (cunrrentCoodsSku.getIsPreSale()==1||cunrrentCoodsSku.getIsFullPointsExchange()==1){
                    number = 1;
                }else {
                    number++;
                }
                tv_goods_count.setText(String.valueOf(number));
                imputedPrice();
                break;
            case R.id.buy_now://立即购买
                // Buying needs a ChildID in every group; the first empty group is named in the
                // toast and no result is returned.
                Boolean sign = true;
                for (SelectType selectType : selectTypeList) {
                    if (TextUtils.isEmpty(selectType.ChildID)) {
                        Toast.makeText(this, "请选择" + selectType.ParentName, Toast.LENGTH_SHORT).show();
                        sign = false;
                        break;
                    }
                }
                if (sign) {
                    Intent intent = new Intent();
                    intent.putExtra("skuID", skuID);
                    intent.putExtra("number", number);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 设置选中后的价格
     */
    private void imputedPrice() {
        // The array follows selectTypeList order, which need not match the order inside a SKU's
        // SpecIDs, hence the permutations.
        String[] str = new String[selectTypeList.size()];
        for (int i = 0; i < selectTypeList.size(); i++) {
            str[i] = selectTypeList.get(i).ChildID;
        }
        List<String> sList = new ArrayList<>();
        permutation(sList, str, 0);

        for (String s : sList) {
            Log.d("ddfdf", s);
        }
        // The loop does not stop at a match, so when several SKUs match, the last one wins; with
        // no match, skuID, the current SKU and the price text stay as they were.
        for (GoodsSku goodsSku : goods.getSkuList()) {
            if (sList.contains(goodsSku.getSpecIDs())) {
                skuID = goodsSku.getID();
                cunrrentCoodsSku=goodsSku;
                // Presale shows the unrounded SalePrice for a quantity of 1; full-points exchange
                // shows MaxConsumePoints with a points suffix.
                if (goodsSku.getIsPreSale()==1){//额外处理一次预售
                    number = 1;
                    tv_goods_count.setText(number+"");
                    totalPrices.setText(goodsSku.getSalePrice()+"");
                }else if (goodsSku.getIsFullPointsExchange()==1){//额外处理一次积分兑换
                    number = 1;
                    tv_goods_count.setText(number+"");
                    totalPrices.setText(goodsSku.getMaxConsumePoints()+"积分");
                }else {
                    Double totalPrice = new BigDecimal(number * goodsSku.getSalePrice()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrices.setText(String.valueOf(totalPrice));
                }
            }
        }
    }

    /**
     * listview条目增加后改变listview的高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取listView的适配器，主要用于获得条目total的多少
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Each row is measured unconstrained and the heights are summed with the dividers between
        // rows: three 120-pixel rows with a 2-pixel divider give 364, so every group shows without
        // inner scrolling.
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView); // 获取listView的每一个item
            listItem.measure(0, 0); //测量item，这一步必须做，下一步才可以拿到具体的值
            totalHeight += listItem.getMeasuredHeight(); //统计item的总高度
        }
        // 获取listView的布局属性
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 再把item之间的距离算上，得到设置listView最终的大小
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 递归求字符串数组的全排列，每种排列以逗号连接后存入list
     * <p>
     * 按顺序确定每个位置上的元素：把后面的每个元素依次交换到当前位置，递归确定下一个位置，再换回原位。
     *
     * @param list 用来装排列结果的集合
     * @param s    待排列的元素数组，递归过程中会被交换改变，结束后恢复原顺序
     * @param len  当前要确定的位置
     */
    public void permutation(List<String> list, String[] s, int len) {
        //基线条件
        if (s == null || len < 0 || len > s.length) {
            // A null array or an out-of-range position adds nothing.
            return;
        } else if (len == s.length) {
            //一种组合中的各个字符存储在StringBuffer中，用一个字符串表示
            StringBuffer sb = new StringBuffer();
            //每一次递归到此时保存了一种情况，然后返回存入list
            for (String c : s) {
                sb.append(c + ",");
            }
            // Drops the trailing comma; for an empty array, Math.max makes this substring(0, 0)
            // and an empty string is added.
            list.add(sb.substring(0, Math.max(sb.length() - 1, 0)));

        } else {
            // For {a,b,c} the calls add a,b,c, then a,c,b, b,a,c, b,c,a, c,b,a and c,a,b: n items
            // give n! strings, and repeated items give repeated strings.
            for (int i = len; i < s.length; i++) {
                String k = s[i];
                s[i] = s[len];
                s[len] = k;
                permutation(list, s, len + 1);
                //换回原位，继续下一个
                k = s[i];
                s[i] = s[len];
                s[len] = k;
            }
        }
    }

    /**
     * One spec group's choice: ParentID is the group id, ParentName is its title for the buy_now
     * toast, and ChildID is the picked option id or null.
     */
    class SelectType {
        private String ParentID;
        private String ParentName;
        private String ChildID;
    }

    public class TypeAdapter extends BaseAdapter {
        private List<GoodsSpec> uList;

        public TypeAdapter(List<GoodsSpec> uList) {
            this.uList = uList;
        }

        @Override
        public int getCount() {
            return uList.size();
        }

        @Override
        public GoodsSpec getItem(int position) {
            return uList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_marque, null);
                holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
                holder.gridview = (StationaryGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final GoodsSpec goodsSpec = uList.get(position);
            holder.type_name.setText(goodsSpec.getTitle());
            // A new GridViewAdapter is made on every bind, so each row's highlight is recomputed
            // from selectTypeList whenever rows redraw; the gridViewAdapter field only keeps the
            // last one created.
            gridViewAdapter = new GridViewAdapter(goodsSpec.getChildList(), goodsSpec.getID());
            for (SelectType selectType : selectTypeList) {
                if (selectType.ParentID.equals(goodsSpec.getID())) {
                    for (int i = 0; i < goodsSpec.getChildList().size(); i++) {
                        if (goodsSpec.getChildList().get(i).getID().equals(selectType.ChildID)) {
                            gridViewAdapter.setSeclection(i);
                            break;
                        }
                    }
                    break;
                }
            }
            holder.gridview.setAdapter(gridViewAdapter);
            return convertView;
        }

        class Holder {
            TextView type_name;
            StationaryGridView gridview;
        }
    }

    public class GridViewAdapter extends BaseAdapter {
        private List<GoodsSpec> uList;
        private String parentId;
        /**
         * Index of the highlighted option in uList, -1 when none.
         */
        private int clickTemp = -1;

        public GridViewAdapter(List<GoodsSpec> uList, String parentId) {
            this.uList = uList;
            this.parentId = parentId;
        }

        @Override
        public int getCount() {
            return uList.size();
        }

        @Override
        public GoodsSpec getItem(int position) {
            return uList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_marque_child, null);
                holder.child_name = (TextView) convertView.findViewById(R.id.child_name);
                holder.child_item = (LinearLayout) convertView.findViewById(R.id.child_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final GoodsSpec goodsSpec = uList.get(position);
            holder.child_name.setText(goodsSpec.getTitle());
            // For an unselected option, tries the current selection with this option swapped into
            // its group. If some SKU's SpecIDs equals one ordering, the option is drawn normal,
            // otherwise gray. The loop stops at the first match, so the last style set decides; an
            // empty SKU list leaves the inflated or recycled style.
            if (clickTemp != position) {
                String[] str = new String[selectTypeList.size()];
                for (int i = 0; i < selectTypeList.size(); i++) {
                    if (selectTypeList.get(i).ParentID.equals(parentId)) {
                        str[i] = goodsSpec.getID();
                    } else {
                        str[i] = selectTypeList.get(i).ChildID;
                    }
                }
                List<String> sList = new ArrayList<>();
                permutation(sList, str, 0);
                for (GoodsSku goodsSku : goods.getSkuList()) {
                    if (sList.contains(goodsSku.getSpecIDs())) {
                        holder.child_item.setBackgroundResource(R.drawable.round_white_with_border);
                        holder.child_name.setTextColor(getResources().getColor(R.color.mainBlack));
                        break;
                    } else {
                        holder.child_item.setBackgroundResource(R.drawable.shape_gray);
                        holder.child_name.setTextColor(getResources().getColor(R.color.gray_color));
                    }
                }
            } else {
                // The highlighted option always uses the selected style, whether or not its
                // combination matches a SKU.
                holder.child_item.setBackgroundResource(R.drawable.shape_select);
                holder.child_name.setTextColor(getResources().getColor(R.color.white));
            }
            // The listener is set on every option, gray ones included.
            holder.child_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the tap both as this adapter's highlight and as the group's ChildID,
                    // then checks whether the new combination is a SKU.
                    setSeclection(position);
                    String[] str = new String[selectTypeList.size()];
                    for (int i = 0; i < selectTypeList.size(); i++) {
                        SelectType selectType = selectTypeList.get(i);
                        if (selectType.ParentID.equals(parentId)) {
                            selectType.ChildID = goodsSpec.getID();
                            str[i] = selectType.ChildID;
                        } else {
                            str[i] = selectType.ChildID;
                        }
                    }
                    boolean flag = false;
                    List<String> sList = new ArrayList<>();
                    permutation(sList, str, 0);
                    for (GoodsSku goodsSku : goods.getSkuList()) {
                        if (sList.contains(goodsSku.getSpecIDs())) {
                            flag = true;
                        }
                    }

                    if (flag) {//如果组合中有sku，直接计算
                    } else {//如果组合中没有sku，选中后面的gridview
                        // Example: with Color {Red, Blue}, Size {S, M} and SKUs Red,S and Blue,M,
                        // tapping M while Red,S is chosen finds no Red,M, so the first SKU
                        // containing M, Blue,M, becomes the selection. If no SKU contains the
                        // option, the goods' default SKU is used.
                        skuID = goods.getSkuID();//使用默认的sku
                        for (GoodsSku goodsSku : goods.getSkuList()) {
                            List<String> subspecIdList = new ArrayList<>();
                            Collections.addAll(subspecIdList, goodsSku.getSpecIDs().split(","));
                            if (subspecIdList.contains(goodsSpec.getID())) {
                                skuID = goodsSku.getID();//使用可以包含对应子类的sku
                                break;
                            }
                        }
                        List<String> childIdList = new ArrayList<>();//默认规格选中
                        for (GoodsSku goodsSku : goods.getSkuList()) {
                            if (goodsSku.getID().equals(skuID)) {
                                Collections.addAll(childIdList, goodsSku.getSpecIDs().split(","));
                                break;
                            }
                        }
                        // Rebuilt the same way as in initData, but from the fallback SKU's
                        // SpecIDs, so every group takes that SKU's option.
                        selectTypeList.clear();//清除所有选中，重新选中默认的项
                        for (GoodsSpec goodsSpec : goods.getSpecList()) {
                            SelectType selectType = new SelectType();
                            selectType.ParentID = goodsSpec.getID();
                            selectType.ParentName = goodsSpec.getTitle();
                            List<GoodsSpec> childSpecList = goodsSpec.getChildList();
                            for (GoodsSpec childSpec : childSpecList) {
                                if (childIdList.contains(childSpec.getID())) {
                                    selectType.ChildID = childSpec.getID();
                                    break;
                                }
                            }
                            selectTypeList.add(selectType);
                        }
                    }
                    // imputedPrice sets skuID and the current SKU from the final selection;
                    // typeAdapter.notifyDataSetChanged then rebinds every row with new grid
                    // adapters, so all groups redraw.
                    imputedPrice();
                    notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class Holder {
            TextView child_name;
            LinearLayout child_item;
        }
    }
}
