/*
 * Response type whose Data field carries a list of Bill entries beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class BillListResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private List<Bill> Data;
	
	public List<Bill> getData() {
		return Data;
	}
	public void setData(List<Bill> data) {
		Data = data;
	}
}
