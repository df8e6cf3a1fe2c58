/*
 * Keeps one static, process-wide list of live activities so that all of them can be closed in a
 * single call.
 */
package com.renronor.easyplay.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的页面（BaseActivity 在 onCreate 中加入、onDestroy 中移除），
 * 退出登录时用 finishAll 关闭全部页面。
 */
public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// 复制一份再遍历，finish 后的 onDestroy 会从原列表中移除
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Activities that are already finishing are skipped, so finish is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared at once because the onDestroy removals arrive later.
		activities.clear();
	}
}
