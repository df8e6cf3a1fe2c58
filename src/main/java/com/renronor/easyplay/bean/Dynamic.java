/*
 * Bmob object for one posted update: the author as a MyUser, the text, the picture addresses, two
 * counters and a relation to the users who liked it.
 */
package com.renronor.easyplay.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态：作者、文字、照片地址，点赞数和评论数，以及点赞的用户（多对多关联）
 */
public class Dynamic extends BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MyUser author;// 发表者
	private String content;// 文字内容
	/**
	 * Unlike the other fields this one is public, so it can be read or replaced directly as well
	 * as through its getter and setter.
	 */
	public ArrayList<String> photoList;// 照片地址
	/**
	 * The counters are Integer, not int, so both are null until set, and unboxing an unset value
	 * throws.
	 */
	private Integer agreeCount;// 点赞数
	private Integer commentCount;// 评论数
	private BmobRelation likes;// 点赞的用户

	public MyUser getAuthor() {
		return author;
	}

	public void setAuthor(MyUser author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<String> photoList) {
		this.photoList = photoList;
	}

	public Integer getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(Integer agreeCount) {
		this.agreeCount = agreeCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public BmobRelation getLikes() {
		return likes;
	}

	public void setLikes(BmobRelation likes) {
		this.likes = likes;
	}
}
