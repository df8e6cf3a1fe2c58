/*
 * Shows a menu screen for joining auditions, with a back button and three text entries. Each entry
 * starts Activity_New_Audition with a plain intent that carries no extras, so all three lead to
 * the same screen in the same state.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_Joinaudition extends Activity {

	private TextView tv_title;
	private ImageView btn_head_left;
	private TextView tv_join_newaudition,tv_modelaudition,tv_hotaudition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_auditions_layout);
		// The fields are null until initView runs, so it has to come before the listeners are
		// attached.
		initView();
		tv_title.setText("参加海选");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The three listeners below are identical, and none passes which entry was tapped.
		tv_join_newaudition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Activity_Joinaudition.this,
						Activity_New_Audition.class);
				startActivity(it);
			}
		});
		tv_modelaudition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Activity_Joinaudition.this,
						Activity_New_Audition.class);
				startActivity(it);
			}
		});
		tv_hotaudition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Activity_Joinaudition.this,
						Activity_New_Audition.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Every view looked up here must exist in activity_join_auditions_layout, which onCreate sets
	 * first.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_join_newaudition = (TextView) findViewById(R.id.tv_join_newaudition);
		tv_modelaudition = (TextView) findViewById(R.id.tv_modelaudition);
		tv_hotaudition = (TextView) findViewById(R.id.tv_hotaudition);
	}
}
