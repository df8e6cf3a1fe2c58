package com.renronor.easyplay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The star tab's auto-cycling image gallery: one image fills the view, a swipe moves by one
 * image, and a timer moves to the next image every switchTime ms. The images repeat without end.
 * A row of dots in ovalLayout marks the current image and a TextView shows its caption.
 */
@SuppressWarnings("deprecation")
public class MyPagerGalleryView extends Gallery {

	private int[] mImageIds;
	private String[] mTexts;
	private LinearLayout mOvalLayout;
	private TextView mTextView;
	private int mFocusedId, mNormalId;
	private int mSwitchTime;
	/** Set by startTimer and cleared by stopTimer; a touch only pauses the timer. */
	private boolean mTimerOn = false;
	/** The selected position when the current touch began. */
	private int mDownPosition;
	private MyOnItemClickListener mMyOnItemClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTask = new Runnable() {
		@Override
		public void run() {
			// Selects the next image directly and slides it in with a view animation. Gallery's own
			// fling re-posts itself until its Scroller ends, which a paused test looper never
			// lets happen.
			setSelection(getSelectedItemPosition() + 1);
			TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			slide.setDuration(400);
			startAnimation(slide);
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows imageId (and txtViewpager as the captions, by the same index), one dot per image in
	 * ovalLayout drawn with focusedId for the current image and normalId for the others, and
	 * starts cycling every switchTime ms.
	 */
	public void start(Context context, int[] imageId, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager) {
		mImageIds = imageId;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mFocusedId = focusedId;
		mNormalId = normalId;
		mTextView = adgallerytxt;
		mTexts = txtViewpager;
		if (mOvalLayout != null) {
			mOvalLayout.removeAllViews();
			int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
			for (int i = 0; i < imageId.length; i++) {
				ImageView dot = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, 0, margin, 0);
				dot.setImageResource(normalId);
				mOvalLayout.addView(dot, lp);
			}
		}
		setSpacing(0);
		setUnselectedAlpha(1.0f);
		setSoundEffectsEnabled(false);
		setAdapter(new ImageAdapter());
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showIndex(position % mImageIds.length);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMyOnItemClickListener != null) {
					mMyOnItemClickListener.onItemClick(position % mImageIds.length);
				}
			}
		});
		if (imageId.length > 0) {
			// Start in the middle so the user can swipe either way for a long time.
			int middle = Integer.MAX_VALUE / 2;
			setSelection(middle - middle % imageId.length);
			showIndex(0);
		}
		startTimer();
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	public void startTimer() {
		mTimerOn = true;
		schedule();
	}

	public void stopTimer() {
		mTimerOn = false;
		mHandler.removeCallbacks(mTask);
	}

	private void schedule() {
		mHandler.removeCallbacks(mTask);
		if (mTimerOn && mImageIds != null && mImageIds.length > 1 && mSwitchTime > 0) {
			mHandler.postDelayed(mTask, mSwitchTime);
		}
	}

	private void showIndex(int index) {
		if (mOvalLayout != null) {
			for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
				((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == index ? mFocusedId : mNormalId);
			}
		}
		if (mTextView != null && mTexts != null && index < mTexts.length) {
			mTextView.setText(mTexts[index]);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The timer waits while a finger is down and counts again from its release.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownPosition = getSelectedItemPosition();
			mHandler.removeCallbacks(mTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling moves by exactly one image, like a pager. If the drag already passed half an
		// image, the release centres that one.
		if (getSelectedItemPosition() == mDownPosition) {
			int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
			onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
		return true;
	}

	/**
	 * Receives the index (within the images passed to start) of the tapped image.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageIds.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return mImageIds[position % mImageIds.length];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			}
			imageView.setImageResource(mImageIds[position % mImageIds.length]);
			return imageView;
		}
	}
}
