/*
 * Wraps one ZFBPay object in Data on top of BaseResult, with a plain getter and setter.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 支付宝充值
 * 
 *
 */
public class ZFBPayResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private ZFBPay Data;

	public ZFBPay getData() {
		return Data;
	}

	public void setData(ZFBPay data) {
		this.Data = data;
	}
}
