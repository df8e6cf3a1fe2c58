package com.renronor.easyplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.renronor.easyplay.listener.ScrollViewListener;

/**
 * ScrollView that reports every scroll change to its ScrollViewListener.
 */
public class MyScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			// Activity_PersonalDetail implements onScrollChanged(int l, int t, int oldl, int oldt).
			scrollViewListener.onScrollChanged(x, y, oldx, oldy);
		}
	}
}
