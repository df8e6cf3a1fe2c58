/*
 * Signs up a new user. An SMS code is requested for the entered phone number. On commit, Bmob is
 * first queried for a user with the same username, and only when none exists does register
 * validate the phone, password and code, verify the code with Bmob and sign up. A successful
 * sign-up broadcasts Config.ACTION_REGISTER_SUCCESS_FINISH and closes the screen.
 */
package com.renronor.easyplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.utils.ToolString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @类名:Activity_Register
 * @描述:TODO 注册
 */

public class Activity_Register extends BaseActivity {
	private Context context;
	/**
	 * Set when commit is clicked and read later in register's asynchronous sign-up callback.
	 */
	String user_name;
	private EditText et_username;// 用户名
	private EditText et_tel_num;// 手机号码
	private EditText et_pass;// 密码
	private EditText et_pass_again;// 再次输入密码
	private EditText captcha_code; // 验证码填写
	private Button btn_get_capt_code; // 获取验证码
	private Button btn_commit; // 提交
	private ImageView btn_head_left;
	private TextView tv_title;
	/**
	 * Holds the SMS id from the last successful code request, as text.
	 */
	private String ycode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		// Bmob is initialized here, before any SMS request or user query from this screen.
		Bmob.initialize(this, com.renronor.easyplay.config.Config.applicationId);
		context = this;
		initView();
		tv_title.setText("新用户");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_get_capt_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonenum = et_tel_num.getText().toString();
				if(!ToolString.isNoBlankAndNoNull(phonenum)){
					ShowToast(R.string.toast_error_phone_null);
				}else{
					// The phone number is only checked for blankness before the code request.
					BmobSMS.requestSMSCode(context, phonenum, "短信验证码模板", new RequestSMSCodeListener() {
						
						@Override
						public void done(Integer smsId,BmobException ex) {
							if(ex==null){//验证码发送成功
								ycode = smsId+"";
								Log.i("Register", "短信id："+smsId);//用于查询本次短信发送详情
								ShowToast("短信验证码已发送");
							}else{
								ShowToast("验证码发送失败:"+ex.getMessage());
							}
						}
					});
				}
			}
		});
		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_name = et_username.getText().toString();
				if (!ToolString.isNoBlankAndNoNull(user_name)) {
					ShowToast(R.string.toast_error_username_null);
				} else {
					// Connectivity is checked only before the username query; later calls rely on
					// this one check.
					if (HttpsUtil.isConnect(context)) {
						final BmobQuery<MyUser> bmobQuery = new BmobQuery<MyUser>();
						//执行josn查询，相当于：select * from User where username = 'fff';
	                    bmobQuery.addWhereEqualTo("username", user_name);
	                    bmobQuery.findObjects(context, new FindListener<MyUser>() {
	                        @Override
	                        public void onSuccess(List<MyUser> object) {
	                        	// Any matching user blocks sign-up, while a null or empty result
	                        	// proceeds to register.
	                        	if(object!=null && object.size() > 0){
	                        		ShowToast("用户名已存在!");
	                        	} else {
	                        		register();
	                        	}
	                        }
	                        @Override
	                        public void onError(int code, String data) {
	                        	ShowToast("注册失败:"+data);
	                        }
	                    });
					} else {
						ShowToast(R.string.network_tips);
					}
				}
			}
		});
	}
	
	/**
	 * @描述:TODO 注册
	 * @返回值:void
	 */

	private void register() {
		// Fields are checked in order: phone, password, password confirmation, code. The first
		// failure shows its toast and stops. A blank code falls through to the final else.
		final String tel = et_tel_num.getText().toString();
		final String password = et_pass.getText().toString();
		String pwd_again = et_pass_again.getText().toString();
		String code = captcha_code.getText().toString();
		if (!ToolString.isNoBlankAndNoNull(tel)) {
			ShowToast(R.string.toast_error_phone_null);
		} else if (!ToolString.isNoBlankAndNoNull(password)) {
			ShowToast(R.string.toast_error_password_null);
		} else if (!pwd_again.equals(password)) {
			ShowToast(R.string.toast_error_comfirm_password);
		} else if (ToolString.isNoBlankAndNoNull(code)) {
			// 验证码由短信发到手机上，交给服务器核对
			BmobSMS.verifySmsCode(context, tel, code, new VerifySMSCodeListener() {
				@Override
				public void done(BmobException ex) {
					// A failed verification shows the same toast as an empty code, and no account
					// is created.
					if (ex != null) {
						ShowToast(R.string.toast_error_code_null);
						return;
					}
					// The dialog cannot be dismissed by an outside touch and is closed in both
					// sign-up callbacks.
					final ProgressDialog progress = new ProgressDialog(context);
					progress.setMessage("正在注册...");
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// 开始注册请求
					MyUser myUser = new MyUser();
					myUser.setUsername(user_name);
					myUser.setPassword(password);
					myUser.setMobilePhoneNumber(tel);
					// Marked as verified because the SMS code for this number was just confirmed.
					myUser.setMobilePhoneNumberVerified(true);//设置手机号码验证通过
					myUser.setPersonalitySign("当我第一次知道要写签名的时候，其实我是拒绝的！！！");//默认签名
					myUser.setSex(1);
					// The default nickname is the prefix followed by the time as HHmmss; for
					// example, 14:05:09 gives "星秀140509".
					myUser.setNickName("星秀"+ new SimpleDateFormat("HHmmss").format(new Date()));
					myUser.setStarLevel(1);
					myUser.setAge(20);
					myUser.signUp(context, new SaveListener() {
						@Override
						public void onSuccess() {
							progress.dismiss();
							ShowToast("注册成功");
							// Other components registered for this action receive it before this
							// screen finishes.
							sendBroadcast(new Intent(com.renronor.easyplay.config.Config.ACTION_REGISTER_SUCCESS_FINISH));
							finish();					
						}
						@Override
						public void onFailure(int code, String msg) {
							ShowToast("注册失败:"+msg);
							progress.dismiss();
						}
					});
				}
			});
		} else {
			ShowToast(R.string.toast_error_code_null);
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		et_tel_num = (EditText) findViewById(R.id.et_tel_num);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass_again = (EditText) findViewById(R.id.et_pass_again);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		et_username = (EditText) findViewById(R.id.et_username);
		captcha_code = (EditText) findViewById(R.id.captcha_code);
		btn_get_capt_code = (Button) findViewById(R.id.btn_get_capt_code);
	}

}
