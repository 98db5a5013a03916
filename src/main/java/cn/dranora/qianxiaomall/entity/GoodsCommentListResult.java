/*
 * Response type whose Data field carries a list of GoodsComment entries beside BaseResult's
 * fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class GoodsCommentListResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private List<GoodsComment> Data;
	
	public List<GoodsComment> getData() {
		return Data;
	}
	public void setData(List<GoodsComment> data) {
		Data = data;
	}
}
