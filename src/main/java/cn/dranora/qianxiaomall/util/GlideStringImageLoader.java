/*
 * Loads banner images whose items are plain image strings, passing each to the app-wide
 * displayImage helper; a non-String item fails the cast.
 */
package cn.dranora.qianxiaomall.util;

import android.content.Context;
import android.widget.ImageView;

import cn.dranora.qianxiaomall.MyApplication;

import com.youth.banner.loader.ImageLoader;

public class GlideStringImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String image = (String) path;

        MyApplication.displayImage(image,imageView);
    }
}
