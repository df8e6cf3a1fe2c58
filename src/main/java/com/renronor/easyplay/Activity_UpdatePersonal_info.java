/*
 * Shows the signed-in user's profile and lets each row open an editor screen, then handles the
 * avatar change flow. The fields are refilled from the current user in onResume, so edits made in
 * the editor screens show when the user comes back. The avatar flow runs popup, then camera or
 * gallery, then the system crop screen, then a round PNG saved to disk, then a Bmob upload, then
 * an update of the user's head picture, then the chat user's avatar. Two fields carry state
 * between these steps: mUploadPhotoPath links photo() to the camera result, and path links
 * saveCropAvator to uploadAvatar.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.renronor.easyplay.bean.ChatUser;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.config.Config;
import com.renronor.easyplay.utils.CheckSDcardUtil;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.renronor.easyplay.utils.PhotoUtil;
import com.renronor.easyplay.utils.carmer.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_UpdatePersonal_info extends ActivityBase implements OnClickListener{

	private RelativeLayout user_info_avatar_layout;
	private RelativeLayout  user_info_nick_name_layout;
	private RelativeLayout user_info_gender_layout;
	private RelativeLayout user_info_birthday_layout;
	private RelativeLayout user_info_signature_layout;
	private RelativeLayout  user_info_phone_layout;
	private RelativeLayout  user_info_location_layout;
	private RelativeLayout  user_info_collect_address_layout;
	private RelativeLayout user_info_height_layout;
	private RelativeLayout user_info_weight_layout;
	private RelativeLayout user_info_bwh_layout;
	private RelativeLayout user_info_job_layout;
	
	private ImageView user_info_avatar_image;
	private TextView user_info_nick_name;
	private TextView user_info_gender;
	private TextView user_info_birthday;
	private TextView user_info_signature;
	private TextView user_info_phone;
	private TextView user_info_location;
	private TextView user_info_address;
	
	//高，体重，三围，职业
	private TextView user_info_name;
	private ImageView user_info_go_ce;
	private TextView user_info_height;
	private TextView user_info_weight;
	private TextView user_info_bwh;
	
	
	private ImageView btn_head_left;
	private TextView tv_title;
	
	/**
	 * Reloaded from the base class's GetCurrentUser on every onResume, and read by the signature
	 * row click to prefill its editor.
	 */
	MyUser myUser ;
	private Context context;
	Intent intent ;
	
	/**
	 * Absolute path of the file the camera was told to write, set by photo() and read when the
	 * camera result arrives. It is saved and restored with the instance state, because the
	 * activity can be recreated while the camera is open.
	 */
	private String mUploadPhotoPath;
	/**
	 * Path of the cropped avatar PNG. Only a crop result that actually saved a bitmap sets it;
	 * uploadAvatar reads it.
	 */
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_me_user_info);
		context =this;
		initView();
		tv_title.setText("个人信息");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// Only wires the click listeners. The text values are filled later by onResume, which runs
		// after onCreate.
		setpagedata();
		
	}
	
	
	
	
	
	/**
	 * Routes the clicks of all listed rows, and of the certification icon, to this activity's
	 * onClick.
	 */
	private void setpagedata(){
		user_info_avatar_layout.setOnClickListener(this);
		user_info_nick_name_layout.setOnClickListener(this);
		user_info_gender_layout.setOnClickListener(this);
		user_info_birthday_layout.setOnClickListener(this);
		user_info_signature_layout.setOnClickListener(this);
		user_info_location_layout.setOnClickListener(this);
		user_info_collect_address_layout.setOnClickListener(this);
		user_info_go_ce.setOnClickListener(this);
		
		user_info_height_layout.setOnClickListener(this);
		user_info_weight_layout.setOnClickListener(this);
		user_info_bwh_layout.setOnClickListener(this);
		user_info_job_layout.setOnClickListener(this);
	}

/**
 * Must run before setpagedata and fillUserData, because both use these view references.
 */
