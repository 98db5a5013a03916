/*
 * Fills a ListView with the user's goods comments, one row per comment with its product picture,
 * its title and a link that opens the comment's detail screen. getView reuses recycled rows
 * through the holder in each row's tag and rebinds every field. goCommentDetail builds its intent
 * from the comment the row showed when it was bound.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.CommentDetailActivity;
import cn.dranora.qianxiaomall.entity.GoodsComment;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsComment> mList;

    public MyCommentAdapter(Context context, List<GoodsComment> list){
        mContext=context;
        mList=list;
    }

    public void setData(List<GoodsComment> list){
        mList=list;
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
        View view=null;
        ViewHolder holder=null;
        // A fresh row is inflated only when the ListView offers none to reuse; otherwise its
        // holder is read back from the tag.
        if(convertview==null){
            view=View.inflate(mContext,R.layout.view_item_listview_my_comment,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertview;
            holder= (ViewHolder) view.getTag();
        }

        // Final so the click listener can capture it; the listener is set again on each bind, so a
        // reused row opens the comment it currently shows.
        final GoodsComment goodsComment=mList.get(i);
        holder.tv_see_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goCommentDetail(goodsComment);
            }
        });
        holder.tv_title.setText(goodsComment.getProductTitle());
        MyApplication.displayImage(goodsComment.getImgUrl(), holder.img_photo);

        return view;
    }

    /**
     * 跳转到商品评论详情
     */
    private void goCommentDetail(GoodsComment goodsComment){
        Intent intent=new Intent(mContext, CommentDetailActivity.class);
        // The comment's ID travels under the key "id" to CommentDetailActivity.
        intent.putExtra("id",goodsComment.getID());
        mContext.startActivity(intent);
    }

    private class ViewHolder {

        private ImageView img_photo;
        private TextView tv_title;
        private TextView tv_see_comment;

        private View view;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            img_photo= (ImageView) view.findViewById(R.id.img_photo);
            tv_title= (TextView) view.findViewById(R.id.tv_title);
            tv_see_comment= (TextView) view.findViewById(R.id.tv_see_comment);

        }
    }
}
