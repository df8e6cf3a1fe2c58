/*
 * Supplies the display options used by the adapters' ImageLoader calls, fetched from
 * MyApplication's singleton on each call with me_avavter as the image id.
 */
package com.renronor.easyplay.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renronor.easyplay.MyApplication;
import com.renronor.easyplay.R;

/**
 * 头像等图片显示的 ImageLoader 配置：加载中、地址为空或加载失败时显示默认头像
 */
public class ImageLoadOptions {

	public static DisplayImageOptions getOptions() {
		return MyApplication.getInstance().getOptions(R.drawable.me_avavter);
	}
}
