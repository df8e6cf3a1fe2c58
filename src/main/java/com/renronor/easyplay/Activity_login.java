/*
 * Login screen that checks both fields are non-blank and logs in through BmobUser.login. On
 * success it calls updateUserInfos, opens MainActivity and finishes. Links lead to registration
 * and password recovery. A receiver registered in onCreate and removed in onDestroy finishes this
 * screen when the "register.success.finish" broadcast arrives, so a completed registration also
 * closes login.
 */
package com.renronor.easyplay;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.renronor.easyplay.utils.ToolString;
import com.renronor.easyplay.view.CustomProgressDialog;

public class Activity_login extends BaseActivity {

	private TextView tv_title,tv_newUser,tv_forgetPassword;
	private ImageView btn_head_left;
	private Button loginBtn;
	private EditText et_username,et_password;
	private Context context;
	
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
		tv_title.setText("登录");
		setListener();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("register.success.finish");
		registerReceiver(receiver, filter);
	}

	private void setListener() 
	{
		tv_newUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Activity_login.this,Activity_Register.class);
				startActivity(intent);
			}
		});
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
		tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_login.this,Activity_ForgetPwd.class);
				startActivity(intent);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_username.getText().toString();
				String password = et_password.getText().toString();
				// The name is checked first, so with both fields blank only the phone error shows.
				if (!ToolString.isNoBlankAndNoNull(name)) {
					ShowToast(R.string.toast_error_phone_null);
					return;
				}
				if (!ToolString.isNoBlankAndNoNull(password)) {
					ShowToast(R.string.toast_error_password_null);
					return;
				}
				// Outside touches cannot cancel it, so it stays up until the login callback
				// dismisses it.
				final ProgressDialog progress = new ProgressDialog(context);
				progress.setMessage("正在登陆...");
				progress.setCanceledOnTouchOutside(false);
				progress.show();
				
				final BmobUser buser = new BmobUser();
				buser.setUsername(name);
				buser.setPassword(password);
				buser.login(context, new SaveListener() {
					@Override
					public void onSuccess() 
					{
						// runOnUiThread keeps the message change on the UI thread whichever thread
						// delivers the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progress.setMessage("正在获取用户信息...");
							}
						});
						// updateUserInfos runs before the dialog is dismissed and MainActivity
						// starts.
						updateUserInfos();
						progress.dismiss();
						Intent intent = new Intent(context,
								MainActivity.class);
						startActivity(intent);
						// Finishing removes login from the back stack, so Back from MainActivity
						// does not return here.
						finish();
					}
					@Override
					public void onFailure(int code, String msg) 
					{
						// Every failure code gives the same toast. code and msg are not shown.
						ShowToast("检查网络,确认用户名和密码都正确!");
						progress.dismiss();
					}
				});
			}
		});
	}

	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_newUser = (TextView)findViewById(R.id.newUser);
		tv_forgetPassword = (TextView)findViewById(R.id.forgetPassword);
		btn_head_left = (ImageView)findViewById(R.id.btn_head_left);
		loginBtn = (Button)findViewById(R.id.loginBtn);
		et_username = (EditText)findViewById(R.id.et_username);
		et_password = (EditText)findViewById(R.id.password);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action string is checked; any extras are ignored.
			if(intent != null)
			{
				if("register.success.finish".equals(intent.getAction()))
				{
					finish();
				}
			}
		}
	}
}
