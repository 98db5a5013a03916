/*
 * Fills teacher comment rows. Each GoodsComment supplies the avatar, name, time, an int star level
 * and the text. Its image list is then turned into URLs and given to a nine-grid view that draws
 * them with MultiImgShowActivity's grid adapter. setData replaces the whole list and redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MultiImgShowActivity;
import cn.dranora.qianxiaomall.entity.GoodsComment;
import cn.dranora.qianxiaomall.entity.Ppt;
import cn.dranora.qianxiaomall.view.StarView;

import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情页的评价列表：评价人头像、名字、时间、星级、内容和图片。
 */
public class TeacherCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsComment> mList;

    public TeacherCommentAdapter(Context context, List<GoodsComment> list) {
        mContext = context;
        mList = list;
    }

    /**
     * The new list replaces the old one, and nothing is appended.
     */
    public void setData(List<GoodsComment> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.view_item_listview_teacher_comment, null);
        GoodsComment comment = mList.get(i);
        MyApplication.displayUserImage(comment.getUserAvatar(), (ImageView) view.findViewById(R.id.img_photo));
        ((TextView) view.findViewById(R.id.tv_name)).setText(comment.getUserName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(comment.getCreateTime());
        ((StarView) view.findViewById(R.id.start_view)).setLevel(comment.getStar());
        ((TextView) view.findViewById(R.id.tv_content)).setText(comment.getContent());
        // 评价图片，点开在多图浏览里从那张看起
        List<String> photos = new ArrayList<>();
        // ImageList can be null. In that case photos stays empty and the grid receives an empty
        // list, so a recycled row's grid is reset.
        if (comment.getImageList() != null) {
            for (Ppt ppt : comment.getImageList()) {
                // Only the URL of each Ppt is kept, and SpecialID is not used here.
                photos.add(ppt.getImgUrl());
            }
        }
        NineGridImageView<String> grid = (NineGridImageView<String>) view.findViewById(R.id.nine_grid_view);
        // The grid adapter is set before setImagesData so the new images are drawn through it.
        grid.setAdapter(new MultiImgShowActivity.GridAdapter());
        grid.setImagesData(photos);
        return view;
    }
}
