/*
 * ViewPager page transformer that keeps the centred page at full size, shrinks its neighbours
 * toward 90% and shifts them slightly toward the centre.
 */
package cn.dranora.qianxiaomall.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.dranora.commonlibrary.utils.LogUtils;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 1.0f;
    private static final float MAX_SCALE = 1.0f;
    // 1表示一页，所以0.90就是缩放10%
    private static final float MIN_SCALE = 0.90f;//当前Item缩放

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {



            // Scale falls linearly with distance from the centre: position 0 gives 1.0, 0.5 gives
            // 0.95 and ±1 gives 0.90.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);

            view.setScaleX(scaleFactor);

            LogUtils.showLog("scaleFactor>>>"+scaleFactor);

            // The shift is only about two pixels, for example -1.9 at position 0.5, and none at
            // position 0.
            if (position > 0) {
                // 页面右滚
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                // 页面左滚
                view.setTranslationX(scaleFactor * 2);
            }

            view.setScaleY(scaleFactor);
            // With MIN_ALPHA at 1.0 the factor (1 - MIN_ALPHA) is 0, so alpha stays 1 at every
            // position.
            float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);

            view.setAlpha(alpha);
        } else {

            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }

}
