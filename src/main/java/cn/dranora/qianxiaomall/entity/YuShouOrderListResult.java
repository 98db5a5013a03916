/*
 * Carries a list of YuShouOrder entries in Data, alongside what BaseResult holds, through getData
 * and setData.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 预售订单列表
 */
public class YuShouOrderListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private List<YuShouOrder> Data;

	public List<YuShouOrder> getData() {
		return Data;
	}

	public void setData(List<YuShouOrder> data) {
		this.Data = data;
	}

}
