/*
 * Lets the signed-in user post text with up to MAX_PIC pictures. Each picture goes through the
 * gallery picker (request 3) and then the system crop screen (request 4). The crop result is saved
 * as a PNG under Config.MyAvatarDir, its path is kept in list, and a thumbnail is added to
 * ll_pic_container. Publishing uploads all saved files in one batch and then saves a Dynamic
 * carrying the returned URLs; with no pictures it saves straight away. The publish button stays
 * disabled while this runs and is re-enabled on each failure path.
 */
package com.renronor.easyplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.CheckSDcardUtil;
import com.renronor.easyplay.utils.PhotoUtil;
import com.renronor.easyplay.utils.ToolString;
import com.renronor.easyplay.utils.carmer.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @类名:Activity_publish_dyn
 * @描述:发表动态 文字 + 最多六张图片
 */

public class Activity_publish_dyn extends BaseActivity implements OnClickListener {

	/**
	 * The cap is checked before opening the picker and before keeping a crop. Once reached, it
	 * hides the add button.
	 */
	private static final int MAX_PIC = 6;

	private TextView tv_title, tv_right;
	private ImageView btn_head_left;
	private EditText et_content;
	private ImageView iv_upload;
	private LinearLayout ll_pic_container;
	private String content;

	/**
	 * Local paths of the cropped pictures, in the order they were picked. Its size also numbers
	 * the file names.
	 */
	List<String> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_publish_dyn_layout);
		initView();
		tv_title.setText("发表动态");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发表");
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		ll_pic_container = (LinearLayout) findViewById(R.id.ll_pic_container);

		tv_right.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upload://从相册选择图片
			// Cap reached: the tap is ignored. The add button is normally already hidden by then.
			if (list.size() >= MAX_PIC) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");//相片类型
			startActivityForResult(intent, 3);
			break;
		case R.id.tv_right://发表
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or crop returns a different result code, so nothing is added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				if (data != null) {
					// Storage is checked before cropping because the cropped picture is later
					// written to Config.MyAvatarDir.
					if (!CheckSDcardUtil.isSdcardExisting()) {
						Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
						return;
					}
					Uri uri = data.getData();
					startPhotoZoom(uri);
				}
				break;
			case 4:
				if (data != null) {
					saveCropPic(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @描述:相片裁剪
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 300 by 300 pixels. return-data makes the crop
		// screen put the bitmap into the result's "data" extra, which saveCropPic reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * @描述:保存裁剪后的图片并显示
	 */
	private void saveCropPic(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// A crop without a bitmap is dropped. The cap is checked again here because this is
			// where a picture is actually kept.
			if (photo == null || list.size() >= MAX_PIC) {
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			// 同一秒内可选多张, 文件名加上序号
			String filename = sdf.format(new Date()) + "_" + list.size() + ".png";
			// The stored path is the same directory and name given to saveBitmap, so the upload in
			// publish reads this file. With two pictures already in list, the new name ends in
			// "_2.png".
			String path = com.renronor.easyplay.config.Config.MyAvatarDir + filename;
			PhotoUtil.saveBitmap(com.renronor.easyplay.config.Config.MyAvatarDir, filename,
					photo, true);
			list.add(path);

			// Converts 48 dp to pixels: at density 2.0 thumbnails are 96 pixels square with a
			// 12-pixel right margin (96 / 8).
			int size = (int) (48 * getResources().getDisplayMetrics().density);
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size / 8;
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(photo);
			ll_pic_container.addView(iv);
			if (list.size() >= MAX_PIC) {
				iv_upload.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 发表
	 */
	private void publish() {
		content = et_content.getText().toString().trim();
		// Text is required even when pictures are attached, and the check runs on the trimmed
		// text.
		if (!ToolString.isNoBlankAndNoNull(content)) {
			ShowToast(R.string.toast_error_enamic);
			return;
		}
		hideSoftInputView();
		// Disabling the button before the async work keeps a second tap from posting twice. Each
		// failure callback below turns it back on.
		tv_right.setEnabled(false);
		showProgress(context);
		// With no pictures the upload is skipped and the post is saved with an empty photo list.
		if (list.size() == 0) {
			saveDynamic(new ArrayList<String>());
			return;
		}
		final String[] filesPaths = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			filesPaths[i] = list.get(i);
		}
		// Only a success callback whose URL count equals the number of files goes on to save.
		// onError closes the dialog, re-enables the button and shows the status code and message.
		Bmob.uploadBatch(context, filesPaths, new UploadBatchListener() {
			@Override
			public void onSuccess(List<BmobFile> files, List<String> urls) {
				//数量相等, 代表文件全部上传完成
				if (urls.size() == filesPaths.length) {
					saveDynamic(new ArrayList<String>(urls));
				}
			}

			@Override
			public void onError(int statuscode, String errormsg) {
				cancelProgress();
				tv_right.setEnabled(true);
				ShowToast("错误码" + statuscode + ",错误描述：" + errormsg);
			}

			@Override
			public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
			}
		});
	}

	/***
	 * 保存动态
	 */
	private void saveDynamic(ArrayList<String> urls) {
		// No signed-in user: the dialog is closed and the button re-enabled, so the page stays
		// usable without posting.
		MyUser myUser = GetCurrentUser();
		if (myUser == null) {
			cancelProgress();
			tv_right.setEnabled(true);
			return;
		}
		Dynamic dynamic = new Dynamic();
		dynamic.setAuthor(myUser);
		dynamic.setContent(content);
		dynamic.setPhotoList(urls);
		dynamic.setAgreeCount(0);
		dynamic.setCommentCount(0);
		dynamic.save(context, new SaveListener() {
			@Override
			public void onSuccess() {
				cancelProgress();
				// Once the post is stored, the cropped-picture directory is passed to
				// FileUtils.deleteDir2. RESULT_OK then tells the calling page the post went
				// through.
				FileUtils.deleteDir2(com.renronor.easyplay.config.Config.MyAvatarDir);
				ShowToast("发表成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				cancelProgress();
				tv_right.setEnabled(true);
				ShowToast("发表失败：" + msg);
			}
		});
	}

}
