/*
 * Wraps a single Salesman in Data on top of BaseResult, with a plain getter and setter.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 业务员
 *
 */
public class SalesmanResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private Salesman Data;

	public Salesman getData() {
		return Data;
	}

	public void setData(Salesman data) {
		this.Data = data;
	}
}
