/*
 * Dialog that shows a layout with a spinning image. The protected constructor takes the style,
 * layout and animation ids, and createDialog supplies the default set.
 */
package com.renronor.easyplay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renronor.easyplay.R;

/**
 * 加载中对话框：居中显示一个旋转的加载图标，点击外部不消失
 */
public class CustomProgressDialog extends Dialog {

	private final int animId;

	protected CustomProgressDialog(Context context, int theme, int layoutId, int animId) {
		super(context, theme);
		this.animId = animId;
		setContentView(layoutId);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog,
				R.layout.progress_dialog, R.anim.progress_round);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout must contain loadingImageView; the animation restarts on every show, because
		// onStart runs each time.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
	}

	@Override
	protected void onStop() {
		// Clearing before super.onStop stops the animation while the dialog is hidden.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.clearAnimation();
		super.onStop();
	}
}
