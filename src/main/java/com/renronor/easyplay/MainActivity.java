/*
 * Hosts four tab fragments in one container. Each is added once with a fixed tag and afterwards
 * only hidden or shown. currentTab records the visible tab and is saved with the instance state.
 * On re-creation the fragments are found again by tag, so they are not added a second time, and
 * the saved tab is selected again. setSelect is the only place that changes tabs.
 */
package com.renronor.easyplay;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renronor.easyplay.fragment.MainTab_discover;
import com.renronor.easyplay.fragment.MainTab_near_by;
import com.renronor.easyplay.fragment.MainTab_setting;
import com.renronor.easyplay.fragment.MainTab_star;

/**
 * 主界面：四个标签页（星秀、附近、发现、设置）显示在 id_content 中，由底部栏切换，默认显示星秀。
 * 每个标签页第一次选中时才创建，之后只隐藏和显示，不再重建。
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements OnClickListener {

	private static final String KEY_CURRENT_TAB = "current_tab";
	/**
	 * Indexed by tab number 0 to 3. The order must match setSelect so that the lookup after
	 * re-creation returns the right fragment type.
	 */
	private static final String[] TAGS = { "tab_star", "tab_near_by", "tab_discover", "tab_setting" };

	private LinearLayout mTabStar, mTabNearBy, mTabDiscover, mTabSetting;
	private ImageButton mImgStar, mImgNearBy, mImgDiscover, mImgSetting;

	private MainTab_star mTab01;
	private MainTab_near_by mTab02;
	private MainTab_discover mTab03;
	private MainTab_setting mTab04;

	/**
	 * -1 means no tab is shown yet, so the first setSelect call is not skipped by its equality
	 * check.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// A fresh start opens tab 0.
		int tab = 0;
		if (savedInstanceState != null) {
			// 标签页设置了 setRetainInstance，重建页面时从 FragmentManager 中找回
			FragmentManager fm = getFragmentManager();
			mTab01 = (MainTab_star) fm.findFragmentByTag(TAGS[0]);
			mTab02 = (MainTab_near_by) fm.findFragmentByTag(TAGS[1]);
			mTab03 = (MainTab_discover) fm.findFragmentByTag(TAGS[2]);
			mTab04 = (MainTab_setting) fm.findFragmentByTag(TAGS[3]);
			// currentTab is still -1 on the new instance, so the saved tab is always applied even
			// when it is 0.
			tab = savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
		}
		setSelect(tab);
	}

	private void initView() {
		mTabStar = (LinearLayout) findViewById(R.id.id_tab_bottom_star);
		mTabNearBy = (LinearLayout) findViewById(R.id.id_tab_bottom_near_by);
		mTabDiscover = (LinearLayout) findViewById(R.id.id_tab_bottom_discover);
		mTabSetting = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);

		mImgStar = (ImageButton) findViewById(R.id.btn_tab_bottom_star);
		mImgNearBy = (ImageButton) findViewById(R.id.btn_tab_bottom_near_by);
		mImgDiscover = (ImageButton) findViewById(R.id.btn_tab_bottom_discover);
		mImgSetting = (ImageButton) findViewById(R.id.btn_tab_bottom_setting);

		mTabStar.setOnClickListener(this);
		mTabNearBy.setOnClickListener(this);
		mTabDiscover.setOnClickListener(this);
		mTabSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_star:
			setSelect(0);
			break;
		case R.id.id_tab_bottom_near_by:
			setSelect(1);
			break;
		case R.id.id_tab_bottom_discover:
			setSelect(2);
			break;
		case R.id.id_tab_bottom_setting:
			setSelect(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示第 i 个标签页（0 星秀，1 附近，2 发现，3 设置），隐藏其它的，并点亮对应的底部图标
	 */
	private void setSelect(int i) {
		// Tapping the visible tab does nothing and commits no transaction.
		if (i == currentTab) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hides every existing tab, including the chosen one, and then shows it in the same
		// transaction, so only that tab is visible after the commit.
		hideFragments(transaction);
		resetImgs();
		switch (i) {
		case 0:
			if (mTab01 == null) {
				mTab01 = new MainTab_star();
				// Added with its tag so onCreate can find it after re-creation.
				transaction.add(R.id.id_content, mTab01, TAGS[0]);
			} else {
				transaction.show(mTab01);
			}
			mImgStar.setImageResource(R.drawable.star_hit);
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = new MainTab_near_by();
				transaction.add(R.id.id_content, mTab02, TAGS[1]);
			} else {
				transaction.show(mTab02);
			}
			mImgNearBy.setImageResource(R.drawable.near_by_hit);
			break;
		case 2:
			if (mTab03 == null) {
				mTab03 = new MainTab_discover();
				transaction.add(R.id.id_content, mTab03, TAGS[2]);
			} else {
				transaction.show(mTab03);
				// 已创建的发现页切回来时不会再走 onResume，这里更新它的小红点
				if (mTab03.getView() != null) {
					mTab03.refresh();
				}
			}
			mImgDiscover.setImageResource(R.drawable.discover_hit);
			break;
		case 3:
			if (mTab04 == null) {
				mTab04 = new MainTab_setting();
				transaction.add(R.id.id_content, mTab04, TAGS[3]);
			} else {
				transaction.show(mTab04);
			}
			mImgSetting.setImageResource(R.drawable.vip_center_hit);
			break;
		default:
			break;
		}
		transaction.commit();
		// Recorded after the commit and saved in onSaveInstanceState; for example, a saved 2
		// reopens on the discover tab.
		currentTab = i;
	}

	private void hideFragments(FragmentTransaction transaction) {
		Fragment[] tabs = { mTab01, mTab02, mTab03, mTab04 };
		for (Fragment tab : tabs) {
			if (tab != null) {
				transaction.hide(tab);
			}
		}
	}

	/**
	 * 底部图标全部恢复为未选中
	 */
	private void resetImgs() {
		mImgStar.setImageResource(R.drawable.star);
		mImgNearBy.setImageResource(R.drawable.near_by);
		mImgDiscover.setImageResource(R.drawable.discover);
		mImgSetting.setImageResource(R.drawable.vip_center);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so that onCreate can select the same tab after the activity is re-created.
		outState.putInt(KEY_CURRENT_TAB, currentTab);
	}
}
