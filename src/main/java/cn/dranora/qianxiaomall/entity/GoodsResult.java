/*
 * Response type whose Data field carries one Goods beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

public class GoodsResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private Goods Data;
	
	public Goods getData() {
		return Data;
	}
	public void setData(Goods data) {
		Data = data;
	}
}
