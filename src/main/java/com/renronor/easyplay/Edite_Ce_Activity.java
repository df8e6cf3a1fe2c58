/*
 * Single-field editor for identity verification. The "type" extra picks the field, and Save
 * returns the trimmed text as "result" with RESULT_OK. The back button finishes without setting a
 * result, which the caller receives as cancelled.
 */
package com.renronor.easyplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @类名:Edite_Ce_Activity
 * @描述:实名认证 编辑一项 ("type" 1 真实姓名, 2 身份证号), 以 "result" 返回
 */

public class Edite_Ce_Activity extends BaseActivity {

	private TextView tv_title, tv_right;
	private ImageView btn_head_left;
	private EditText et_edit;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_editce_layout);
		initView();
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setpagedata();
	}

	private void setpagedata() {
		// Any value other than 2, including a missing extra, shows the real-name field.
		type = getIntent().getIntExtra("type", 1);
		if (type == 2) {
			tv_title.setText("身份证号");
			et_edit.setHint("请输入身份证号");
		} else {
			tv_title.setText("真实姓名");
			et_edit.setHint("请输入真实姓名");
		}
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputView();
				Intent intent = new Intent();
				// Empty input still returns RESULT_OK, with an empty string as the result.
				intent.putExtra("result", et_edit.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_edit = (EditText) findViewById(R.id.et_edit);
	}

}
