/*
 * Static helpers for a null-safe emptiness check and for indexing chat users by user name.
 */
package com.renronor.easyplay.utils;

import cn.bmob.im.bean.BmobChatUser;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionUtils {

	/**
	 * 不为null且至少有一个元素
	 */
	public static boolean isNotNull(Collection<?> collection) {
		return collection != null && collection.size() > 0;
	}

	/**
	 * 联系人列表转成以用户名为键的map
	 */
	public static Map<String, BmobChatUser> list2map(List<BmobChatUser> users) {
		Map<String, BmobChatUser> friends = new HashMap<String, BmobChatUser>();
		if (users != null) {
			for (BmobChatUser user : users) {
				// When user names repeat, the last user wins; a null list gives an empty map, not
				// null.
				friends.put(user.getUsername(), user);
			}
		}
		return friends;
	}
}
