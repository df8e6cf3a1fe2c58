/*
 * One follow link stored as a Bmob object. It holds just the two user ids and is serializable with
 * a fixed version id.
 */
package com.renronor.easyplay.bean;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 关注关系：belongId 关注了 toId（两者都是用户的 objectId）
 */
public class Attention extends BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String belongId;// 关注者
	private String toId;// 被关注者

	public String getBelongId() {
		return belongId;
	}

	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}
}
