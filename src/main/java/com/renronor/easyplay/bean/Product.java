/*
 * Plain holder for one product, with getters and setters. All four fields are Strings,
 * productPrice included, so any price arithmetic must parse the value first.
 */
package com.renronor.easyplay.bean;

/**
 * 商品，从 assets/data/data_products 读出
 */
public class Product {

	private String imageUrl;// 图片
	private String productName;// 名称
	private String productPrice;// 价格
	private String productDescribe;// 描述

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductDescribe() {
		return productDescribe;
	}

	public void setProductDescribe(String productDescribe) {
		this.productDescribe = productDescribe;
	}
}
