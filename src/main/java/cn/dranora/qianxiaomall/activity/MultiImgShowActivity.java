/*
 * Shows a swipeable full-screen gallery of image URLs, and also provides the nine-grid adapter
 * that opens it. GridAdapter packs the tapped list and index into the "photos" and "position"
 * extras. init reads them back, builds a ViewPager whose pages are ImageViews created on demand,
 * and jumps to the starting page. position is shared between the page listener and setTitle, so
 * each swipe rewrites the title.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;

import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图浏览：左右滑动查看 "photos" 里的图片，从 "position" 那张开始，标题显示“第几张/共几张”，点图片关闭
 */
public class MultiImgShowActivity extends BaseMoreStatusActivity {

    private ArrayList<String> photos;
    /**
     * Zero-based index of the page on screen; setTitle adds 1 for display.
     */
    private int position;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_multi_img_show;
    }

    @Override
    public String setTitle() {
        // For the third of seven photos, position is 2, which gives "3/7".
        return (position + 1) + "/" + photos.size();
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        photos = getIntent().getStringArrayListExtra("photos");
        position = getIntent().getIntExtra("position", 0);
        ViewPager view_pager = F(R.id.view_pager);
        view_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so comparing by identity is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is made for each page instantiated and removed again in
                // destroyItem, rather than recycled.
                ImageView imageView = new ImageView(mContext);
                MyApplication.displayImage(photos.get(position), imageView);
                C(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Updates the shared index before recomputing the title, because setTitle reads
                // it.
                position = index;
                getTvTitle().setText(setTitle());
            }
        });
        // Opens on the requested photo instead of the first one.
        view_pager.setCurrentItem(position);
    }

    @Override
    public void dealOhterClick(View view) {
        // Closes the viewer on any click delivered here, without checking which view was clicked.
        finish();
    }

    /**
     * 九宫格里显示一组图片地址，点中一张时在本页从那张开始浏览
     */
    public static class GridAdapter extends NineGridImageViewAdapter<String> {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            MyApplication.displayImage(url, imageView);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<String> list) {
            Intent intent = new Intent(context, MultiImgShowActivity.class);
            // The list is copied into an ArrayList because putStringArrayListExtra accepts only
            // that type.
            intent.putStringArrayListExtra("photos", new ArrayList<>(list));
            intent.putExtra("position", index);
            context.startActivity(intent);
        }
    }
}
