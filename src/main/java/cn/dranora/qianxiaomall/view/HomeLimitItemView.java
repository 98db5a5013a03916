/*
 * Builds one card view for a LimitGoods item passed at construction. It inflates its layout into
 * itself, fills the image, title, special price and struck-through market price, then starts a
 * countdown toward the item's end date. All of this happens once in the constructor, so a card
 * shows a fixed item and a different item needs a new view.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.timeutils.TimerUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.LimitGoods;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeLimitItemView extends RelativeLayout {
    Context mContext;
    private EaseImageView imgGoods;
    private TextView tvTitle, tvNewPrice, tvOldPrice;
    private TextView tv_timer;
    LimitGoods limitGoods;

    public HomeLimitItemView(Context context, LimitGoods productBean) {
        super(context);
        mContext = context;
        limitGoods = productBean;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, and inflate then
        // returns this view, so the layout params below apply to the card itself.
        View view = View.inflate(mContext, R.layout.view_item_home_limit, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        imgGoods = (EaseImageView) view.findViewById(R.id.img_goods);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvNewPrice = (TextView) view.findViewById(R.id.tv_price);
        tvOldPrice = (TextView) view.findViewById(R.id.tv_ori_price);
        tv_timer = (TextView) view.findViewById(R.id.tv_timer);

        MyApplication.displayImage(limitGoods.getImgUrl(),imgGoods);
        tvTitle.setText(limitGoods.getProductTitle());
        tvNewPrice.setText("￥"+limitGoods.getSpecialPrice());
        tvOldPrice.setText("￥"+limitGoods.getMarketPrice());
        // setFlags replaces all the paint's flags with strike-through alone instead of adding it
        // to them.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        try {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The end date must be text in yyyy-MM-dd HH:mm:ss form; a null or differently shaped
            // value throws, the catch below prints it, and the timer view is left unset.
            Date endDate=simpleDateFormat.parse(limitGoods.getEndDate());
            long timestamp = System.currentTimeMillis();
            // Milliseconds left. For example, an end 1 day and 30 s away gives
            // 86,430,000. The value is negative once the end has passed.
            long millisLeft=(endDate.getTime()-timestamp);

            TimerUtils.getTimer(0, mContext,millisLeft,"dd天HH:mm:ss", R.drawable.shape_search_tag_common_bg)
                    .setTimerPadding(10,10, 10,10)
                    .setTimerTextColor(mContext.getResources().getColor(R.color.mainRed))
                    .setTimerTextSize(35)
                    .setTimerGapColor(Color.BLACK)
                    .getmDateTv(tv_timer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
