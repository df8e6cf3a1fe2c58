/*
 * Adds only Serializable, with a fixed serialVersionUID, on top of BmobChatUser's own fields.
 */
package com.renronor.easyplay.bean;

import cn.bmob.im.bean.BmobChatUser;

import java.io.Serializable;

/**
 * 聊天用户：同一条 _User 记录的聊天资料（头像 avatar、昵称 nick）
 */
public class ChatUser extends BmobChatUser implements Serializable {

	private static final long serialVersionUID = 1L;

}
