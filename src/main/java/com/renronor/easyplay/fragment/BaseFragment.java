package com.renronor.easyplay.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.bmob.im.BmobChatManager;
import cn.bmob.im.BmobUserManager;
import cn.bmob.v3.Bmob;

import com.renronor.easyplay.MyApplication;
import com.renronor.easyplay.config.Config;
import com.renronor.easyplay.view.CustomProgressDialog;
import com.renronor.easyplay.view.CustomProgressDialog02;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	public LayoutInflater mInflater;
	public MyApplication mApplication;
	/**
	 * Static and overwritten by every fragment's onCreate. It holds 0 until the first one runs,
	 * and MainTab_near_by reads it to place its popup.
	 */
	public static int W;// 屏幕宽度
	public BmobChatManager manager;
	public BmobUserManager userManager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and its fields, across configuration changes.
		setRetainInstance(true);
		mApplication = MyApplication.getInstance();
		Bmob.initialize(getActivity(),Config.applicationId);
		mInflater = LayoutInflater.from(getActivity());
		userManager = BmobUserManager.getInstance(getActivity());
		manager = BmobChatManager.getInstance(getActivity());
		W = getActivity().getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
	}
	
	/**
	 * One Toast per fragment is reused, so a new message replaces the shown one instead of
	 * queuing. Its duration is fixed by whichever overload created it.
	 */
	Toast mToast;
	public void ShowToast(final Context context, final String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void ShowToast(final Context context, final int text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * Static, so all fragments share it. Each showProgress builds a new dialog, and cancelProgress
	 * dismisses only the latest one.
	 */
	private static CustomProgressDialog mProgressDialog;

	public static void showProgress(Context context) {
		mProgressDialog = CustomProgressDialog.createDialog(context);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public static void cancelProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private static CustomProgressDialog02 mProgressDialog02;

	public static void showProgress02(Context context) {
		mProgressDialog02 = CustomProgressDialog02.createDialog(context);
		if (!mProgressDialog02.isShowing()) {
			mProgressDialog02.show();
		}
	}

	public static void cancelProgress02() {
		if (mProgressDialog02 != null) {
			mProgressDialog02.dismiss();
			mProgressDialog02 = null;
		}
	}
}
