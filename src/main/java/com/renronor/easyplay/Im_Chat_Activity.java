/*
 * Text chat with the one user passed as "user". Messages come from the local BmobDB, keyed by that
 * user's object id. refresh marks them read, reloads them and scrolls to the last one. It runs on
 * every resume and after each send, so the list shows whatever the database holds at that moment.
 */
package com.renronor.easyplay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.im.BmobChatManager;
import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.im.bean.BmobMsg;
import cn.bmob.im.db.BmobDB;

import com.renronor.easyplay.adapter.MessageChatAdapter;
import com.renronor.easyplay.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名:Im_Chat_Activity
 * @描述:与 "user" (BmobChatUser) 的文字聊天
 */

public class Im_Chat_Activity extends ActivityBase implements OnClickListener {

	private TextView tv_title;
	private ImageView btn_head_left;
	private ListView mListView;
	private EditText edit_user_comment;
	private Button btn_send;
	private MessageChatAdapter adapter;
	private List<BmobMsg> msgs = new ArrayList<BmobMsg>();
	/**
	 * Set once in onCreate. targetId is its object id, used for every database query and every new
	 * message.
	 */
	BmobChatUser targetUser;
	String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 个人主页在查询返回前传的是 null
		targetUser = (BmobChatUser) getIntent().getSerializableExtra("user");
		// With no user there is no one to chat with, so the page closes before any layout is set.
		if (targetUser == null) {
			finish();
			return;
		}
		targetId = targetUser.getObjectId();
		setContentView(R.layout.activity_im_chat);
		initView();
		String nick = targetUser.getNick();
		tv_title.setText(nick != null && !nick.equals("") ? nick : targetUser.getUsername());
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
		// The current user's object id is passed to the adapter along with the message list.
		adapter = new MessageChatAdapter(this, msgs, userManager.getCurrentUserObjectId());
		mListView.setAdapter(adapter);
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 没有聊天对象时 onCreate 已经 finish
		if (targetUser != null) {
			refresh();
		}
	}

	/**
	 * 收到的消息标为已读, 重新读取会话
	 */
	private void refresh() {
		BmobDB db = BmobDB.create(this);
		// Unread is reset before reading, so the recent-message list shows this conversation as
		// read when the user returns to it.
		db.resetUnread(targetId);
		msgs.clear();
		List<BmobMsg> data = db.queryMessages(targetId);
		if (data != null) {
			msgs.addAll(data);
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			// Scrolls to the last row, which is the last message in the order queryMessages
			// returned.
			mListView.setSelection(adapter.getCount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The text is sent as typed; only the blank check looks at it.
			String content = edit_user_comment.getText().toString();
			if (!ToolString.isNoBlankAndNoNull(content)) {
				ShowToast("请输入发送消息!");
				return;
			}
			BmobMsg message = BmobMsg.createTextSendMsg(this, targetId, content);
			BmobChatManager.getInstance(this).sendTextMessage(targetUser, message);
			edit_user_comment.setText("");
			// Reloads from the local database right after sending, so the list shows whatever the
			// database holds at that point.
			refresh();
			break;
		default:
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		mListView = (ListView) findViewById(R.id.mListView);
		edit_user_comment = (EditText) findViewById(R.id.edit_user_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

}
