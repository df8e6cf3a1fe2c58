/*
 * Edits one body measurement of the logged-in user, chosen by the integer "protype" extra: 1 for
 * height, 2 for weight, 3 for a three-part bust/waist/hip value. setpageData relabels the shared
 * first input row and, for mode 3, reveals two more rows. It also installs a save handler that
 * reads the inputs, rejects empty ones and calls the matching update method. Each update method
 * sends a MyUser carrying only that one field, keyed by the current user's objectId, and closes
 * the screen on success.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.bean.MyUser;

public class UpdateSBwhActivity extends ActivityBase {
	private ImageView btn_head_left;
	private Context context;
	MyUser myUser;
	/**
	 * Read once in setpageData and read again by the save click to decide which field to write.
	 */
	int protype;
	// UI
	private TextView tv_title, tv_right;
	private RelativeLayout rl_2, rl_3;
	private TextView tv1, tv11;
	private EditText et1, et2, et3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_edit_bwh_layout);
		context = this;
		initView();
		setpageData();

	}

	private void setpageData() {

		// If this is null, every update method silently does nothing.
		myUser = GetCurrentUser();
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent; mode 0 sets no title, and saving then falls to
		// the default case and does nothing.
		protype = bundle.getInt("protype");
		if (protype == 1) {
			// Mode 1 keeps the layout's own label and unit text on the first row.
			tv_title.setText(R.string.editheight);
		} else if (protype == 2) {
			tv_title.setText(R.string.editweight);
			tv1.setText("体重");
			tv11.setText("kg");
		} else if (protype == 3) {
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.editbwh);
			tv1.setText("胸围");
			tv11.setText("cm");
		}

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
				case 1:
					String height = et1.getText().toString();
					// Only emptiness is checked; the text is stored as a string without parsing.
					if (height.length() != 0)
						updateUserHeight(height);
					else
						Toast.makeText(context, R.string.nullname,
								Toast.LENGTH_SHORT).show();
					break;
				case 2:
					String weight = et1.getText().toString();
					if (weight.length() != 0)
						updateUserWeight(weight);
					else
						Toast.makeText(context, R.string.nullname,
								Toast.LENGTH_SHORT).show();
					break;
				case 3:
					String xiong = et1.getText().toString();
					String yao = et2.getText().toString();
					String tun = et3.getText().toString();
					if (xiong.length() != 0 && yao.length() != 0
							&& tun.length() != 0) {
						// For example, inputs 90, 60 and 88 are joined as "90|60|88" into the
						// single bwh field.
						String bwhtv = xiong + "|" + yao + "|" + tun;
						updateUserBwh(bwhtv);
					} else
						Toast.makeText(context, R.string.nullname,
								Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		});
	}

	private void updateUserBwh(String bwht) {
		if (myUser != null) {
			// A fresh MyUser with just this field set is sent against myUser's objectId, so the
			// write targets only that field of the user row.
			MyUser newUser = new MyUser();
			newUser.setBwh(bwht);
			newUser.update(this, myUser.getObjectId(), new UpdateListener() {

				@Override
				public void onSuccess() {
					ShowToast("更新用户信息成功");
					// The screen closes only on success; on failure it stays open with the
					// message, so the input can be retried.
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					ShowToast("更新用户信息失败:" + msg);
				}
			});
		}
	}

	private void updateUserWeight(String weight) {
		if (myUser != null) {
			MyUser newUser = new MyUser();
			newUser.setWeight(weight);
			// Same one-field update pattern as updateUserBwh, writing the weight text instead.
			newUser.update(this, myUser.getObjectId(), new UpdateListener() {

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

	private void updateUserHeight(String height) {
		if (myUser != null) {
			MyUser newUser = new MyUser();
			newUser.setHeight(height);
			// Same one-field update pattern as updateUserBwh, writing the height text instead.
			newUser.update(this, myUser.getObjectId(), new UpdateListener() {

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
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv11 = (TextView) findViewById(R.id.tv11);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
	}
}
