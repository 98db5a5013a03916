/*
 * Wraps a list of Salesman objects in its Data field on top of BaseResult, read and replaced
 * through getData and setData.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 业务员列表
 *
 */
public class SalesmanListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private List<Salesman> Data;

	public List<Salesman> getData() {
		return Data;
	}

	public void setData(List<Salesman> data) {
		this.Data = data;
	}


}
