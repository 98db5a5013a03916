/*
 * Response type whose Data field carries a list of GoodsBank entries beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class GoodsBankListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<GoodsBank> Data;
	
	public List<GoodsBank> getData() {
		return Data;
	}
	public void setData(List<GoodsBank> data) {
		Data = data;
	}
}
