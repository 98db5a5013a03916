/*
 * Static helpers that open app screens by packing arguments into Intent extras under fixed string
 * keys and calling startActivity on the given context. Each receiving activity must read the same
 * literal keys with the same value types, since nothing shared ties the two sides together.
 */
package cn.dranora.qianxiaomall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dranora.qianxiaomall.activity.CommentGoodsActivity;
import cn.dranora.qianxiaomall.activity.CommentGoodsListActivity;
import cn.dranora.qianxiaomall.activity.ExpressInfoActivity;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.activity.GoodsInBrandsActivity;
import cn.dranora.qianxiaomall.activity.GoodsInSecondCategoryActivity;
import cn.dranora.qianxiaomall.activity.OrderDetailActivity;
import cn.dranora.qianxiaomall.activity.PayOrderActivity;
import cn.dranora.qianxiaomall.activity.WebViewActivity;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsCategory;

public class ChangeToUtil {

    /**
     * 打开网页
     * @param mContext
     * @param title
     * @param url
     */
    public static void toWebView(Context mContext, String title, String url){
        // title and url are placed in a Bundle attached with putExtras, so the web screen reads
        // them as ordinary extras.
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        bundle.putString("url",url);
        Intent intent=new Intent(mContext,WebViewActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 打开商品详情
     * @param mContext
     * @param goodsId
     * @param source
     */
    public static void toGoodsDetail(Context mContext, String goodsId, int source, String SkuID){
        Intent intent=new Intent(mContext,GoodsDetailActivity.class);
        intent.putExtra("goodsId",goodsId);
        intent.putExtra("SkuID",SkuID);
        // source is stored as an int while goodsId and SkuID are strings; the detail screen must
        // read each one with the matching getter.
        intent.putExtra("source",source);
        mContext.startActivity(intent);
    }


    /**
     * 打开去支付页面
     * @param mContext
     */
    public static void toOrderPay(Context mContext, String orderId, double totalMoney, int OrderPayType){
        Intent intent=new Intent(mContext,PayOrderActivity.class);
        intent.putExtra("orderId",orderId);
        // totalMoney is stored as a double and OrderPayType as an int, so the pay screen needs
        // getDoubleExtra and getIntExtra for them.
        intent.putExtra("totalMoney",totalMoney);
        intent.putExtra("OrderPayType",OrderPayType);
        mContext.startActivity(intent);
    }

    /**
     * 打开订单详情
     * @param mContext
     * @param orderId
     */
    public static void toOrderDetail(Context mContext,int orderId){
        Intent intent=new Intent(mContext,OrderDetailActivity.class);
        // orderId is an int extra here, but toCommentGoodsList and toSingleCommentGoodsList store
        // the same key as a String; each reader must use the type its launcher wrote.
        intent.putExtra("orderId",orderId);
        mContext.startActivity(intent);
    }

    /**
     * 跳转查看物流
     */
    public static void toExpressDetail(Context mContext, String expressName, String expressNo, String sendTime){
        Intent intent=new Intent(mContext,ExpressInfoActivity.class);
        intent.putExtra("expressName",expressName);
        intent.putExtra("expressNo",expressNo);
        intent.putExtra("sendTime",sendTime);
        mContext.startActivity(intent);
    }

    /**
     * 跳转订单评论商品列表
     */
    public static void toCommentGoodsList(Context mContext,String id){
        Intent intent=new Intent(mContext,CommentGoodsListActivity.class);
        intent.putExtra("orderId",id);
        mContext.startActivity(intent);
    }


    /**
     * 跳转订单评论单个商品
     */
    public static void toSingleCommentGoodsList(Context mContext, String id, String goodsImgUrl){
        Intent intent=new Intent(mContext,CommentGoodsActivity.class);
        intent.putExtra("orderId",id);
        intent.putExtra("goodsImgUrl",goodsImgUrl);
        mContext.startActivity(intent);
    }


    /**
     * 跳转品牌详情
     * @param mContext
     * @param goodsBank
     */
    public static void toBrandDetail(Context mContext, GoodsBank goodsBank){
        Intent intent=new Intent(mContext,GoodsInBrandsActivity.class);
        // Passing an object as an extra compiles only because GoodsBank is Parcelable or
        // Serializable; the brand screen reads it back under "goodsBank".
        intent.putExtra("goodsBank",goodsBank);
        mContext.startActivity(intent);
    }

    /**
     * 跳转二级分类列表
     */
    public static void toSecondCategory(Context mContext, GoodsCategory goodsCategory){
        Intent intent=new Intent(mContext,GoodsInSecondCategoryActivity.class);
        // Same rule as toBrandDetail: GoodsCategory must be Parcelable or Serializable, and it is
        // read back under "goodsCategory".
        intent.putExtra("goodsCategory",goodsCategory);
        mContext.startActivity(intent);
    }
}
