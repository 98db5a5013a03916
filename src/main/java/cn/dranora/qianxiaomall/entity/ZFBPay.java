/*
 * Holds the single order string that MyPayUtil passes to payV2.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 支付宝支付参数，字段名与JSON键一致。
 */
public class ZFBPay extends BaseEntity {
    private String OrderInfo;//签名后的订单串，交给支付宝SDK

    public String getOrderInfo() {
        return OrderInfo;
    }
}
