/*
 * Response type holding a list of Coupon entries in Data; Coupon is a different type from
 * CouponBean.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class CouponListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<Coupon> Data;
	
	public List<Coupon> getData() {
		return Data;
	}
	public void setData(List<Coupon> data) {
		Data = data;
	}
}
