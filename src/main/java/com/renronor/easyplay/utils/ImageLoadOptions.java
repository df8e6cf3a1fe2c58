package com.renronor.easyplay.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renronor.easyplay.R;

/**
 * 头像等图片显示的 ImageLoader 配置：加载中、地址为空或加载失败时显示默认头像
 */
public class ImageLoadOptions {

	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.me_avavter)
					.showImageForEmptyUri(R.drawable.me_avavter)
					.showImageOnFail(R.drawable.me_avavter)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
