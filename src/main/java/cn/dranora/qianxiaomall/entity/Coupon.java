/*
 * A read-only coupon record. For example, Amount 10 with MinAmount 100 means 10 off once the order
 * reaches 100.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 我的优惠券，字段名与JSON键一致。
 */
public class Coupon extends BaseEntity {
    private String Title;
    private double Amount;//面额
    private double MinAmount;//满多少可用
    private String StartTime;
    private String EndTime;

    public String getTitle() {
        return Title;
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
}
