/*
 * Loads banner images whose items are Ppt objects, passing each item's image URL to the app-wide
 * displayImage helper; any other item type fails the cast with ClassCastException.
 */
package cn.dranora.qianxiaomall.util;

import android.content.Context;
import android.widget.ImageView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.entity.Ppt;

import com.youth.banner.loader.ImageLoader;

/**
 * glide加载方式，根据需要替换即可
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Ppt image = (Ppt) path;

        MyApplication.displayImage(image.getImgUrl(),imageView);


    }
}
