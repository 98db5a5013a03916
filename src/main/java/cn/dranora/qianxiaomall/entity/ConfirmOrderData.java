/*
 * Order-confirmation entity with amounts, point limits, a voucher list and a points ratio, exposed
 * through getters and setters. Gson maps JSON keys straight to these capitalized field names, so
 * renaming a field changes which key fills it.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class ConfirmOrderData extends BaseEntity {

    /**
     * Money values are doubles, so sums of them can carry binary rounding error.
     */
    private double TotalAmount;
    private double ExpressFee;
    private int MaxConsumeTotalPoints;
    private double MaxConsumePointsDeductibleAmount;

    /**
     * Holds CouponBean entries, the same type that CouponBeanListResult carries.
     */
    private List<CouponBean> VoucherList;
    /**
     * Stored as a double, unlike the integer point count above.
     */
    private double PointsExchangeRatio;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public double getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(double expressFee) {
        ExpressFee = expressFee;
    }

    public int getMaxConsumeTotalPoints() {
        return MaxConsumeTotalPoints;
    }

    public void setMaxConsumeTotalPoints(int maxConsumeTotalPoints) {
        MaxConsumeTotalPoints = maxConsumeTotalPoints;
    }

    public double getMaxConsumePointsDeductibleAmount() {
        return MaxConsumePointsDeductibleAmount;
    }

    public void setMaxConsumePointsDeductibleAmount(double maxConsumePointsDeductibleAmount) {
        MaxConsumePointsDeductibleAmount = maxConsumePointsDeductibleAmount;
    }

    public List<CouponBean> getVoucherList() {
        return VoucherList;
    }

    public void setVoucherList(List<CouponBean> voucherList) {
        VoucherList = voucherList;
    }

    public double getPointsExchangeRatio() {
        return PointsExchangeRatio;
    }

    public void setPointsExchangeRatio(double pointsExchangeRatio) {
        PointsExchangeRatio = pointsExchangeRatio;
    }
}
