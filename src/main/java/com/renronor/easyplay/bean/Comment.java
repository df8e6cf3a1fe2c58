/*
 * Holds one comment as a BmobObject, linking the MyUser who wrote it, the Dynamic it belongs to,
 * and its text.
 */
package com.renronor.easyplay.bean;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Comment extends BmobObject implements Serializable{

	/**
	 * Fixed so serialized copies stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 9108910589133514455L;

	private MyUser user;
	private Dynamic dyn;
	private String commentContent;
	
	public MyUser getUser() {
		return user;
	}
	
	public void setUser(MyUser user) {
		this.user = user;
	}
	
	public Dynamic getDyn() {
		return dyn;
	}
	public void setDyn(Dynamic dyn) {
		this.dyn = dyn;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	
	
}
