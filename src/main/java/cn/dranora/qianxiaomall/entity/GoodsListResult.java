/*
 * Response type whose Data field carries a list of Goods beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class GoodsListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<Goods> Data;
	
	public List<Goods> getData() {
		return Data;
	}
	public void setData(List<Goods> data) {
		Data = data;
	}
}
