/*
 * Lists the recent conversations stored in the local Bmob IM database, newest first, and opens
 * Im_Chat_Activity with the tapped conversation's partner. onCreate binds the adapter to the
 * recents list once. onResume refills that same list and notifies the adapter, so the page reloads
 * each time it comes back into view, including the first time it is shown.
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
import cn.bmob.im.bean.BmobRecent;
import cn.bmob.im.db.BmobDB;

import com.renronor.easyplay.adapter.MessageRecentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @类名:Activity_RecentMessageList
 * @描述:最近消息记录, 最新的在前, 点击进入聊天
 */

public class Activity_RecentMessageList extends ActivityBase {

	private TextView tv_title;
	private ImageView btn_head_left;
	private ListView list;
	private MessageRecentAdapter adapter;
	private List<BmobRecent> recents = new ArrayList<BmobRecent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_message);
		initView();
		tv_title.setText("最近消息");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setpagedata();
	}

	private void setpagedata() {
		// Only binds the adapter and the click handler here. The rows arrive in refresh on the
		// first onResume, which Android calls after onCreate.
		adapter = new MessageRecentAdapter(this, recents);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BmobRecent recent = adapter.getItem(position);
				// The chat page reads a BmobChatUser from the "user" extra, so one is built from
				// the stored conversation. The target id becomes its object id, and the username,
				// nickname and avatar are copied over.
				BmobChatUser user = new BmobChatUser();
				user.setObjectId(recent.getTargetid());
				user.setUsername(recent.getUserName());
				user.setNick(recent.getNick());
				user.setAvatar(recent.getAvatar());
				Intent intent = new Intent(Activity_RecentMessageList.this,
						Im_Chat_Activity.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 重新读取会话 (从聊天页返回时未读数已变)
	 */
	private void refresh() {
		// Clearing first stops rows from doubling on every resume, because refresh adds to the
		// list the adapter was built with.
		recents.clear();
		List<BmobRecent> data = BmobDB.create(this).queryRecents();
		if (data != null) {
			recents.addAll(data);
		}
		Collections.sort(recents, new Comparator<BmobRecent>() {
			@Override
			public int compare(BmobRecent lhs, BmobRecent rhs) {
				// The arguments are reversed to sort by time descending: a conversation at time
				// 200 comes before one at 100. Long.compare avoids the overflow that subtracting
				// two longs could cause.
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		list = (ListView) findViewById(R.id.list);
	}

}