private void initView() {
	tv_title =(TextView)findViewById(R.id.tv_title);
	btn_head_left =(ImageView)findViewById(R.id.btn_head_left);
		//初始化图层
		user_info_avatar_layout =(RelativeLayout)findViewById(R.id.user_info_avatar_layout);
		user_info_nick_name_layout =(RelativeLayout)findViewById(R.id.user_info_nick_name_layout);
		user_info_gender_layout =(RelativeLayout)findViewById(R.id.user_info_gender_layout);
		user_info_birthday_layout =(RelativeLayout)findViewById(R.id.user_info_birthday_layout);
		user_info_signature_layout =(RelativeLayout)findViewById(R.id.user_info_signature_layout);
		user_info_phone_layout =(RelativeLayout)findViewById(R.id.user_info_phone_layout);
		user_info_location_layout =(RelativeLayout)findViewById(R.id.user_info_location_layout);
		user_info_collect_address_layout =(RelativeLayout)findViewById(R.id.user_info_collect_address_layout);
		user_info_height_layout =(RelativeLayout)findViewById(R.id.user_info_height_layout);
		user_info_weight_layout =(RelativeLayout)findViewById(R.id.user_info_weight_layout);
		user_info_bwh_layout =(RelativeLayout)findViewById(R.id.user_info_bwh_layout);
		user_info_job_layout =(RelativeLayout)findViewById(R.id.user_info_job_layout);
		
		//初始化信息
		user_info_avatar_image =(ImageView)findViewById(R.id.user_info_avatar_image);
		user_info_nick_name =(TextView)findViewById(R.id.user_info_nick_name);
		user_info_gender =(TextView)findViewById(R.id.user_info_gender);
		user_info_birthday =(TextView)findViewById(R.id.user_info_birthday);
		user_info_signature =(TextView)findViewById(R.id.user_info_signature);
		user_info_phone =(TextView)findViewById(R.id.user_info_phone);
		user_info_location =(TextView)findViewById(R.id.user_info_location);
		user_info_address =(TextView)findViewById(R.id.user_info_address);
		
		user_info_name =(TextView)findViewById(R.id.user_info_name);
		
		user_info_go_ce =(ImageView)findViewById(R.id.user_info_go_ce);
		

		
		user_info_height =(TextView)findViewById(R.id.user_info_height);
		user_info_weight =(TextView)findViewById(R.id.user_info_weight);
		user_info_bwh =(TextView)findViewById(R.id.user_info_bwh);
		
	}



