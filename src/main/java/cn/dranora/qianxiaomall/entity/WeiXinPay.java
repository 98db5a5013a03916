/*
 * Seven read-only values, each matching a WeChat PayReq field. Sign covers the others, so none of
 * them may be altered before sending.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 微信支付参数，对应微信 PayReq 的各项，字段名与JSON键一致。
 */
public class WeiXinPay extends BaseEntity {
    private String AppId;
    private String PartnerId;//商户号
    private String PrepayId;//预支付id
    private String Package;
    private String NonceStr;
    /**
     * A string, which is how PayReq takes it, not a number.
     */
    private String TimeStamp;
    private String Sign;

    public String getAppId() {
        return AppId;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getPackage() {
        return Package;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getSign() {
        return Sign;
    }
}
