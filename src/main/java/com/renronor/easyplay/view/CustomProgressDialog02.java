/*
 * The same dialog built with the second style, layout and animation; the private constructor
 * leaves createDialog as the only way to build one.
 */
package com.renronor.easyplay.view;

import android.content.Context;

import com.renronor.easyplay.R;

/**
 * 第二种加载中对话框：旋转图标下带“加载中...”文字，点击外部不消失
 */
public class CustomProgressDialog02 extends CustomProgressDialog {

	private CustomProgressDialog02(Context context) {
		super(context, R.style.CustomProgressDialog2, R.layout.progress_dialog02, R.anim.progress_round02);
	}

	public static CustomProgressDialog02 createDialog(Context context) {
		return new CustomProgressDialog02(context);
	}
}
