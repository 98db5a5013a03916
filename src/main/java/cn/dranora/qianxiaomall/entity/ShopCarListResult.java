/*
 * Carries a list of ShopCar entries in Data, alongside what BaseResult holds, through getData and
 * setData.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 购物车列表
 */
public class ShopCarListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	private List<ShopCar> Data;

	public List<ShopCar> getData() {
		return Data;
	}

	public void setData(List<ShopCar> data) {
		this.Data = data;
	}

}
