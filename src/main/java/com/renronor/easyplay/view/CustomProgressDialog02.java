package com.renronor.easyplay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renronor.easyplay.R;

/**
 * 第二种加载中对话框：旋转图标下带“加载中...”文字，点击外部不消失
 */
public class CustomProgressDialog02 extends Dialog {

	public CustomProgressDialog02(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog02 createDialog(Context context) {
		CustomProgressDialog02 dialog = new CustomProgressDialog02(context, R.style.CustomProgressDialog2);
		dialog.setContentView(R.layout.progress_dialog02);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round02));
	}

	@Override
	protected void onStop() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.clearAnimation();
		super.onStop();
	}
}
