/*
 * Shows the current user's friends, taken from the contact map in MyApplication and sorted by
 * username ignoring case. Tapping a friend opens SetMyInfoActivity for that username. The list is
 * filled once in onCreate, so it shows the contacts as they were when the page opened. The
 * header's back button only finishes the page.
 */
package com.renronor.easyplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.im.bean.BmobChatUser;

import com.renronor.easyplay.adapter.UserFriendAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @类名:Activity_FriendsList
 * @描述:好友列表 (MyApplication 中的联系人), 点击查看资料
 */

public class Activity_FriendsList extends ActivityBase {

	private TextView tv_title;
	private ImageView btn_head_left;
	private ListView list_friends;
	private UserFriendAdapter adapter;
	private List<BmobChatUser> friends = new ArrayList<BmobChatUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendslist);
		initView();
		tv_title.setText("好友列表");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setpagedata();
	}

	/**
	 * Copies the map's values into friends, so a null map leaves the list empty. The list is
	 * sorted before the adapter is created, so the first draw is already in order.
	 */
	private void setpagedata() {
		Map<String, BmobChatUser> contacts = MyApplication.getInstance().getContactList();
		if (contacts != null) {
			friends.addAll(contacts.values());
		}
		Collections.sort(friends, new Comparator<BmobChatUser>() {
			@Override
			public int compare(BmobChatUser lhs, BmobChatUser rhs) {
				// A null username sorts as an empty string, so such users come first. For example,
				// "bob" against "Alice" compares as "bob" against "alice", so Alice is listed
				// first.
				String l = lhs.getUsername() == null ? "" : lhs.getUsername();
				String r = rhs.getUsername() == null ? "" : rhs.getUsername();
				return l.compareToIgnoreCase(r);
			}
		});
		adapter = new UserFriendAdapter(this, friends);
		list_friends.setAdapter(adapter);
		list_friends.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Activity_FriendsList.this,
						SetMyInfoActivity.class);
				// Only the username is passed on, read from the adapter's item at the tapped
				// position.
				intent.putExtra("username", adapter.getItem(position).getUsername());
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		list_friends = (ListView) findViewById(R.id.list_friends);
	}

}
