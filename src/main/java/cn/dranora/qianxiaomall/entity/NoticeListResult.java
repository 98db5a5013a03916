/*
 * Carries a list of Notice items in Data, alongside what BaseResult holds, through getData and
 * setData.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private List<Notice> Data;

	public List<Notice> getData() {
		return Data;
	}

	public void setData(List<Notice> data) {
		this.Data = data;
	}

}
