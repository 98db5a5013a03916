/*
 * A claimable or checkout coupon. Unlike Coupon, it has an int ID and CategoryTitles, and it has
 * no Title.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 可领取或下单可用的优惠券，字段名与JSON键一致。
 */
public class CouponBean extends BaseEntity {
    private int ID;
    private double Amount;//面额
    private double MinAmount;//满多少可用
    private String StartTime;
    private String EndTime;
    private String CategoryTitles;//可用类目

    public int getID() {
        return ID;
    }

    public double getAmount() {
        return Amount;
    }

    public double getMinAmount() {
        return MinAmount;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getCategoryTitles() {
        return CategoryTitles;
    }
}