@Override
public void onClick(View v) {
	// The "protype" extra picks which field the target screen edits, and its meaning depends on
	// the target. UpdateSignatureActivity gets 2 for nickname, 3 for gender, 4 for birthday and 5
	// for signature. UpdateSBwhActivity gets 1 for height, 2 for weight and 3 for the three
	// measurements. The shared intent field is replaced on each click.
	switch (v.getId()){
	case R.id.user_info_avatar_layout:
		// The popup shows itself from its constructor, so no reference to it is kept.
		new AvaPopWin(context, user_info_avatar_layout);
		break;
	case R.id.user_info_nick_name_layout:
		String mnick =user_info_nick_name.getText().toString().trim();
		intent =new Intent(context,UpdateSignatureActivity.class);
		Bundle bundle2 =new Bundle();
		bundle2.putInt("protype", 2);
		bundle2.putString("title", "修改艺名");
		// The current displayed text is passed as "mimecontent" so the editor can start with the
		// existing value.
		bundle2.putString("mimecontent", mnick);
		intent.putExtras(bundle2);
		startActivity(intent);
		break;
	case R.id.user_info_signature_layout:
		String minesig =user_info_signature.getText().toString().trim();
		intent =new Intent(context,UpdateSignatureActivity.class);
		Bundle bundle5 =new Bundle();
		bundle5.putInt("protype", 5);
		bundle5.putString("title", "修改个性签名");
		// Prefilled from the loaded user object rather than from the displayed text.
		bundle5.putString("mimecontent", myUser.getPersonalitySign());
		intent.putExtras(bundle5);
		startActivity(intent);
		break;
	case R.id.user_info_go_ce:
		intent =new Intent(context,Activity_RealnameCeti.class);
		startActivity(intent);
		break;
	case R.id.user_info_gender_layout:
		String gender =user_info_gender.getText().toString().trim();
		intent =new Intent(context,UpdateSignatureActivity.class);
		Bundle bundle3 =new Bundle();
		bundle3.putInt("protype", 3);
		bundle3.putString("title", "修改性别");
		bundle3.putString("mimecontent",gender);
		intent.putExtras(bundle3);
		startActivity(intent);
		break;
	case R.id.user_info_birthday_layout:
		String birth_tv = user_info_birthday.getText().toString().trim();
		intent =new Intent(context,UpdateSignatureActivity.class);
		Bundle bundle4 =new Bundle();
		bundle4.putInt("protype", 4);
		bundle4.putString("title", "修改生日");
		bundle4.putString("mimecontent",birth_tv);
		intent.putExtras(bundle4);
		startActivity(intent);
		break;
	case R.id.user_info_height_layout:
		intent =new Intent(context,UpdateSBwhActivity.class);
		Bundle bundle6 =new Bundle();
		bundle6.putInt("protype", 1);
		intent.putExtras(bundle6);
		startActivity(intent);
		break;
	case R.id.user_info_weight_layout:
		intent =new Intent(context,UpdateSBwhActivity.class);
		Bundle bundle7 =new Bundle();
		bundle7.putInt("protype", 2);
		intent.putExtras(bundle7);
		startActivity(intent);
		break;
	case R.id.user_info_bwh_layout:
		intent =new Intent(context,UpdateSBwhActivity.class);
		Bundle bundle8 =new Bundle();
		bundle8.putInt("protype", 3);
		intent.putExtras(bundle8);
		startActivity(intent);
		break;
	case R.id.user_info_job_layout:
		// Job, location and address entries only show a short toast.
		Toast.makeText(context, "职业", Toast.LENGTH_SHORT).show();
		break;
	case R.id.user_info_location_layout:
		Toast.makeText(context, "所在地", Toast.LENGTH_SHORT).show();
		break;
	case R.id.user_info_collect_address_layout:
		Toast.makeText(context, "收货地址", Toast.LENGTH_SHORT).show();
		break;
	}
	
}

	/**
	 * Maps the stored sex code to a label: 1 shows 女, and any other value, for example 0 or 2,
	 * shows 男.
	 */
	private void switchSex(int sex) {
		if (sex == 1) {
			user_info_gender.setText("女");
		} else {
			user_info_gender.setText("男");
		}
	}


	/**
	 * 初始化数据;
	 */
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refilling on each resume picks up changes saved by the editor screens opened from
		// onClick.
		fillUserData();
	}


