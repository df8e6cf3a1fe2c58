/*
 * The interface is generic so each adapter passes its own row type as data.
 */
package com.renronor.easyplay.listener;

import android.view.View;

/**
 * 列表项内部控件的点击回调：适配器把被点击的位置、该行的数据和被点击的控件交给页面处理。
 */
public interface MyOnItemClickListener<T> {

	void onItemClick(int position, T data, View view);
}
