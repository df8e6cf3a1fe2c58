/*
 * Holds process-wide state. onCreate stores the singleton, initializes Bmob with
 * Config.applicationId and ImageLoader, and starts location tracking. Latitude and longitude are
 * kept as strings: set from the newest last-known fix at start, then overwritten by every later
 * fix. The contact map is a single HashMap that setContactList refills in place, so a map obtained
 * from getContactList shows the new contents.
 */
package com.renronor.easyplay;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.v3.Bmob;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renronor.easyplay.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用：初始化 Bmob 和 ImageLoader，记录设备当前的经纬度和当前用户的联系人
 */
public class MyApplication extends Application {

	private static final String TAG = "MyApplication";

	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static MyApplication mInstance;

	/**
	 * 经纬度以字符串保存，还没有定位到时为空字符串
	 */
	private String latitude = "";
	private String longtitude = "";

	private LocationManager locationManager;

	/**
	 * 好友，以用户名为键
	 */
	private Map<String, BmobChatUser> contactList = new HashMap<String, BmobChatUser>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the code that runs afterwards can already use getInstance.
		mInstance = this;
		Bmob.initialize(this, Config.applicationId);
		initImageLoader(getApplicationContext());
		initLocation();
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	/** 初始化ImageLoader */
	public static void initImageLoader(Context context) {
		// LIFO loads the most recently requested images first. Worker threads run below normal
		// priority, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 图片显示配置：加载中、地址为空和加载失败时都显示 defaultImageId
	 */
	public DisplayImageOptions getOptions(int defaultImageId) {
		// Builds a new options object on every call. RGB_565 uses two bytes per pixel, half of
		// ARGB_8888, and EXACTLY scales to the target view size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 定位：先取已开启的定位方式中最新的上次位置，再监听所有定位方式的位置变化
	 */
	private void initLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		Location best = null;
		// getProviders(true) lists only enabled providers, and the newest fix wins: a fix at time
		// 5000 replaces one at time 3000.
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "provider " + provider + ": " + e.getMessage());
			}
		}
		if (best != null) {
			setLocation(best);
		}
		// getAllProviders also includes disabled providers. Updates are requested with zero
		// minimum time and distance on the main looper, so the listener runs on the main thread.
		for (String provider : locationManager.getAllProviders()) {
			try {
				// 不限间隔和距离：每个新位置都记下来
				locationManager.requestLocationUpdates(provider, 0, 0,
						locationListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "provider " + provider + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Only onLocationChanged acts. Status, enable and disable events are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private void setLocation(Location location) {
		// Both values are overwritten together from one fix; for example, 31.2 becomes "31.2".
		// BaseActivity parses them back with Double.parseDouble.
		latitude = String.valueOf(location.getLatitude());
		longtitude = String.valueOf(location.getLongitude());
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	/**
	 * 当前用户的好友，以用户名为键
	 */
	public Map<String, BmobChatUser> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, BmobChatUser> contactList) {
		// Clears and then copies, keeping the same map object. A null argument leaves the map
		// empty, which logout relies on.
		this.contactList.clear();
		if (contactList != null) {
			this.contactList.putAll(contactList);
		}
	}

	/**
	 * 退出登录：清除上一个用户的好友
	 */
	public void logout() {
		setContactList(null);
	}
}
