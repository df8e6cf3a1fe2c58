/*
 * Plain data holder for one album entry, with getters and setters and no checks. Every field,
 * picNumber included, is a String, so callers must parse the count themselves.
 */
package com.renronor.easyplay.bean;

/**
 * 相册，从 assets/data/data_albums 读出
 */
public class Album {

	private String firstPic;// 封面图片
	private String date;// 日期 yyyy-MM-dd
	private String content;// 描述
	private String picNumber;// 照片张数

	public String getFirstPic() {
		return firstPic;
	}

	public void setFirstPic(String firstPic) {
		this.firstPic = firstPic;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicNumber() {
		return picNumber;
	}

	public void setPicNumber(String picNumber) {
		this.picNumber = picNumber;
	}
}
