/*
 * A flash-sale or special-area entry. It links an activity ID to a product and its SKU, with an
 * original price, a sale price, and start and end times as text.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 限时抢购、活动专区的商品或活动，字段名与JSON键一致。
 */
public class LimitGoods extends BaseEntity {
    private int ID;//活动id
    private int ProductID;//商品id
    private int SkuID;
    private String ProductTitle;//商品名字
    private String ImgUrl;//图片
    private double MarketPrice;//原价
    private double SpecialPrice;//活动价
    /**
     * These are kept as strings, so any time comparison must parse this pattern first.
     */
    private String StartDate;//开始时间 yyyy-MM-dd HH:mm:ss
    private String EndDate;//结束时间 yyyy-MM-dd HH:mm:ss

    public int getID() {
        return ID;
    }

    public int getProductID() {
        return ProductID;
    }

    public int getSkuID() {
        return SkuID;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public double getSpecialPrice() {
        return SpecialPrice;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }
}
