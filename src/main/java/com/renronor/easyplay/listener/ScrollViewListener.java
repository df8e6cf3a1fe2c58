package com.renronor.easyplay.listener;

/**
 * MyScrollView 每次滚动时回调，参数与 View.onScrollChanged 相同：新的和旧的滚动位置。
 */
public interface ScrollViewListener {

	void onScrollChanged(int l, int t, int oldl, int oldt);
}
