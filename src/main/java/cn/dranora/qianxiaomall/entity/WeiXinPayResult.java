/*
 * Wraps one WeiXinPay object in Data on top of BaseResult, with a plain getter and setter.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 微信充值
 * 
 *
 */
public class WeiXinPayResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private WeiXinPay Data;

	public WeiXinPay getData() {
		return Data;
	}

	public void setData(WeiXinPay data) {
		this.Data = data;
	}
	
}
