/*
 * Renders product reviews in a ListView. Each row shows the reviewer's avatar, name, time, star
 * level, text, an optional reply line and the review images. A review with exactly one image uses
 * a single ImageView, a review with more images uses a NineGridImageView driven by MyNineAdapter,
 * and a review with none hides both. Tapping either image form calls goImgShow, which starts
 * MultiImgShowActivity with the image URLs and the tapped index. setData swaps the list and
 * redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MultiImgShowActivity;
import cn.dranora.qianxiaomall.entity.GoodsComment;
import cn.dranora.qianxiaomall.entity.Ppt;
import cn.dranora.qianxiaomall.view.StarView;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表界面，评论列表的适配器
 */
public class GoodsCommentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsComment> mList;

    public GoodsCommentListAdapter(Context mContext, List<GoodsComment> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the list reference and asks the ListView to rebind, so the new list must be
     * non-null because getCount calls size() on it.
     */
    public void setData(List<GoodsComment> data) {
        mList = data;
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
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        if (convertview == null) {
            view = View.inflate(mContext, R.layout.view_item_listview_goods_comment, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
        }

        final GoodsComment comment = mList.get(i);
        // Three cases by image count: a null or empty list hides both image views, one image uses
        // the single view, and two or more use the grid; each branch sets both visibilities
        // because rows are recycled.
        if (comment.getImageList() != null && comment.getImageList().size() != 0) {
            if (comment.getImageList().size() == 1) {
                holder.nine_grid_view.setVisibility(View.GONE);
                holder.iv_single_image.setVisibility(View.VISIBLE);
                // An empty URL skips Glide and shows the default banner directly; otherwise Glide
                // shows the banner while loading and again if the load fails.
                if (!MyUtils.isEmpty(comment.getImageList().get(0).getImgUrl())) {
                    Glide.with(mContext).load(comment.getImageList().get(0).getImgUrl()).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).into(holder.iv_single_image);
                } else {
                    holder.iv_single_image.setImageResource(R.mipmap.default_banner);
                }

                // The single-image tap opens the viewer at index 0 with a one-element URL list
                // built at click time.
                holder.iv_single_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        photos.add(comment.getImageList().get(0).getImgUrl());
                        goImgShow(0, photos);
                    }
                });
            } else {
                holder.iv_single_image.setVisibility(View.GONE);
                holder.nine_grid_view.setVisibility(View.VISIBLE);
                // A fresh MyNineAdapter is attached on every bind, ahead of the image data it will
                // render.
                holder.nine_grid_view.setAdapter(new MyNineAdapter());
                holder.nine_grid_view.setImagesData(comment.getImageList());
            }
        } else {
            holder.nine_grid_view.setVisibility(View.GONE);
            holder.iv_single_image.setVisibility(View.GONE);
        }


        holder.tv_content.setText(comment.getContent());
        holder.tv_name.setText(comment.getUserName());
        holder.tv_time.setText(comment.getCreateTime());
        // The star count is passed straight to StarView.setLevel.
        holder.start_view.setLevel(comment.getStar());

        // Status 1 hides the reply line; any other status shows it as responder, 回复： and reply
        // text, so responder Shop with reply thanks gives Shop回复：thanks.
        if (comment.getStatus() == 1) {
            holder.tv_reply.setVisibility(View.GONE);
        }else {
            holder.tv_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(comment.getResultUser()+"回复："+comment.getResultContent());
        }

        // An empty avatar URL shows the default head icon without calling Glide, and recycled rows
        // always get their image reset either way.
        if (!MyUtils.isEmpty(comment.getUserAvatar())) {
            Glide.with(mContext).load(comment.getUserAvatar()).placeholder(R.mipmap.default_head_icon).error(R.mipmap.default_head_icon).into(holder.imgPhoto);
        } else {
            holder.imgPhoto.setImageResource(R.mipmap.default_head_icon);
        }

        return view;
    }


    /**
     * Connects the grid to Glide and the image viewer: each Ppt's URL is loaded into the ImageView
     * the grid supplies, and a tap opens the viewer on the whole set.
     */
    private class MyNineAdapter extends NineGridImageViewAdapter<Ppt> {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, Ppt photoInfo) {
            new ImageView(mContext);
            // The same error image serves as the placeholder while loading and as the fallback on
            // failure.
            Glide.with(context).load(photoInfo.getImgUrl()).placeholder(R.mipmap.image_code_error).error(R.mipmap.image_code_error).into(imageView);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<Ppt> list) {
            super.onItemImageClick(context, index, list);
            ArrayList<String> photos = new ArrayList<>();

            // URLs are copied in grid order, so the index the grid reports still points at the
            // tapped image in the viewer's list.
            for (Ppt temp : list) {
                photos.add(temp.getImgUrl());
            }
            goImgShow(index, photos);
        }
    }

    /**
     * Copies the URLs into an ArrayList because putStringArrayListExtra takes that type, then
     * passes them under photos with the start index under position, which MultiImgShowActivity
     * reads back.
     */
    private void goImgShow(int index, List<String> list) {
        Intent intentToImgShow = new Intent(mContext, MultiImgShowActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        photos.addAll(list);
        intentToImgShow.putStringArrayListExtra("photos", photos);
        intentToImgShow.putExtra("position", index);
        mContext.startActivity(intentToImgShow);
    }

    private class ViewHolder {
        private View view;
        private ImageView imgPhoto;
        private TextView tv_name,tv_reply;
        private TextView tv_time;
        private TextView tv_content;
        private StarView start_view;
        private NineGridImageView nine_grid_view;
        private ImageView iv_single_image;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            start_view = (StarView) view.findViewById(R.id.start_view);
            nine_grid_view = (NineGridImageView) view.findViewById(R.id.nine_grid_view);
            iv_single_image = (ImageView) view.findViewById(R.id.iv_single_image);
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        }
    }
}
