/*
 * Response type whose Data field carries a list of LimitGoods entries beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class LimitGoodsListResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private List<LimitGoods> Data;
	
	public List<LimitGoods> getData() {
		return Data;
	}
	public void setData(List<LimitGoods> data) {
		Data = data;
	}
}
