/*
 * Shows a full-width sharing panel with five platform rows. When a row is tapped, it passes the
 * chosen ShareSDK platform name and the held goods' title, share URL, abstract and image URL to
 * the application's showShare call. onCreate inflates view_share and sizes the window, and then
 * init looks up the rows and makes the dialog itself their click listener. onClick reads goods, so
 * the dialog must be built with the three-argument constructor before any row can be tapped.
 */
package cn.dranora.qianxiaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Rows inside view_share; each is bound in init and identified by its view id in onClick.
     */
    private LinearLayout ll_friend_circle, ll_weichat, ll_sina_blog, ll_qq, ll_qzone;
    private Context mContext;
    View.OnClickListener mOnClick;

    /**
     * Source of the four values handed to showShare; only the three-argument constructor sets it.
     */
    private Goods goods;

    public ShareDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShareDialog(Context context, int themeResId, Goods goods) {
        super(context, themeResId);
        this.mContext = context;
        this.goods = goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share);
        //对话框宽度铺满，高度自适应
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView so findViewById can find the five rows in the inflated layout.
        init();
    }

    private void init() {
        ll_friend_circle = ((LinearLayout)findViewById(R.id.ll_friend_circle));
        ll_weichat =  ((LinearLayout)findViewById(R.id.ll_weichat));
        ll_sina_blog =  ((LinearLayout)findViewById(R.id.ll_sina_blog));
        ll_qq =  ((LinearLayout)findViewById(R.id.ll_qq));
        ll_qzone =  ((LinearLayout)findViewById(R.id.ll_qzone));
        ll_friend_circle.setOnClickListener(this);
        ll_weichat.setOnClickListener(this);
        ll_sina_blog.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
    }


    public void setOnClickListener(View.OnClickListener l) {
        mOnClick = l;
    }

    @Override
    public void onClick(View view) {
        // Starts as WechatMoments so that a click from an id outside the switch still shares to
        // that platform rather than leaving plat null.
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        switch (view.getId()) {
            case R.id.ll_friend_circle:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case R.id.ll_weichat:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case R.id.ll_sina_blog:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case R.id.ll_qq:
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
            case R.id.ll_qzone:
                plat = ShareSDK.getPlatform(QZone.NAME);
                break;
            default:
                break;
        }

        //调起分享弹窗
        MyApplication.getInstances().showShare(plat.getName(), goods.getTitle(), goods.getShareUrl(), goods.getAbstract(), goods.getImgUrl());
    }
}
