/*
 * Reuses activity_find_pwd_layout but binds only the title and the back button, which finishes the
 * activity; the layout's other views get no handlers in this class.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_Modify_Pwd extends Activity {

	private TextView tv_title;
	private ImageView btn_head_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_layout);
		initView();
		tv_title.setText("修改密码");
		btn_head_left.setVisibility(View.VISIBLE);		
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the title and back views are looked up; the form fields in the layout stay unbound.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
	}
}
