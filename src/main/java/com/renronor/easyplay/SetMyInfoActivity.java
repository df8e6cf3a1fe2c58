/*
 * Shows a profile screen for the account named by the "username" intent extra. onCreate compares
 * that name with the logged-in user. For the user's own page it fills the views straight from the
 * current user. For anyone else it shows chat and add-friend buttons, looks the user up by name
 * through userManager, and then fills the views the same way. When the nickname is missing,
 * updateUser starts a second query on MyUser by objectId, which fills in the nickname and gender
 * later. A progress indicator opened in onCreate is closed in updateUser's finally block, or in
 * the lookup's failure paths before the screen finishes.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.bean.ChatUser;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SetMyInfoActivity extends ActivityBase implements OnClickListener {

	private ImageView btn_head_left;
	private Context context;
	// UI
	private TextView tv_title;
	TextView tv_name,tv_nick,tv_gender;
	ImageView iv_avator;
	Button btn_chat, btn_add_friend;
	// other
	ChatUser chatuser;
	/**
	 * Set only by initOtherMyUserData, which runs only when the ChatUser record has no nick.
	 */
	MyUser myuser;		//昵称缺失时查询使用
	String username = "";// 要查看的用户账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmyinfo);
		context = this;
		initView();
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		username = getIntent().getStringExtra("username");
		chatuser = userManager.getCurrentUser(ChatUser.class);
		showProgress03(context);
		// The match ignores case, so a differently cased spelling of the own account still counts
		// as the own page; a null extra never matches and falls to the other branch.
		if (chatuser.getUsername().equalsIgnoreCase(username)) {		//自己的主页
			tv_title.setText("个人资料");
			btn_chat.setVisibility(View.GONE);
			btn_add_friend.setVisibility(View.GONE);
			updateUser(chatuser);
		} else {
			tv_title.setText("详细资料");
			btn_chat.setVisibility(View.VISIBLE);
			btn_chat.setOnClickListener(this);
			// The contact list is keyed by username; a name already present means the user is a
			// contact, so the add button stays hidden.
			if (mApplication.getContactList().containsKey(username)) {
				btn_add_friend.setVisibility(View.GONE);
			} else {																	//判断好友关系
				btn_add_friend.setVisibility(View.VISIBLE);
				btn_add_friend.setOnClickListener(this);
			}
			initOtherChatUserData(username);
		}
	}

	
	private void initOtherChatUserData(String name) {
		userManager.queryUser(name, new FindListener<ChatUser>() {

			@Override
			public void onError(int code, String msg) {
				ShowLog("onError onError:"+msg);
				// The progress indicator is closed and the screen finished, so a failed lookup
				// never leaves a half-filled profile open.
				BaseActivity.cancelProgress03();
				SetMyInfoActivity.this.finish();
			}

			@Override
			public void onSuccess(List<ChatUser> list) {
				// Only the first match is used; an empty or null list is handled like a failed
				// lookup.
				if (list != null && list.size()>0) {
					chatuser = list.get(0);
					// The buttons are enabled only after chatuser holds the fetched record, so the
					// chat intent carries that user rather than the logged-in one.
					btn_chat.setEnabled(true);
					btn_add_friend.setEnabled(true);
					updateUser(chatuser);
				}else{
					ShowLog("onSuccess 查无此人");
					BaseActivity.cancelProgress03();
					SetMyInfoActivity.this.finish();
				}
			}
		});
	}

	private void initOtherMyUserData(String id) {						//性别，nickname缺失时
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.addWhereEqualTo("objectId", id);
		query.findObjects(this, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> list) {
				if (list != null && list.size()>0) {
					myuser = list.get(0);
					if(myuser.getNickName()==null){
						tv_nick.setText("暂未设置昵称");
					}else{
						tv_nick.setText(myuser.getNickName());
					}
					// Sex 1 is shown as female and any other value as male.
					tv_gender.setText(myuser.getSex() == 1 ? "女" : "男");
				}else{
					// When nothing matches, only a log is written and the nick and gender views
					// keep their layout text.
					ShowLog("onSuccess 查无此人");
				}
			}

			@Override
			public void onError(int code, String msg) {
				ShowLog("onError onError:"+msg);
			}
		});
	}

	private void updateUser(ChatUser user) {
		refreshAvatar(user.getAvatar());
		try {
			tv_name.setText(user.getUsername());
			if (user.getNick()==null) {							//昵称缺失时从MyUser补全
				// This query is asynchronous, so the nick and gender appear after the progress
				// indicator below has already closed.
				initOtherMyUserData(user.getObjectId());
			} else {
				tv_nick.setText(user.getNick());
			}
		} catch (Exception e) {
		} finally {
			// Runs even if a setText throws; that exception is swallowed, so the indicator is
			// always dismissed.
			cancelProgress03();
		}
	}
	private void refreshAvatar(String avatar) {
		// A null or empty avatar URL falls back to the bundled default drawable.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, iv_avator,ImageLoadOptions.getOptions());
		} else {
			iv_avator.setImageResource(R.drawable.head_voice);
		}
	}

	// 初始化控件
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		iv_avator = (ImageView) findViewById(R.id.iv_avator);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_friend:
			// The add-friend button only shows a toast; no request is sent.
			ShowToast("添加好友");
			break;
		case R.id.btn_chat:
			Intent intent = new Intent(this,Im_Chat_Activity.class);
			// The profile finishes after starting the chat, so Back from the chat skips this
			// screen.
			intent.putExtra("user", chatuser);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

}
