/*
 * Settings screen that shows the current user's phone number and offers password change and
 * logout. Logout clears the Bmob session, runs the application's logout, finishes every activity
 * tracked by ActivityCollector, and then finishes itself.
 */
package com.renronor.easyplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.ActivityCollector;

/**
 * @类名:Activity_Setting
 * @描述:TODO 设置
 */

public class Activity_Setting extends ActivityBase {
	
	private TextView tv_title,set_phonenum;
	private ImageView btn_head_left;
	private RelativeLayout set_exit_layout,set_password_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_setting_layout);
		initView();
		tv_title.setText("设置");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Wires the two row listeners first, then fills in the user data.
		setpagedata();
	}
	private void setpagedata() {
		set_password_layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				startActivity(new Intent(context, Activity_Modify_Pwd.class));
			}
		});
		set_exit_layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// The session is cleared before the tracked activities are finished, so no screen
				// closes while still logged in.
				BmobUser.logOut(context);
				MyApplication.getInstance().logout();	
				ActivityCollector.finishAll();    //应用内退出登录
				finish();
			}
		});
		fillUserData();
	}
	
	private void fillUserData() {
		MyUser myUser = GetCurrentUser();
		// A null user or a null phone number leaves the layout's default text in place.
		if(myUser != null){			
			if(myUser.getMobilePhoneNumber() != null){
				set_phonenum.setText(myUser.getMobilePhoneNumber());
			}		
		}
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		set_exit_layout = (RelativeLayout) findViewById(R.id.set_exit_layout);
		set_password_layout = (RelativeLayout) findViewById(R.id.set_password_layout);
		set_phonenum = (TextView) findViewById(R.id.set_phonenum);
	}
	

}
