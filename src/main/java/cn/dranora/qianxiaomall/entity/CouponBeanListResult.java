/*
 * Response type whose Data field carries a list of CouponBean entries beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class CouponBeanListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<CouponBean> Data;
	
	public List<CouponBean> getData() {
		return Data;
	}
	public void setData(List<CouponBean> data) {
		Data = data;
	}
}
