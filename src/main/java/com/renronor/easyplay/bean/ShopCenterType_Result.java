/*
 * Plain holder for one shop category: icon, name and description, all Strings with getters and
 * setters and no checks.
 */
package com.renronor.easyplay.bean;

/**
 * 生活中心的商品分类，从 assets/data/data_shoptype 读出
 */
public class ShopCenterType_Result {

	private String icon;// 图标
	private String name;// 分类名
	private String discontent;// 描述

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscontent() {
		return discontent;
	}

	public void setDiscontent(String discontent) {
		this.discontent = discontent;
	}
}
