/*
 * Response type whose Data field carries a list of GoodsCategory nodes beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class GoodsCatrgoryListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<GoodsCategory> Data;
	
	public List<GoodsCategory> getData() {
		return Data;
	}
	public void setData(List<GoodsCategory> data) {
		Data = data;
	}
}
