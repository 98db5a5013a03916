/*
 * An image with an optional activity link, used for banners and comment pictures.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 轮播图或评价图片，字段名与JSON键一致。
 */
public class Ppt extends BaseEntity {
    private String ImgUrl;
    private String SpecialID;//活动id，空则不跳转

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getSpecialID() {
        return SpecialID;
    }
}
