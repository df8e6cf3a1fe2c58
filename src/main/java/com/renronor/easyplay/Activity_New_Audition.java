/*
 * Sets up the audition sign-up screen with a back arrow and a sex spinner whose choice is kept in
 * the sex field; nothing else is read or sent.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronor.easyplay.view.CustomerSpinner;

import java.util.ArrayList;

public class Activity_New_Audition extends Activity {

	private TextView tv_title;
	private ImageView btn_head_left;

	/** 性别 */
	private CustomerSpinner mSex;
	private ArrayList<CustomerSpinner.SpinnerItem> sexList;
	private ArrayAdapter<CustomerSpinner.SpinnerItem> sexAdapter;
	/**
	 * 0 until a choice is made, then the chosen item's id: 1 for 男 or 2 for 女.
	 */
	private int sex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_auditions_new_layout);
		// Must run before the title and listener are set, since tv_title and btn_head_left stay
		// null until then.
		initView();

		tv_title.setText("参加海选");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setdata();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		mSex = (CustomerSpinner) findViewById(R.id.sp_sex);
	}

	private void setdata() {

		// 性别
		sexList = new ArrayList<CustomerSpinner.SpinnerItem>();
		// These ids are what onItemSelected stores in sex, not the list positions 0 and 1.
		sexList.add(new CustomerSpinner.SpinnerItem(1, "男"));
		sexList.add(new CustomerSpinner.SpinnerItem(2, "女"));
		sexAdapter = new ArrayAdapter<CustomerSpinner.SpinnerItem>(
				Activity_New_Audition.this,
				android.R.layout.simple_spinner_item, sexList);
		mSex.setList(sexList);
		mSex.setAdapter(sexAdapter);
		mSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item back from the adapter at the picked position and keeps only its
				// id.
				CustomerSpinner.SpinnerItem sItem = (CustomerSpinner.SpinnerItem) parent
						.getItemAtPosition(position);
				sex = sItem.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

}