private void fillUserData(){
	// 初始化数据
	
		myUser = GetCurrentUser();
		// With no current user every field keeps its layout default text.
		if (myUser != null) {
			Log.i("TAG", "头像:"+myUser.getHeadPic() +
					"--昵称:"+myUser.getNickName()+
					"--性别:"+myUser.getSex()+
					"--生日:"+myUser.getBirthday()+
					"--年龄:"+myUser.getAge()+
					"--等级:"+myUser.getStarLevel());
			
			

			
			// An empty or null head picture leaves the default image in place, as refreshAvatar
			// checks.
			refreshAvatar(myUser.getHeadPic());
			// Each field is set only when it is non-null. A null value therefore keeps whatever
			// the view already shows, not a cleared value.
			if (myUser.getNickName() != null) {
				user_info_nick_name.setText(myUser.getNickName());
			}
			 
			if (myUser.getSex() != null) {
				switchSex(myUser.getSex());
			}
			 
			if (myUser.getBirthday() != null) {
				user_info_birthday.setText(myUser.getBirthday());
			}
			if (myUser.getPersonalitySign()!=null) {
				user_info_signature.setText(myUser.getPersonalitySign());
			}
			
			if (myUser.getMobilePhoneNumber() != null) {
				user_info_phone.setText(myUser.getMobilePhoneNumber());
			}
			if (myUser.getLocAddress() != null) {
				user_info_location.setText(myUser.getLocAddress());
			}
			
			if (myUser.getReceiveAddress() != null) {
				user_info_address.setText(myUser.getReceiveAddress());
			}
			// Once a real name exists, it is shown in place of the certification icon, and the
			// icon is hidden.
			if (myUser.getRealName()!=null) {
				user_info_name.setVisibility(View.VISIBLE);
				user_info_go_ce.setVisibility(View.GONE);
				user_info_name.setText(myUser.getRealName());
			}
			// Height and weight are shown with units appended, for example 170 becomes "170cm" and
			// 50 becomes "50kg".
			if(myUser.getHeight()!=null){
				user_info_height.setText(myUser.getHeight()+"cm");
			}
			
			if (myUser.getWeight()!=null) {
				user_info_weight.setText(myUser.getWeight()+"kg");
			}
			
			// The stored value is expected to hold three parts split by '|'. The text before the
			// first separator, between the separators, and after the last one each gets "cm"
			// appended, so "88|60|90" is shown as "88cm|60cm|90cm".
			if (myUser.getBwh() != null) {
				String bwhstr =myUser.getBwh();
				int firstSep = bwhstr.indexOf("|");
				int lastSep = bwhstr.lastIndexOf("|");
				String xiong = bwhstr.substring(0,firstSep);
				String yao = bwhstr.substring(firstSep + 1,lastSep);
				String bwh = bwhstr.substring(lastSep + 1);
				user_info_bwh.setText(xiong +"cm"+ "|" 
						+yao +"cm"+ "|" 
						+bwh+"cm");
			}
		
		}
	
}



	/**
	 * 修改个人头像弹出窗
	 * 
	 */
	public class AvaPopWin extends PopupWindow {

		/**
		 * Inflates the three-button chooser, gives it a translucent dark background, and shows it
		 * centred over the parent at once.
		 */
		public AvaPopWin(Context context, View parent) {

			final View view = View.inflate(context,R.layout.dialog_item_popupwindows, null);

			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xa0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// Focusable and outside-touchable, together with the background drawable, let a tap
			// outside the popup dismiss it.
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setAnimationStyle(R.style.GrowFromBottom);
			this.setContentView(view);

			// 显示窗口
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			this.update();

			Button btn_CAMERA = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button btn_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button btn_Cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			btn_CAMERA.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The outer activity's photo() starts the camera. The popup is dismissed after
					// the request is sent.
					photo();
					dismiss();
				}
			});
			btn_Photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Lets the user pick one image from external media storage. The result comes
					// back under the gallery request code.
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, Config.REQUESTCODE_UPLOADAVATAR_LOCATION);
					dismiss();
				}
			});
			btn_Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. A cancelled camera, gallery or crop screen leaves
		// everything unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Config.REQUESTCODE_UPLOADAVATAR_CAMERA:
				// The camera and gallery branches both stop with a toast when no SD card is
				// present, so the crop screen is never started.
				if (!CheckSDcardUtil.isSdcardExisting()) {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					break;
				}
				// The path comes from photo(), or from the restored instance state if the activity
				// was recreated while the camera was open.
				File file = new File(mUploadPhotoPath);
				startPhotoZoom(Uri.fromFile(file));
				break;
			case Config.REQUESTCODE_UPLOADAVATAR_LOCATION:
				if (data != null) {
					if (!CheckSDcardUtil.isSdcardExisting()) {
						Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
						break;
					}
					Uri uri = data.getData();
					startPhotoZoom(uri);
				}
				break;
			case Config.REQUESTCODE_UPLOADAVATAR_CROP:
				// A crop result without an intent, or without a cropped bitmap, is skipped, so
				// nothing is uploaded.
				if (data != null) {
					// Clearing path first means that only a bitmap saved by this crop result can
					// trigger an upload. Without it, a crop with no image data would re-upload the
					// previous file.
					path = null;
					// 保存裁剪后的头像
					saveCropAvator(data);
					// 清空原照片路径
					mUploadPhotoPath = "";
					// 上传服务器
					if (path != null) {
						uploadAvatar();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// The capture path outlives the activity while the camera is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onRestoreInstanceState reads.
		outState.putString("mUploadPhotoPath", mUploadPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUploadPhotoPath = savedInstanceState.getString("mUploadPhotoPath");
	}

	/**
	 * 上传服务器
	 */
	private void uploadAvatar() {
		
		Log.i("TAG", "头像地址："+path);
		// The upload uses the cropped PNG file named by path. On success the remote URL from the
		// Bmob file is passed on to update the user record.
		final BmobFile bmobFile = new BmobFile(new File(path));
		bmobFile.upload(this, new UploadFileListener() {
			@Override
			public void onSuccess() {
				String url = bmobFile.getFileUrl(context);
				updateUserAvatar(url);
			}

			@Override
			public void onProgress(Integer progress) {

			}

			@Override
			public void onFailure(int code, String msg) {
				// A failed upload only shows a toast with the server message. The profile is not
				// changed.
				ShowToast("头像上传失败：" + msg);
			}
		});
	}

	/**
	 * 更新head
	 * 
	 * @param url
	 */
	protected void updateUserAvatar(final String url) {
		// A fresh MyUser holding only the head picture is sent with the current user's object id,
		// so the update changes just that field.
		final MyUser myUser = GetCurrentUser();
		if (myUser != null) {
			MyUser wu = new MyUser();
			wu.setHeadPic(url);
			wu.update(this, myUser.getObjectId(), new UpdateListener() {
				
				@Override
				public void onSuccess() {
					// On success the local view, the chat user's avatar and the avatar directory
					// are updated in that order. Config.MyAvatarDir is the same directory where
					// photo() and saveCropAvator write their files.
					ShowToast("头像更新成功！");
					refreshAvatar(url);
					updateChatUserHeadPic(url);
					//清除头像缓存
					FileUtils.deleteDir2(Config.MyAvatarDir);
					
				}
				
				@Override
				public void onFailure(int code, String msg) {
					ShowToast("头像更新失败：" + msg);
				}
			});
		}
		
	}
	
	/**更新聊天用户的头像*/
	protected void updateChatUserHeadPic(String url){
		// Takes the chat-side user from the base class's userManager and stores the same URL as
		// its avatar. The outcome of this update is ignored in both callbacks.
		final ChatUser currentCU = userManager.getCurrentUser(ChatUser.class);
		currentCU.setAvatar(url);
		currentCU.update(context, currentCU.getObjectId(), new UpdateListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	/**
	 * 刷新头像
	 * 
	 */
	protected void refreshAvatar(String avatar) {
		// Null or empty values are skipped, so the view keeps its current image. Loading goes
		// through the shared ImageLoader with the app's display options.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar,
					user_info_avatar_image,
					ImageLoadOptions.getOptions());
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void saveCropAvator(Intent data) {
		// The crop screen returns its bitmap in the "data" extra, because startPhotoZoom requests
		// return-data. With no extras or no bitmap, path stays null and the caller uploads
		// nothing.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				// The bitmap is turned into a round picture and saved as a PNG named by a
				// twelve-digit yyMMddHHmmss timestamp. Two crops within the same second get the
				// same name.
				bitmap = PhotoUtil.toRoundPic(bitmap, 2.0f);
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
				String name = df.format(new Date())+".png";
				path =Config.MyAvatarDir + name;
				PhotoUtil.saveBitmap(Config.MyAvatarDir, name, bitmap, true);

				// 回收bitmap空间
				if (null != bitmap && !bitmap.isRecycled()) {
					// The bitmap is recycled only after saveBitmap has been called with it.
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 头像剪切
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square 1:1 crop scaled to 220 by 220 pixels, with face
		// detection off. The cropped bitmap comes back in the result intent, not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 220);
		intent.putExtra("outputY", 220);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Config.REQUESTCODE_UPLOADAVATAR_CROP);
	}

	/**
	 * 拍照
	 */
	protected void photo() {
		// Without an SD card no capture is started, and only a toast is shown.
		if (CheckSDcardUtil.isSdcardExisting()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用android自带的照相机
			File dir = new File(Config.MyAvatarDir);
			// The avatar directory is created if missing, so the camera has a place to write the
			// file.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The capture file gets a timestamp name with no extension. It is passed as
			// EXTRA_OUTPUT, so the camera writes the full image there and the camera result branch
			// crops it from that path.
			File file = new File(dir,new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
			mUploadPhotoPath =file.getAbsolutePath();
			System.out.println("mUploadPhotoPath为： "+mUploadPhotoPath);
			Uri imageUri = Uri.fromFile(file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, Config.REQUESTCODE_UPLOADAVATAR_CAMERA); // 用户点击了从照相机获取

		} else {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

}
