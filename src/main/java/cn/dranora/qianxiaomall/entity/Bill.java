/*
 * Holds one account or points record. Amount and Points carry the sign, so a value below zero
 * means the opposite of income or points gained.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 收支或积分记录，字段名与JSON键一致。
 */
public class Bill extends BaseEntity {
    private double Amount;//金额，正为收入
    private int Points;//积分，正为获得
    private String Remark;//说明
    private String CreateTime;

    public double getAmount() {
        return Amount;
    }

    public int getPoints() {
        return Points;
    }

    public String getRemark() {
        return Remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
