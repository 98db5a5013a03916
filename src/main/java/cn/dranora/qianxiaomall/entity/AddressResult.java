/*
 * Response type whose Data field carries a single Address beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

public class AddressResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private Address Data;
	
	public Address getData() {
		return Data;
	}
	public void setData(Address data) {
		Data = data;
	}
}
