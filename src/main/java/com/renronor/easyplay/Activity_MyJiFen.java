/*
 * Shows the points screen, which only sets its title and a back arrow that closes the activity;
 * nothing else is loaded.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

//我的积分
public class Activity_MyJiFen extends Activity {

	private TextView tv_title;
	private ImageView btn_head_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_myjifen_layout);
		initView();

		tv_title.setText("我的积分");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Looks up the header views that onCreate needs before it sets the title and listener.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
	}

}
