/*
 * Wraps a single User in Data on top of BaseResult, with a plain getter and setter.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 用户信息
 * 
 *
 */
public class UserResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private User Data;

	public User getData() {
		return Data;
	}

	public void setData(User data) {
		this.Data = data;
	}

}
