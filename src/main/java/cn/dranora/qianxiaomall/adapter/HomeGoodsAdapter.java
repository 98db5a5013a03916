/*
 * Fills the home page list with one row per goods category: a header with the category image, the
 * title and the title followed by "系列", plus up to six product cells. Even positions use the
 * single layout and odd positions the double one. A new view is inflated on every call because
 * convertView is ignored. Tapping the header broadcasts the category id and switches
 * MainActivity's page, and tapping a product cell opens that product's detail page. The Context
 * must be a MainActivity, or the header click fails on the cast.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MainActivity;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import java.util.List;

//首页商品适配器
public class HomeGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsCategory> mList;

    public HomeGoodsAdapter(Context mContext, List<GoodsCategory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call and never stored as a tag; it only gathers this one
        // row's views.
        ViewHolder vh = new ViewHolder();
        View view;
        // Layouts alternate strictly by position (0, 2, 4 single; 1, 3 double), whatever the
        // category holds.
        if (position % 2 == 0) {
            view = View.inflate(mContext, R.layout.view_item_listview_home_goods_single, null);
        } else {
            view = View.inflate(mContext, R.layout.view_item_listview_home_goods_double, null);
        }
        // Every id is looked up in both layouts; findViewById returns null for an id a layout
        // lacks.
        vh.iv1 = (ImageView) view.findViewById(R.id.iv1);
        vh.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        vh.tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
        vh.iv2 = (ImageView) view.findViewById(R.id.iv2);
        vh.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        vh.tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
        vh.iv3 = (ImageView) view.findViewById(R.id.iv3);
        vh.tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        vh.tv_price3 = (TextView) view.findViewById(R.id.tv_price3);
        vh.iv4 = (ImageView) view.findViewById(R.id.iv4);
        vh.tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
        vh.tv_price4 = (TextView) view.findViewById(R.id.tv_price4);
        vh.iv5 = (ImageView) view.findViewById(R.id.iv5);
        vh.tv_title5 = (TextView) view.findViewById(R.id.tv_title5);
        vh.tv_price5 = (TextView) view.findViewById(R.id.tv_price5);
        vh.iv6 = (ImageView) view.findViewById(R.id.iv6);
        vh.tv_title6 = (TextView) view.findViewById(R.id.tv_title6);
        vh.tv_price6 = (TextView) view.findViewById(R.id.tv_price6);
        vh.iv_category = (ImageView) view.findViewById(R.id.iv_category);
        vh.tv_category = (TextView) view.findViewById(R.id.tv_category);
        vh.tv_category1 = (TextView) view.findViewById(R.id.tv_category1);
        vh.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        vh.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        vh.ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        vh.ll4 = (LinearLayout) view.findViewById(R.id.ll4);
        vh.ll5 = (LinearLayout) view.findViewById(R.id.ll5);
        vh.ll6 = (LinearLayout) view.findViewById(R.id.ll6);
        vh.ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
        vh.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        final GoodsCategory goodsCategory = mList.get(position);
        vh.tv_category.setText(goodsCategory.getCategoryTitle());
        vh.tv_category1.setText(goodsCategory.getCategoryTitle()+"系列");
        MyApplication.displayImage(goodsCategory.getImgUrl(), vh.iv_category);
        // goodsCategory is final, so each header's click refers to its own category.
        vh.ll_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast carries the category id under "categoryId"; receivers registered
                // for this action string get it before the page switch.
                Intent intent = new Intent("cn.mrrlb.login.or.category.update");
                intent.putExtra("categoryId", goodsCategory.getID());
                mContext.sendBroadcast(intent);

                ((MainActivity) mContext).changePage(false, true, false, false);
            }
        });

        // These arrays line up the six cells by index, so the loop below can fill product i into
        // cell i.
        ImageView[] ivs = {vh.iv1, vh.iv2, vh.iv3, vh.iv4, vh.iv5, vh.iv6};
        TextView[] tv_titles = {vh.tv_title1, vh.tv_title2, vh.tv_title3, vh.tv_title4, vh.tv_title5, vh.tv_title6};
        TextView[] tv_prices = {vh.tv_price1, vh.tv_price2, vh.tv_price3, vh.tv_price4, vh.tv_price5, vh.tv_price6};
        LinearLayout[] lls = {vh.ll1, vh.ll2, vh.ll3, vh.ll4, vh.ll5, vh.ll6};


        //每一个商品
        List<Goods> goodsList = goodsCategory.getProductList();
        // Product i goes into cell i, so a category must hold at most six products or the arrays
        // overflow. Cells past the list's end are left as the layout defines them, because only
        // filled cells are made visible.
        for (int i = 0; i < goodsList.size(); i++) {
            final Goods goods = goodsList.get(i);
            tv_titles[i].setText(goods.getTitle());
            tv_prices[i].setText("￥" + goods.getSalePrice());
            // Login is checked once per product. The VIP price replaces the sale price only when
            // there is a logged-in user with a non-empty card number.
            if (MyUtils.isUserLogin(mContext)) {//登录了就显示VIP价格
                User user = MyApplication.getInstances().getLogin();
                if (user != null && !TextUtils.isEmpty(user.getCardNO())) {
                    tv_prices[i].setText("￥" + goods.getVIPPrice());
                }
            }

            MyApplication.displayImage(goods.getImgUrl(), ivs[i]);//加载图片
            // goods is final inside each pass, so every cell's click opens the product it shows.
            lls[i].setOnClickListener(new View.OnClickListener() {//跳转商品详情

                @Override
                public void onClick(View v) {
                    //商品详情
                    ChangeToUtil.toGoodsDetail(mContext, goods.getID(),0, goods.getSkuID());
                }
            });
            // Only cells that received a product are made visible here.
            lls[i].setVisibility(View.VISIBLE);
        }
        // With 3 products ll_bottom is shown; on an odd row with 5 products ll_bottom1 is also
        // shown, and with 4 it is hidden. Even rows never look up or touch ll_bottom1.
        if (goodsList.size() > 2) {
            vh.ll_bottom.setVisibility(View.VISIBLE);//商品数量大于2时显示底部布局
            if (position % 2 == 1) {
                vh.ll_bottom1 = (LinearLayout) view.findViewById(R.id.ll_bottom1);
                if (goodsList.size() > 4) {
                    vh.ll_bottom1.setVisibility(View.VISIBLE);//商品数量大于4时显示第二个底部布局
                } else {
                    vh.ll_bottom1.setVisibility(View.GONE);
                }
            }
        } else {
            vh.ll_bottom.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The fields are filled directly by getView; the holder is not reused between calls.
     */
    class ViewHolder {

        ImageView iv_category;
        TextView tv_category;
        TextView tv_category1;
        LinearLayout ll_category;
        LinearLayout ll1;
        LinearLayout ll2;
        LinearLayout ll3;
        LinearLayout ll4;
        LinearLayout ll5;
        LinearLayout ll6;

        ImageView iv1;
        TextView tv_title1;
        TextView tv_price1;
        ImageView iv2;
        TextView tv_title2;
        TextView tv_price2;
        ImageView iv3;
        TextView tv_title3;
        TextView tv_price3;
        ImageView iv4;
        TextView tv_title4;
        TextView tv_price4;
        ImageView iv5;
        TextView tv_title5;
        TextView tv_price5;
        ImageView iv6;
        TextView tv_title6;
        TextView tv_price6;
        LinearLayout ll_bottom;
        LinearLayout ll_bottom1;
    }
}
