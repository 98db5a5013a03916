/*
 * Feeds a ViewPager with one HomeLimitItemView per flash-sale item. instantiateItem builds the
 * page view, adds it to the container and returns the view itself as the page's key. For that
 * reason isViewFromObject compares by identity, and destroyItem removes that same view. Tapping a
 * page opens the goods detail with the product and sku ids turned into strings.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.view.HomeLimitItemView;

import java.util.List;

//首页限时抢购的适配器
public class HomeLimitViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<LimitGoods> mList;

    public HomeLimitViewPagerAdapter(Context mContext, List<LimitGoods> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view, so identity is the right test.
        return view== object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        HomeLimitItemView homeLimitItemView = new HomeLimitItemView(mContext, mList.get(position));
        // The listener reads mList at click time, not when the page is built, so it sees whatever
        // the list holds when tapped.
        homeLimitItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到商品详情
                ChangeToUtil.toGoodsDetail(mContext,""+mList.get(position).getProductID(),
                        2,""+ mList.get(position).getSkuID());
            }
        });
        container.addView(homeLimitItemView);
        return homeLimitItemView;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works inside one. The view removed
     * is the one added in instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((HomeLimitItemView) object);
    }
}
