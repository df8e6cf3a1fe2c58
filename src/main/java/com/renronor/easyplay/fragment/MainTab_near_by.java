package com.renronor.easyplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.im.task.BRequest;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.Activity_PersonalDetail;
import com.renronor.easyplay.R;
import com.renronor.easyplay.adapter.NearByListAdapter;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.CollectionUtils;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人：使用xlistview进行下拉刷新和加载更多，<br>
 * 根据自己当前的经纬度在指定半径内筛选附近的人
 */
@SuppressLint("NewApi")
public class MainTab_near_by extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private View home_near_by;
	private Context context;
	private TextView tv_title;
	private ImageView btn_head_right;
	private RelativeLayout rela_toplay;
	private XListView rListView;
	private LinearLayout view_no_net;
	public RelativeLayout container;
	private LinearLayout progress_layout;

	private NearByListAdapter nearByadapter;
	private List<MyUser> nearbyPersonlist = new ArrayList<MyUser>();
	private double QUERY_KILOMETERS = 10;// 默认搜索的半径(公里)

	/**
	 * Zero-based. It is reset to 0 on every full reload and advanced before each load-more
	 * request.
	 */
	int curPage = 0;// 当前页
	/**
	 * Starts at 1 to match the female icon set in setpagedata.
	 */
	Integer selectSex = 1;// null：表示相当于不添加这个属性值，则是查询所有的;1表示查询女生；2表示查询男生

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home_near_by = inflater.inflate(R.layout.main_tab_near_by, container, false);
		initview();
		setpagedata();
		return home_near_by;
	}

	private void initview() {
		context = getActivity();
		tv_title = (TextView) home_near_by.findViewById(R.id.tv_title);
		btn_head_right = (ImageView) home_near_by.findViewById(R.id.btn_head_right);
		rela_toplay = (RelativeLayout) home_near_by.findViewById(R.id.rela_toplay);

		rListView = (XListView) home_near_by.findViewById(R.id.lv_near_by);
		container = (RelativeLayout) home_near_by.findViewById(R.id.container);
		view_no_net = (LinearLayout) home_near_by.findViewById(R.id.view_no_net);
		progress_layout = (LinearLayout) home_near_by.findViewById(R.id.progress_layout);
	}

	private void setpagedata() {
		tv_title.setText("附近");
		// 右上角选择男女
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setImageResource(R.drawable.icon_select_female_hit);
		btn_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp();
			}
		});
		rListView.setPullLoadEnable(true);
		rListView.setXListViewListener(this);
		nearByadapter = new NearByListAdapter(context, nearbyPersonlist);
		rListView.setAdapter(nearByadapter);
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the XListView header row, so list item 0 arrives as position 1.
				MyUser user = nearbyPersonlist.get(position - 1);
				Intent intent = new Intent(MainTab_near_by.this.context, Activity_PersonalDetail.class);
				intent.putExtra("objectid", user.getObjectId());
				startActivity(intent);
			}
		});
		view_no_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container.setVisibility(View.VISIBLE);
				view_no_net.setVisibility(View.GONE);
				refresh_neardata();
			}
		});

		refresh_neardata();
	}

	private void getDatas() {
		// 进行初始化数据加载
		if (HttpsUtil.isConnect(context)) {
			// 获取附近的人
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getNearbyPeople(curPage);
				}
			}, 200);
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			cancelProgress();
			container.setVisibility(View.GONE);
			view_no_net.setVisibility(View.VISIBLE);
			nearbyPersonlist.clear();
		}
	}

	/** 获取附近的人
	 * @Title: getNearbyPeople
	 * @param page
	 */
	private void getNearbyPeople(int page) {
		
		// Coordinates are stored as strings, and an empty one means no location yet. parseDouble
		// throws on any other non-numeric text.
		if (!mApplication.getLatitude().equals("") && !mApplication.getLongtitude().equals("")) {
			double latitude = Double.parseDouble(mApplication.getLatitude());
			double longitude = Double.parseDouble(mApplication.getLongtitude());
			// Static field on the IM library's request class. It is set before every query because
			// it is both the page size sent and the threshold for the last-page check below.
			BRequest.QUERY_LIMIT_COUNT = 10; // 限制10
			// Longitude is passed before latitude. selectSex is the value for the "sex" condition.
			userManager.queryKiloMetersListByPage(true, page, "location", longitude, latitude, false,QUERY_KILOMETERS, "sex", selectSex, new FindListener<MyUser>() {
				
				@Override
				public void onSuccess(List<MyUser> list) {
					cancelProgress();
					if (CollectionUtils.isNotNull(list)) {
						
						nearbyPersonlist.addAll(list);
						nearByadapter.notifyDataSetChanged();
						onLoad();
						// Fewer than a full page means there are no more results: 10 returned
						// keeps load-more on, 7 turns it off.
						if (list.size() < BRequest.QUERY_LIMIT_COUNT) {
							rListView.setPullLoadEnable(false);
						} else {
							rListView.setPullLoadEnable(true);
						}

					} else {
						
						// An empty page still calls onLoad so the pull header and footer stop
						// spinning.
						ShowToast(context, "暂无附近的人!");
						onLoad();// 调用它通知
						rListView.setPullLoadEnable(false);
					}
					container.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(int code, String msg) {
					cancelProgress();
					ShowToast(context, "网络异常，加载失败!");
					container.setVisibility(View.GONE);
					view_no_net.setVisibility(View.VISIBLE);
					rListView.setPullLoadEnable(true);
					onLoad();
				}
			});
		} else {
			cancelProgress();
			container.setVisibility(View.VISIBLE);
			ShowToast(context, "未获取地址信息!");
			onLoad();
		}
	}

	/**
	 * Pull-to-refresh drops the loaded rows and restarts at page 0. Offline, it only stops the
	 * spinner and shows the retry view.
	 */
	@Override
	public void onRefresh() {
		// 刷新
		if (nearbyPersonlist.size() > 0) {
			nearbyPersonlist.clear();
			nearByadapter.notifyDataSetChanged();
		}

		curPage = 0;
		if (HttpsUtil.isConnect(context)) {
			getNearbyPeople(curPage);
		} else {
			container.setVisibility(View.GONE);
			view_no_net.setVisibility(View.VISIBLE);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (HttpsUtil.isConnect(context)) {
			curPage++;
			getNearbyPeople(curPage);
		} else {
			
			container.setVisibility(View.GONE);
			view_no_net.setVisibility(View.VISIBLE);
			onLoad();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, since either may have started the request,
	 * and stamps the header with the current time.
	 */
	private void onLoad() {
		rListView.stopRefresh();
		rListView.stopLoadMore();
		rListView.setRefreshTime(getLastUpdateTime());
	}

	/**
	 * 格式化当前时间
	 */
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(System.currentTimeMillis());
	}

	/** 重新刷新附近的人
	 * @Title: refresh_neardata
	 */
	public void refresh_neardata() {
		// Hides the list and shows the shared progress dialog. The success, error, no-location and
		// offline paths each cancel it.
		container.setVisibility(View.GONE);
		MainTab_near_by.this.showProgress(MainTab_near_by.this.context);

		curPage = 0;
		if (nearbyPersonlist.size() > 0) {
			nearbyPersonlist.clear();
			nearByadapter.notifyDataSetChanged();// 记住更新
		}
		getDatas();
	}

	private PopupWindow mPopupWindow;
	LinearLayout menu_all, menu_man, menu_female;

	// 弹出item--
	private void showPopUp() {
		// Toggles: a second call while showing dismisses it. The window and its menu listeners are
		// built only once.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			if (mPopupWindow == null) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.menu_up_sex_layout, null);
				mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setFocusable(false); // 设置使得根布局的其它区域可被点击
				mPopupWindow.setOutsideTouchable(true); // 设置弹窗外其他地方是否可以点击
				// Without a background, outside touches do not dismiss the popup on older Android
				// versions.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 这一句一定要加上

				menu_all = (LinearLayout) view.findViewById(R.id.menu_all);
				menu_man = (LinearLayout) view.findViewById(R.id.menu_man);
				menu_female = (LinearLayout) view.findViewById(R.id.menu_female);
				menu_all.setOnClickListener(this);
				menu_man.setOnClickListener(this);
				menu_female.setOnClickListener(this);
			}
			mPopupWindow.showAsDropDown(rela_toplay, W - mPopupWindow.getWidth(), 0);
		} else {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Each item first calls showPopUp, which dismisses the open menu, then reloads from page 0
		// with the new filter.
		switch (v.getId()) {
		case R.id.menu_all:
			showPopUp();
			selectSex = null;
			btn_head_right.setImageResource(R.drawable.btn_head_right_sexselector);
			MainTab_near_by.this.refresh_neardata();
			break;
		case R.id.menu_man:
			showPopUp();
			selectSex = 2;
			btn_head_right.setImageResource(R.drawable.icon_select_man_hit);
			MainTab_near_by.this.refresh_neardata();
			break;
		case R.id.menu_female:
			showPopUp();
			selectSex = 1;
			btn_head_right.setImageResource(R.drawable.icon_select_female_hit);
			MainTab_near_by.this.refresh_neardata();
			break;
		default:
			break;
		}
	}
}
