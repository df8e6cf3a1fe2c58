package com.renronor.easyplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.im.db.BmobDB;

import com.renronor.easyplay.Activity_FriendsList;
import com.renronor.easyplay.Activity_MyFanFen;
import com.renronor.easyplay.Activity_MyFriendCircle;
import com.renronor.easyplay.Activity_RecentMessageList;
import com.renronor.easyplay.R;

/**
 * 应用主 页--->发现模块
 */
@SuppressLint("NewApi")
public class MainTab_discover extends BaseFragment {

	private Context context;
	private View home_discover;
	private RelativeLayout rl_friend_circle; // 好友动态
	private TextView tv_title;
	private RelativeLayout rl_friendlist_layout; // 好友列表
	private RelativeLayout rl_messagelists_layout; // 最近消息记录

	private RelativeLayout rl_myfoculists_layout; // 我的关注
	private RelativeLayout rl_myliwu_layout; // 我的礼物

	/**
	 * Shown or hidden only by refresh, on each resume.
	 */
	ImageView iv_message_tips, iv_invite_tips;// 消息提示、好友邀请提示(小红点)

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home_discover = inflater.inflate(R.layout.main_tab_discover, container, false);
		// Captured once per view creation. The click handlers and refresh use it, and refresh only
		// runs after this, from onResume.
		context = getActivity();
		// Must come before setpagedata, which dereferences the views found here.
		initview();
		setpagedata();
		return home_discover;
	}

	private void initview() {
		tv_title = (TextView) home_discover.findViewById(R.id.tv_title);
		rl_friend_circle = (RelativeLayout) home_discover.findViewById(R.id.rl_friend_circle);
		rl_friendlist_layout = (RelativeLayout) home_discover.findViewById(R.id.rl_friendlist_layout);
		rl_messagelists_layout = (RelativeLayout) home_discover.findViewById(R.id.rl_messagelists_layout);
		rl_myfoculists_layout = (RelativeLayout) home_discover.findViewById(R.id.rl_myfoculists_layout);
		rl_myliwu_layout = (RelativeLayout) home_discover.findViewById(R.id.rl_myliwu_layout);

		iv_message_tips = (ImageView) home_discover.findViewById(R.id.iv_message_tips);
		iv_invite_tips = (ImageView) home_discover.findViewById(R.id.iv_invite_tips);
	}

	private void setpagedata() {
		tv_title.setText("发现");

		rl_friend_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyFriendCircle.class);
				startActivity(intent);
			}
		});

		rl_friendlist_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_FriendsList.class);
				startActivity(intent);
			}
		});

		rl_messagelists_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_RecentMessageList.class);
				startActivity(intent);

			}
		});

		rl_myfoculists_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyFanFen.class);
				startActivity(intent);
			}
		});

		rl_myliwu_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyFanFen.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Runs on every resume, so the red dots reflect messages and invites handled in other screens.
	 * GONE removes a dot from the layout instead of leaving blank space. It is public so code
	 * outside the fragment can update the dots too.
	 */
	public void refresh() {
		// 信息提示
		if (BmobDB.create(context).hasUnReadMsg()) {
			iv_message_tips.setVisibility(View.VISIBLE);
		} else {
			iv_message_tips.setVisibility(View.GONE);
		}
		// 检测好友邀请
		if (BmobDB.create(context).hasNewInvite()) {
			iv_invite_tips.setVisibility(View.VISIBLE);
		} else {
			iv_invite_tips.setVisibility(View.GONE);
		}
	}

}
