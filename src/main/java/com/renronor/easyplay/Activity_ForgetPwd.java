/*
 * Lets a user reset a password with an SMS code through the Bmob SDK. One button checks the phone
 * field and asks Bmob to send a code using a named template. The other checks phone, new password
 * and code, then calls BmobUser.resetPasswordBySMSCode. It closes the screen on success and shows
 * the error code and message on failure. Both requests are asynchronous, and their outcomes arrive
 * only in the listener callbacks.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;

import com.renronor.easyplay.utils.ToolString;

public class Activity_ForgetPwd extends BaseActivity {

	private TextView tv_title;
	private ImageView btn_head_left;	
	private Button btn_get_captcha_code;
    private Button btn_commit;
    private EditText et_user_phone,et_pass,et_captcha_code;
	/**
	 * Set to this activity in onCreate before any listener can fire, and passed to both Bmob
	 * calls.
	 */
	private Context context;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_layout);
		context = this;
		initView();
		tv_title.setText("找回密码");
		btn_head_left.setVisibility(View.VISIBLE);		
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 
		
		
		btn_get_captcha_code.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				String phonenum = et_user_phone.getText().toString();
				String pwd = et_pass.getText().toString();
				// Only the phone is checked before requesting a code; a blank or null value shows
				// a toast and sends nothing.
				if (!ToolString.isNoBlankAndNoNull(phonenum)) {
					ShowToast(R.string.toast_error_phone_null);				
				}else {	
					// The third argument names an SMS template on the Bmob side. Success logs the SMS
					// id; a failure is shown.
					BmobSMS.requestSMSCode(context, phonenum, "重置密码模板", new RequestSMSCodeListener() {
						@Override
						public void done(Integer smsId,BmobException ex) {
							if(ex==null){//验证码发送成功
								Log.i("smile", "短信id："+smsId);//用于查询本次短信发送详情
							}else{
								ShowToast("错误码："+ex.getErrorCode()+",错误原因："+ex.getLocalizedMessage());
							}
						}
					});	
				}	
			}
		});
	
		
		btn_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = et_user_phone.getText().toString();
				String pass = et_pass.getText().toString();
				String code = et_captcha_code.getText().toString();
				// Fields are checked in order: phone, then password, then code. The first empty
				// one shows its toast and stops the submit.
				if (!ToolString.isNoBlankAndNoNull(phone)) {
					ShowToast(R.string.toast_error_phone_null);				
				}else if (!ToolString.isNoBlankAndNoNull(pass)) {
					ShowToast(R.string.toast_error_password_null);				
				}else if (!ToolString.isNoBlankAndNoNull(code)) {
					ShowToast(R.string.toast_error_code_null);				
				}else {
					// The phone field is validated but not sent; this call takes only the code and
					// the new password.
					BmobUser.resetPasswordBySMSCode(context, code, pass, new ResetPasswordByCodeListener() {	
						@Override
						public void done(BmobException e) {
							if(e==null){
								ShowToast("密码重置成功");
								// The activity closes only on success, so after a failure the
								// entered values stay for another try.
								finish();
							}else{
								ShowToast("错误码："+e.getErrorCode()+",错误原因："+e.getLocalizedMessage());
							}
						}
					});
				}
				
			}
		});
		
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_captcha_code = (EditText) findViewById(R.id.et_captcha_code);
		btn_get_captcha_code = (Button) findViewById(R.id.btn_get_captcha_code);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}
}
