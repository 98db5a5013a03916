/*
 * Adds a Data field holding a list of Address entries to the response fields inherited from
 * BaseResult.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class AddressListResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private List<Address> Data;
	
	public List<Address> getData() {
		return Data;
	}
	public void setData(List<Address> data) {
		Data = data;
	}
}
