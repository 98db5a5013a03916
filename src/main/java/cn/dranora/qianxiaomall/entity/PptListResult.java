/*
 * Carries a list of Ppt items in Data, alongside what BaseResult holds, through getData and
 * setData.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 幻灯片列表
 */
public class PptListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private List<Ppt> Data;

	public List<Ppt> getData() {
		return Data;
	}

	public void setData(List<Ppt> data) {
		this.Data = data;
	}


}
