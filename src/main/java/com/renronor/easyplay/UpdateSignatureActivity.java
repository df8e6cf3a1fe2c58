/*
 * Edits one profile field of the logged-in user, selected by the "protype" extra: 2 for nickname,
 * 3 for sex, 4 for birthday and 5 for signature. The title comes from the "title" extra and the
 * current value from "mimecontent". setpageData shows only the views for that mode and installs a
 * save handler. In modes 2, 4 and 5 an unchanged value just closes the screen. Otherwise the
 * handler validates the value and calls one update method, which sends a single-field MyUser
 * update keyed by the current user's objectId and finishes on success. In sex mode, onClick moves
 * a check arrow between two options and records the choice in sex; in birthday mode, a date picker
 * writes a yyyy-MM-dd string into tv_birthday.
 */
package com.renronor.easyplay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class UpdateSignatureActivity extends ActivityBase implements OnClickListener {
	private ImageView btn_head_left;
	private Context context;
	// UI
	private TextView tv_title, tv_right, female_check, male_check,tv_birthday;
	private LinearLayout edit_birthday_layout;
	private FrameLayout signature_frame;
	private TextView intro_instriction;
	private EditText signature_edit;
	private TextView signature_counter;
	private EditText username_edit;
	/**
	 * 1 means female and 2 means male, matching onClick. It stays 1 until mode 3 sets it from the
	 * current value.
	 */
	private int sex = 1;
	/**
	 * Holds the original value, and is set only in modes 2 to 5. The save handler compares against
	 * it ignoring case to detect "no change".
	 */
	String mimecontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_edit_profile_layout);
		context = this;
		initView();
		setpageData();

	}

	private void setpageData() {

		Bundle bundle = this.getIntent().getExtras();
		// Declared final so the save listener below can read it.
		final int protype = bundle.getInt("protype");
		
		tv_title.setText(bundle.getString("title"));

		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (protype) {
				case 2:
					String name = username_edit.getText().toString();
					// An unchanged name closes the screen without a network call; an empty new
					// name only shows a toast.
					if(name.equalsIgnoreCase(mimecontent)){
						finish();
					}else{
						if (name.length() != 0) {
							updateUserNickname(name);
						} else
							Toast.makeText(context, R.string.nullname, Toast.LENGTH_SHORT)
									.show();
					}
					break;
				case 3:
					// Sex is sent on every save, even when the choice has not changed.
					updateUserSex(sex);
					break;
				case 4:
					// The text comes either from the picker or from the original value put there
					// in setup.
					String birthStr = tv_birthday.getText().toString();
					if(birthStr.equalsIgnoreCase(mimecontent)){
						finish();
					}else{
						if (birthStr.length() != 0){
							updateUserBirth(birthStr);
						}else Toast.makeText(context, "生日不能为空", Toast.LENGTH_SHORT).show();
					}
					break;
				case 5:
					String signature = signature_edit.getText().toString();
					if(signature.equalsIgnoreCase(mimecontent)){
						finish();
					}else{
						// A signature shorter than 15 characters is rejected with a toast.
						if (signature.length() >= 15)
							updateUserSignature(signature);
						else
							Toast.makeText(context, R.string.nullsignture, Toast.LENGTH_SHORT)
									.show();
					}
					break;

				default:
					break;
				}
			}
		});

		switch (protype) {
		case 2:
			edit_birthday_layout.setVisibility(View.GONE);
			username_edit.setVisibility(View.VISIBLE);
			mimecontent = bundle.getString("mimecontent");
			username_edit.setText(mimecontent);
			// Places the cursor at the end of the prefilled nickname.
			username_edit.setSelection(mimecontent.length());
			break;
		case 3:
			edit_birthday_layout.setVisibility(View.GONE);
			female_check.setVisibility(View.VISIBLE);
			male_check.setVisibility(View.VISIBLE);
			mimecontent = bundle.getString("mimecontent");
			// For "男" (male) only the female option's drawables are cleared and sex becomes 2; any
			// other value clears the male option instead and keeps sex 1.
			if(mimecontent.equalsIgnoreCase("男")){
				female_check.setCompoundDrawables(null, null, null, null);
				sex = 2;
			}else{
				male_check.setCompoundDrawables(null, null, null, null);
				sex = 1;
			}
			
			// Both options route to this activity's onClick, which moves the arrow and updates
			// sex.
			female_check.setOnClickListener(this);
			male_check.setOnClickListener(this);
			break;
		case 4:
			mimecontent = bundle.getString("mimecontent");
			tv_birthday.setText(mimecontent);
			tv_birthday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Calendar today = Calendar.getInstance();
					// The picker opens on 10 October 1995, because the month index 9 is
					// zero-based.
					DatePickerDialog dpdig = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener(){
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// getInstance keeps the current time of day; only the date fields are
							// replaced, and the format below drops the time.
							Calendar calendar = Calendar.getInstance();
							// The month stays zero-based as the picker gives it.
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							tv_birthday.setText(DateUtil.format(calendar.getTimeInMillis(), "yyyy-MM-dd"));
						}
					}, 1995, 9, 10);
				    // Choices are limited to the range from 1 January 1920 to the present moment,
				    // so a future birthday cannot be picked.
				    dpdig.getDatePicker().setMinDate(DateUtil.getdaytime("1920-01-01"));
				    dpdig.getDatePicker().setMaxDate(today.getTimeInMillis());
				    dpdig.show();
				}
			});
			break;
		case 5:
			edit_birthday_layout.setVisibility(View.GONE);
			signature_frame.setVisibility(View.VISIBLE);
			intro_instriction.setVisibility(View.VISIBLE);
			mimecontent = bundle.getString("mimecontent");
			// The watcher is attached before setText, so the counter already shows the prefilled
			// signature's length, e.g. "20/30".
			signature_edit.addTextChangedListener(textWatcher);
			signature_edit.setText(mimecontent);
			signature_edit.setSelection(mimecontent.length());
			break;

		default:
			break;
		}
	}
	
		protected void updateUserBirth(String birthStr) {
			MyUser myUser = GetCurrentUser();
			if (myUser!=null) {
				MyUser newUser = new MyUser();
				newUser.setBirthday(birthStr);
				newUser.update(this,myUser.getObjectId(), new UpdateListener() {

					@Override
					public void onSuccess() {
						ShowToast("更新用户信息成功");
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						ShowToast("更新用户信息失败:" + msg);
					}
				});
			}
		}
	
	/**
	 * Converts "1995-10-10" to "1995/10/10" for Date's string constructor. The difference in
	 * milliseconds is divided by 86400000 to get days and then by 365 to get years. Leap days are
	 * ignored, so the result can be a year low near a birthday.
	 */
	private Integer getAgeFrombirth(String birthStr) {
		String t1 = birthStr.replace('-', '/');
		Date dt1 = new Date(t1);
		Date dt2 = new Date();
		return (int) ((dt2.getTime() - dt1.getTime()) / 86400000 / 365);
	}

	protected void updateUserSignature(String signture) {
		MyUser myUser = GetCurrentUser();
		if (myUser!=null) {
			MyUser newUser = new MyUser();
			newUser.setPersonalitySign(signture);
			newUser.update(this,myUser.getObjectId(), new UpdateListener() {

				@Override
				public void onSuccess() {
					ShowToast("更新用户信息成功");
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					ShowToast("更新用户信息失败:" + msg);
				}
			});
		}
	}

	

	protected void updateUserSex(final int sex2) {
		MyUser myUser = GetCurrentUser();
		if (myUser!=null) {
			MyUser newUser = new MyUser();
			newUser.setSex(sex2);
			newUser.update(this,myUser.getObjectId(), new UpdateListener() {

				@Override
				public void onSuccess() {
					ShowToast("更新用户信息成功");
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					ShowToast("更新用户信息失败:" + msg);
				}
			});
		}
	}
	
		protected void updateUserNickname(String name) {
			MyUser myUser = GetCurrentUser();
			if (myUser!=null) {
				MyUser newUser = new MyUser();
				newUser.setNickName(name);
				newUser.update(this,myUser.getObjectId(), new UpdateListener() {

					@Override
					public void onSuccess() {
						ShowToast("更新用户信息成功");
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						ShowToast("更新用户信息失败:" + msg);
					}
				});
			}
		}

	// 初始化控件
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		username_edit = (EditText) findViewById(R.id.username_edit);
		edit_birthday_layout = (LinearLayout) findViewById(R.id.edit_birthday_layout);
		female_check = (TextView) findViewById(R.id.female_check);
		male_check = (TextView) findViewById(R.id.male_check);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		signature_frame = (FrameLayout) findViewById(R.id.signature_frame);
		intro_instriction = (TextView) findViewById(R.id.intro_instriction);
		signature_edit = (EditText) findViewById(R.id.signature_edit);
		signature_counter = (TextView) findViewById(R.id.signature_counter);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
			// temp is set in onTextChanged, which runs before afterTextChanged for the same edit,
			// so it is non-null here.
			signature_counter.setText(temp.length() + "/30");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Kept so afterTextChanged can report the length of the latest text.
			temp = s;
		}

	};

	@Override
	public void onClick(View v) {
		// setCompoundDrawables draws using the drawable's own bounds, so each branch sets those
		// bounds before attaching it.
		Drawable me_check_arrow = getResources().getDrawable(
				R.drawable.me_check_arrow);
		switch (v.getId()) {
		case R.id.female_check:
			me_check_arrow.setBounds(0, 0,me_check_arrow.getMinimumWidth(),me_check_arrow.getMinimumHeight());
			female_check.setCompoundDrawables(null, null, me_check_arrow,null);
			male_check.setCompoundDrawables(null, null, null, null);
			// Female is stored as 1 and male as 2; the value is sent only when save is pressed.
			sex = 1;
			break;
		case R.id.male_check:
			me_check_arrow.setBounds(0, 0,me_check_arrow.getMinimumWidth(),me_check_arrow.getMinimumHeight());
			female_check.setCompoundDrawables(null, null, null, null);
			male_check.setCompoundDrawables(null, null, me_check_arrow,null);
			sex = 2;
			break;

		default:
			break;
		}
	}

	
}
