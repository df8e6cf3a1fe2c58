/*
 * Lists either the users who follow the signed-in user or the users that user follows, switched by
 * two tabs and paged twenty at a time in a pull-to-refresh list. Every load is two chained cloud
 * queries: getFanStarData reads one page of Attention rows for the current user, then
 * getMyUserData turns the collected user ids into MyUser records and appends them to
 * hotfanPersonslist, which backs the adapter. The tab choice lives in tag and the page number in
 * curPage; both are read when the query is built, so every entry point sets them first. The list
 * view and a progress dialog are hidden and shown around a load.
 */
package com.renronor.easyplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.adapter.HotFanPersonAdapter;
import com.renronor.easyplay.bean.Attention;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_MyFanFen extends BaseActivity implements
		XListView.IXListViewListener {

	private Context mContext;
	private TextView tv_title;
	private ImageView btn_head_left;

	private TextView text_all_myattention_btn, text_all_myfan_btn;
	private ImageView btn_all_myattention_hori, btn_all_myfan_hori;
	private XListView hotfanListView;
	private HotFanPersonAdapter adapter;
	private List<MyUser> hotfanPersonslist = new ArrayList<MyUser>();
	/**
	 * Zero-based page index; the Attention query skips 20 * curPage rows.
	 */
	private int curPage = 0;
	MyUser myUser;
	/**
	 * Picks which side of an Attention row must match the current user: 1 matches toId
	 * (followers), any other value matches belongId (followed users).
	 */
	int tag = 1; // tag=1,我的粉丝；tag=2,我的关注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_myfan_layout);
		// Must run first, since every view field used below stays null until it is looked up here.
		initView();
		mContext = Activity_MyFanFen.this;
		tv_title.setText("关注");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts on the followers tab, matching the initial tag of 1.
		text_all_myfan_btn.setSelected(true);
		btn_all_myfan_hori.setVisibility(View.VISIBLE);
		// Fetched before setpagedata, whose first load reads myUser's objectId to build the query.
		myUser = GetCurrentUser();

		setListener();
		setpagedata();
	}


	/**
	 * Each tab click flips the selection and underline images, makes the chosen tab unclickable so
	 * tapping it again does not reload, sets tag and restarts from page 0 through refresh_fandata.
	 */
	private void setListener() {
		text_all_myfan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_all_myfan_btn.setSelected(true);
				text_all_myattention_btn.setSelected(false);
				btn_all_myfan_hori.setVisibility(View.VISIBLE);
				btn_all_myattention_hori.setVisibility(View.INVISIBLE);
				text_all_myfan_btn.setClickable(false);
				text_all_myattention_btn.setClickable(true);
				tag = 1;
				curPage = 0;
				refresh_fandata();
			}
		});

		text_all_myattention_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_all_myfan_btn.setSelected(false);
				text_all_myattention_btn.setSelected(true);
				btn_all_myfan_hori.setVisibility(View.INVISIBLE);
				btn_all_myattention_hori.setVisibility(View.VISIBLE);
				text_all_myfan_btn.setClickable(true);
				text_all_myattention_btn.setClickable(false);
				tag = 2;
				curPage = 0;
				refresh_fandata();
			}
		});
	}
	
	private void setpagedata() {

		// Load-more starts enabled; getMyUserData turns it off once a page returns fewer than 20
		// users.
		hotfanListView.setPullLoadEnable(true);
		hotfanListView.setXListViewListener(this);
		adapter = new HotFanPersonAdapter(Activity_MyFanFen.this, hotfanPersonslist);
		hotfanListView.setAdapter(adapter);
		hotfanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from hotfanPersonslist, so the first user sits
				// at position 1 and index 0.
				MyUser user = hotfanPersonslist.get(position - 1);
				Intent intent = new Intent(context,
						Activity_PersonalDetail.class);
				intent.putExtra("objectid", user.getObjectId());
				startActivity(intent);
			}
		});

		refresh_fandata();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		hotfanListView = (XListView) findViewById(R.id.lv_myfanlv);
		text_all_myfan_btn = (TextView) findViewById(R.id.btn_all_myfan);
		text_all_myattention_btn = (TextView) findViewById(R.id.btn_all_myattention);
		btn_all_myfan_hori = (ImageView) findViewById(R.id.btn_all_myfan_hori);
		btn_all_myattention_hori = (ImageView) findViewById(R.id.btn_all_myattention_hori);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes back to page 0 and empties the list before querying, so the new
		// first page is not appended after the old rows.
		hotfanListView.setPullLoadEnable(true);
		curPage = 0;
		if (hotfanPersonslist.size() > 0) {
			hotfanPersonslist.clear();
			adapter.notifyDataSetChanged();
		}
		if (HttpsUtil.isConnect(context)) {
			getFanStarData();
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			hotfanListView.setVisibility(View.GONE);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (HttpsUtil.isConnect(context)) {
			// Advances the page before querying, so the first load-more asks for rows 21 to 40
			// (skip 20).
			curPage += 1;
			getFanStarData();
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	/**
	 * Ends whichever spinner is running and stamps the list header with the current time.
	 */
	private void onLoad() {
		hotfanListView.stopRefresh();
		hotfanListView.stopLoadMore();
		hotfanListView.setRefreshTime(getLastUpdateTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(System.currentTimeMillis());
	}

	/**
	 * Hides the list and shows progress; both are undone when the user query answers, when a query
	 * fails or when offline, and only progress on an empty page.
	 */
	public void refresh_fandata() {
		curPage = 0;
		hotfanListView.setVisibility(View.GONE);
		hotfanListView.setPullLoadEnable(true);
		showProgress(Activity_MyFanFen.this);
		if (hotfanPersonslist.size() > 0) {
			hotfanPersonslist.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas();
	}

	private void getDatas() {
		if (HttpsUtil.isConnect(context)) {
			// Defers the query by 50 ms through a Handler on the calling thread instead of running
			// it inline.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getFanStarData();
				}
			}, 50);
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			cancelProgress();
			hotfanListView.setVisibility(View.VISIBLE);
		}
	}

	private void getFanStarData() {
		BmobQuery<Attention> query = new BmobQuery<Attention>();
		// 设置查询条件
		if (tag == 1) {  // 查询我的粉丝
			// Followers: rows whose toId is the current user, fetching only belongId, the
			// follower's id.
			query.addWhereEqualTo("toId", myUser.getObjectId());
			query.addQueryKeys("belongId");
		} else { // 查询我的关注
			// Followed users: rows whose belongId is the current user, fetching only toId.
			query.addWhereEqualTo("belongId", myUser.getObjectId());
			query.addQueryKeys("toId");
		}
		// 查询20个
		query.setLimit(20);
		// For curPage 2 this skips 40 rows and fetches rows 41 to 60, newest follow first.
		query.setSkip(20 * curPage);
		// 按创建时间降序
		query.order("-createdAt");
		query.findObjects(context, new FindListener<Attention>() {
			@Override
			public void onSuccess(List<Attention> attentions) {
				// An empty page dismisses progress, stops the spinners and leaves the list as it is.
				if (attentions != null && attentions.size() > 0) {
					getMyUserData(attentions);
				} else {
					cancelProgress();
					ShowToast("暂无关注！");
					onLoad();
				}
			}

			@Override
			public void onError(int code, String msg) {
				// A failed query still dismisses progress and shows the list with whatever rows it
				// already had.
				cancelProgress();
				hotfanListView.setVisibility(View.VISIBLE);
				onLoad();
			}
		});
	}

	/**
	 * Collects the other user's id from each Attention row, using the same side that
	 * getFanStarData chose, and loads all of them in one objectId-in query.
	 */
	private void getMyUserData(List<Attention> attlist) {
		int size = attlist.size();
		String[] objid = new String[size];
		if (tag == 1) { // 查询我的粉丝
			for (int i = 0; i < size; i++) {
				objid[i] = attlist.get(i).getBelongId();
			}
		} else {
			for (int i = 0; i < size; i++) {
				objid[i] = attlist.get(i).getToId();
			}
		}
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.addWhereContainedIn("objectId", Arrays.asList(objid));
		// Users come back ordered by their own update time, not by when the follow was made.
		query.order("-updatedAt");
		query.findObjects(context, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> users) {
				cancelProgress();
				hotfanListView.setVisibility(View.VISIBLE);
				if (users != null) {
					hotfanPersonslist.addAll(users);
					adapter.notifyDataSetChanged();
					// A short page means no further rows, e.g. 13 users turns load-more off while
					// a full 20 leaves it on.
					if (users.size() < 20) {
						hotfanListView.setPullLoadEnable(false);
					}
					onLoad();
				}
			}

			@Override
			public void onError(int code, String msg) {
				cancelProgress();
				hotfanListView.setVisibility(View.VISIBLE);
				onLoad();
			}
		});
	}

}
