/*
 * Builds the account tab. It inflates the layout, looks up its views and wires each row to open
 * another screen. On every resume it reads the locally cached Bmob user and switches between a
 * login row and a profile header. onCreateView must call initview before setpagedata, because the
 * listeners are attached to the fields initview fills. The myUser field is refreshed only in
 * onResume, and updateView fills the header from that user and hands the avatar URL to
 * refreshAvatar, which loads it through the shared ImageLoader.
 */
package com.renronor.easyplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.renronor.easyplay.Activity_LifeCenter;
import com.renronor.easyplay.Activity_MyFanFen;
import com.renronor.easyplay.Activity_MyJiFen;
import com.renronor.easyplay.Activity_PersonalDetail;
import com.renronor.easyplay.Activity_RealnameCeti;
import com.renronor.easyplay.Activity_Setting;
import com.renronor.easyplay.Activity_Space_album;
import com.renronor.easyplay.Activity_UpdatePersonal_info;
import com.renronor.easyplay.Activity_login;
import com.renronor.easyplay.R;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public class MainTab_setting extends BaseFragment {

	/**
	 * Root view inflated in onCreateView. Every findViewById in initview searches inside it, so it
	 * must be set first.
	 */
	private View  home_setting;
	private TextView tv_title;
	/**
	 * Hosting activity captured in onCreateView. It is used as the Intent context and for the Bmob
	 * user lookup, so it is null until the view has been created.
	 */
	private Context context;
	private RelativeLayout rlayout_login;
	private RelativeLayout rlayout_card;
	private RelativeLayout rlayout_schedule;
	private RelativeLayout rlayout_exercise;
	private LinearLayout layout_personal_images,rl_photo,layout_set_broad,layout_life_center;
	private LinearLayout layout_realname_ceti,layout_myhot,layout_myjifen;
	private LinearLayout layout_exit;
	private RelativeLayout person_head_layout;
	private ImageView iv_head;
	private TextView tv_nick_name,tv_user_phonenum;
	private ImageView icon_star_level;
	/**
	 * User as read in the latest onResume. Null means nobody is logged in, and the personal-images
	 * click handler branches on it.
	 */
	MyUser myUser = null;

	/**
	 * Inflates with attachToRoot false, since the fragment manager adds the returned view to the
	 * container itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		home_setting = inflater.inflate(R.layout.main_tab_setting, container, false);
		context = getActivity();
		initview();
		setpagedata();
		return home_setting;
	}
	/**
	 * Caches every view the fragment touches. Each lookup casts to the type the layout is expected
	 * to declare, so a layout edit that changes a view's class fails here with a
	 * ClassCastException.
	 */
	private void initview() {
		tv_title = (TextView) home_setting.findViewById(R.id.tv_title);
		rlayout_login = (RelativeLayout) home_setting.findViewById(R.id.login);
		rlayout_card = (RelativeLayout) home_setting.findViewById(R.id.card);
		rlayout_schedule = (RelativeLayout) home_setting.findViewById(R.id.mSchedule);
		rlayout_exercise = (RelativeLayout) home_setting.findViewById(R.id.exercise);
		
		layout_personal_images = (LinearLayout) home_setting.findViewById(R.id.layout_personal_images);
		rl_photo = (LinearLayout) home_setting.findViewById(R.id.rl_photo);
		layout_set_broad = (LinearLayout) home_setting.findViewById(R.id.layout_set_broad);
		layout_life_center = (LinearLayout) home_setting.findViewById(R.id.layout_life_center);
		
		layout_realname_ceti = (LinearLayout) home_setting.findViewById(R.id.layout_realname_ceti);
		layout_myhot = (LinearLayout) home_setting.findViewById(R.id.layout_myhot);
		layout_myjifen = (LinearLayout) home_setting.findViewById(R.id.layout_myjifen);
		
		layout_exit = (LinearLayout) home_setting.findViewById(R.id.layout_exit);
		person_head_layout = (RelativeLayout) home_setting.findViewById(R.id.person_head_layout);
		iv_head = (ImageView) home_setting.findViewById(R.id.iv_head);
		tv_nick_name = (TextView) home_setting.findViewById(R.id.tv_nick_name);
		icon_star_level = (ImageView) home_setting.findViewById(R.id.icon_star_level);
		tv_user_phonenum = (TextView) home_setting.findViewById(R.id.tv_user_phonenum);
	}
	
	/**
	 * Sets the title and attaches one click listener per row. Each listener builds an explicit
	 * Intent from the captured context and starts it from the fragment. The card, schedule,
	 * exercise, board and points rows all open the same points activity.
	 */
	@SuppressLint("NewApi")
	private void setpagedata(){
		tv_title.setText("设置");
		rlayout_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_login.class); // 跳转到登陆界面
				MainTab_setting.this.startActivity(intent);
			}
			});
		rlayout_card.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyJiFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		rlayout_schedule.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyJiFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		rlayout_exercise.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyJiFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		// Only this row checks login state. With no user it sends the click to the login screen
		// and returns; otherwise it passes the user's objectId under the extra key objectid, so
		// the detail screen knows whose profile to show.
		layout_personal_images.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (myUser == null) {
					// 未登录时跳转到登陆界面
					MainTab_setting.this.startActivity(new Intent(context, Activity_login.class));
					return;
				}
				Intent intent = new Intent(context, Activity_PersonalDetail.class);
				intent.putExtra("objectid", myUser.getObjectId());
				MainTab_setting.this.startActivity(intent);
			}
		});
		rl_photo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Space_album.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_set_broad.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyJiFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_life_center.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_LifeCenter.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_realname_ceti.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_RealnameCeti.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_myhot.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyFanFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_myjifen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_MyJiFen.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
		layout_exit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Setting.class);
				MainTab_setting.this.startActivity(intent);
			}
		});
	}
	/**
	 * Runs every time the tab comes back to the foreground, for example after returning from the
	 * login screen. This lets the header reflect a login or logout that happened elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//获取当前登录的用户
		myUser = BmobUser.getCurrentUser(context, MyUser.class);
		// The user comes from Bmob's local cache of the logged-in account. Both branches only
		// forward it, or null, to updateView.
		if (myUser != null) {
			Log.i("life","本地用户信息:objectId = "+ myUser.getObjectId() + ",name = "+ myUser.getUsername() +
					",age = " + myUser.getAge());
			updateView(myUser);
		} else {
			updateView(null);
		}
	}
	
	/**
	 * With null it hides the profile header and shows the login row; otherwise it does the reverse
	 * and fills the name, phone and star badge. The parameter shadows the field, so the caller
	 * decides which user is shown.
	 */
	public void updateView(MyUser myUser){
		if (myUser == null) {
			person_head_layout.setVisibility(View.GONE);
			rlayout_login.setVisibility(View.VISIBLE);
		} else {
			String headpic= myUser.getHeadPic();
			person_head_layout.setVisibility(View.VISIBLE);//登陆成功个人信息显示
			rlayout_login.setVisibility(View.GONE);
			refreshAvatar(headpic);
			// Falls back to the login username when no nickname is set. An empty nickname is not
			// null, so it is shown as an empty name.
			if (myUser.getNickName()!= null) {
				tv_nick_name.setText(myUser.getNickName());
			}else {
				tv_nick_name.setText(myUser.getUsername());
			}
			
			tv_user_phonenum.setText(myUser.getMobilePhoneNumber());
			// Levels 1 and 2 get their own badges. Every other value, including 0 or a negative
			// level, shows the v3 badge.
			if(myUser.getStarLevel() == 1){//星级需要根据账户的等级来确定
				icon_star_level.setBackgroundResource(R.drawable.v1);
			}else if(myUser.getStarLevel() == 2){
				icon_star_level.setBackgroundResource(R.drawable.v2);
			}else {
				icon_star_level.setBackgroundResource(R.drawable.v3);
			}
			// Tapping the header opens the profile-editing screen. The listener is attached again
			// on each logged-in update.
			person_head_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_UpdatePersonal_info.class);
					MainTab_setting.this.startActivity(intent);
				}
			});
		}
	}
	/**
	 * Skips a null or empty URL, which leaves whatever image iv_head already shows. Otherwise
	 * ImageLoader fetches and displays the image asynchronously with the shared options.
	 */
	protected void refreshAvatar(String avatar) {
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, iv_head,
					ImageLoadOptions.getOptions());
		} 
	}
	
}
