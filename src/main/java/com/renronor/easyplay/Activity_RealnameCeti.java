/*
 * Runs the real-name verification screen. The user enters a name and an ID number through
 * Edite_Ce_Activity, then picks two ID photos from the gallery. Each photo is cropped to 300x300
 * and saved as a PNG under Config.MyAvatarDir, and its path is appended to list. On submit, the
 * fields and the photo count are checked, the files are uploaded in one Bmob batch, and the
 * returned URLs are written to the current user with IdVerified set to 1. Request codes link
 * onClick to onActivityResult: 1 is the name, 2 the ID number, 3 a gallery pick, 4 a crop result.
 */
package com.renronor.easyplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadBatchListener;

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
 * @类名:Activity_RealnameCeti
 * @描述:实名认证页面 
 */

public class Activity_RealnameCeti extends BaseActivity implements OnClickListener{
	
	private TextView tv_title;
	private ImageView btn_head_left;
	private ScrollView sv;
	
	private LinearLayout ly_being_audite_lay;	
	private TextView tv_be_text;
	
	private RelativeLayout ce_name_layout , ce_idnum_layout;
	private TextView right_rule,ce_name,ce_idnum;
	private ImageView iv_id1,iv_id2;
	private Button btn_go_ceti;
	
	private PopupWindow mPopupWindow;
	private ImageView iv_pic;
	/**
	 * Current user, fetched again in updatepageView and in updateUserInfo.
	 */
	MyUser myUser;
	/**
	 * name and id are captured by applysubmit and read later in the asynchronous updateUserInfo,
	 * so they hold the values from the most recent submit.
	 */
	private String name;
	private String id;
	private LinearLayout ll_lay;
	
	/**
	 * Paths of the saved cropped photos in crop order; a path is added on every crop and none are
	 * removed here. applysubmit needs exactly two entries.
	 */
	List<String> list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_realname_ceti);
		
		initView();
		
		tv_title.setText("实名认证");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		updatepageView();
	}
	
	/**
	 * A null IdVerified, or any value other than 1 or 2, leaves the form visible. 1 swaps the form
	 * for the status panel with its layout text; 2 shows the same panel with the text replaced.
	 */
	private void updatepageView() {
		myUser = GetCurrentUser();
		if(myUser.getIdVerified() != null){			
			if(myUser.getIdVerified() == 1){
				sv.setVisibility(View.GONE);		
				ly_being_audite_lay.setVisibility(View.VISIBLE);
			}else if(myUser.getIdVerified() == 2){
				sv.setVisibility(View.GONE);		
				ly_being_audite_lay.setVisibility(View.VISIBLE);
				tv_be_text.setText("已认证通过");
			}
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		sv = (ScrollView) findViewById(R.id.sv);
		ly_being_audite_lay = (LinearLayout) findViewById(R.id.ly_being_audite_lay);	
		tv_be_text = (TextView) findViewById(R.id.tv_be_text);
		ce_name_layout = (RelativeLayout) findViewById(R.id.ce_name_layout);
		ce_idnum_layout = (RelativeLayout) findViewById(R.id.ce_idnum_layout);
		right_rule = (TextView) findViewById(R.id.right_rule);
		iv_id1 = (ImageView) findViewById(R.id.iv_id1);
		iv_id2 = (ImageView) findViewById(R.id.iv_id2);
		btn_go_ceti = (Button) findViewById(R.id.btn_go_ceti);
		ce_name = (TextView) findViewById(R.id.ce_name);
		ce_idnum = (TextView) findViewById(R.id.ce_idnum);
		ll_lay = (LinearLayout) findViewById(R.id.ll_lay);
		
		ce_name_layout.setOnClickListener(this);
		ce_idnum_layout.setOnClickListener(this);
		right_rule.setOnClickListener(this);
		// Only the front photo gets a listener here; saveCropAvator attaches one to iv_id2 after
		// the front is cropped, so the back can only be picked second.
		iv_id1.setOnClickListener(this);		
		btn_go_ceti.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// iv_pic sits inside the popup, so this click runs showPopUp while the popup is showing,
		// which dismisses it.
		case R.id.iv_pic:
			showPopUp();
			break;
		case R.id.ce_name_layout://real name
			Intent intent_name = new Intent(context ,
					Edite_Ce_Activity.class);
			Bundle bundle_name = new Bundle();
			bundle_name.putInt("type", 1);
			intent_name.putExtras(bundle_name);
			// Request code 1 and type 1 both mark the name field; the edited value comes back as
			// the "result" extra in onActivityResult.
			startActivityForResult(intent_name, 1);
			break;
		case R.id.ce_idnum_layout://id number
			Intent intent_id = new Intent(context , Edite_Ce_Activity.class);
			Bundle bundle_id = new Bundle();
			bundle_id.putInt("type", 2);
			intent_id.putExtras(bundle_id);
			startActivityForResult(intent_id, 2);
			break;
		case R.id.right_rule://实名认证规则
			showPopUp();
			break;
		case R.id.iv_id1://上传身份证正面
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");//相片类型					
			// Both photo pickers share request code 3. Which slot receives the image is decided
			// later in saveCropAvator by whether iv_id1 is still clickable, not by the request
			// code.
			startActivityForResult(intent, 3);
			break;
		case R.id.iv_id2://上传身份证反面
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent2.setType("image/*");//相片类型					
			startActivityForResult(intent2, 3);
			break;
		case R.id.btn_go_ceti://开始认证
			applysubmit();
			break;
		default:
			break;
		} 
	}
	
	/***
	 * 监听返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String name = data.getStringExtra("result");
				ce_name.setText(name);
				break;
			case 2:
				String id = data.getStringExtra("result");
				ce_idnum.setText(id);
				break;
			case 3:
				if (data != null) {
					// With no SD card, the flow stops with a toast before the crop screen opens.
					if (!CheckSDcardUtil.isSdcardExisting()) { // should test
																// SdCard exists
																// or not
						Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
						return;
					}
					Uri uri = data.getData();
					// The picked image goes to the crop screen, and its result arrives under
					// request code 4.
					startPhotoZoom(uri);
				}
				break;
			case 4:
				if (data != null) {
					saveCropAvator(data);				
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * Acts as a toggle. If the popup is showing, it is dismissed. Otherwise it is built once on
	 * first use, then reused and shown centered over ll_lay.
	 */
	private void showPopUp() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            if (null == mPopupWindow) {
                View view = getLayoutInflater().inflate(R.layout.pop_pic_layout, null);
                mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                iv_pic.setOnClickListener(this);
                mPopupWindow.setFocusable(false); // 让pop的其它外边都可以点击
                mPopupWindow.setOutsideTouchable(true);
                // The background drawable lets the outside-touch setting take effect, so a touch
                // outside the popup closes it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            mPopupWindow.showAtLocation(ll_lay, Gravity.CENTER, 0, 0);
        }
    }
	
	/**
	 * @描述:TODO 相片缩放
	 * @参数:@param uri
	 */

	private void startPhotoZoom(Uri uri) {
		// Asks a system crop activity for a 1:1 crop scaled to 300x300. Because return-data is
		// true, the bitmap comes back in the "data" extra that saveCropAvator reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}
	
	/**
	 * @描述:TODO 保存图片
	 * @参数:@param data
	 * @返回值:void
	 */

	private void saveCropAvator(Intent data) {
		Bundle extras = data.getExtras();
		String filename;
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// While iv_id1 is clickable, the crop fills the front slot, disables it and enables
			// iv_id2. Once iv_id1 is disabled, each later crop fills iv_id2 and disables it.
			if(!iv_id1.isClickable()){
				iv_id2.setImageBitmap(photo);
				iv_id2.setClickable(false);
			}else{
				iv_id1.setImageBitmap(photo);
				iv_id1.setClickable(false);
				iv_id2.setClickable(true);
				iv_id2.setOnClickListener(this);
			}
			// The file name is a 12-digit timestamp, two digits each for year, month, day, hour,
			// minute and second, plus ".png"; crops made within the same second produce the same
			// name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			filename = sdf.format(new Date()) + ".png";
			String path = com.renronor.easyplay.config.Config.MyAvatarDir + filename;
			list.add(path);
			PhotoUtil.saveBitmap(com.renronor.easyplay.config.Config.MyAvatarDir, filename,
					photo, true);			
			// 释放内存
			if (photo != null && photo.isRecycled()) {
				photo.recycle();
			}
		}
	}
	/***
	 * 认证提交
	 */
	private void applysubmit() {
		name = ce_name.getText().toString();
		id = ce_idnum.getText().toString();		
		
		// The name must be non-blank and at most 6 characters, so a 7-character name is rejected.
		// The ID must be exactly 18 characters, so 17 or 19 are both rejected.
		if(!ToolString.isNoBlankAndNoNull(name) || name.length() > 6){
			ShowToast(R.string.toast_error_name_null);
			return;
		}
		if(!ToolString.isNoBlankAndNoNull(id) || id.length() != 18){
			ShowToast(R.string.toast_error_id_null);
			return;
		}		
		if(list == null || list.size() != 2){
			ShowToast(R.string.toast_error_pic_null);
			return;
		}
		// Copies the paths into the array form that Bmob.uploadBatch takes.
		String[] filesPaths = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filesPaths[i] = list.get(i);
        }
        // The progress dialog opened here is closed by the upload error callback or by either
        // update callback.
        showProgress03(context);
		uploadIdPic(filesPaths);
	}
	/***
	 * 身份证照片上传
	 * @param path
	 */
	private void uploadIdPic(String[] path){
		 Bmob.uploadBatch(context,path, new UploadBatchListener() {
	            @Override
	            public void onSuccess(List<BmobFile> files,List<String> urls) {
	                //如果数量相等，则代表文件全部上传完成
	                if (urls.size()==list.size()) {
	                	    updateUserInfo(urls);
	                    }
	            }
	            @Override
	            public void onError(int statuscode, String errormsg) {
	            	cancelProgress03();
	                ShowToast("错误码" + statuscode + ",错误描述：" + errormsg);
	            }
	            @Override
	            public void onProgress(int curIndex, int curPercent, int total,int totalPercent) {
	                //1、curIndex--表示当前第几个文件正在上传
	                //2、curPercent--表示当前上传文件的进度值（百分比）
	                //3、total--表示总的上传文件数
	                //4、totalPercent--表示总的上传进度（百分比）
	            }
	        });
	}
	
	/***
	 * 提交实名认证信息并更新用户
	 * @param urls
	 */
	private void updateUserInfo(final List<String> urls){
		// A new MyUser carries only the four fields set below; it is applied to the record with
		// the current user's objectId.
		myUser = GetCurrentUser();
		if(myUser!=null){
			MyUser user = new MyUser();
			user.setRealName(name);
			user.setIdnum(id);
			user.setIdcPicList(urls);
			// 1 is the value updatepageView treats as pending review.
			user.setIdVerified(1);//待审核
			user.update(this,myUser.getObjectId(),  new UpdateListener() {
				@Override
				public void onSuccess() {
					// After the server accepts the update, the local cropped files are deleted,
					// the dialog is closed and the page is re-evaluated.
					FileUtils.deleteDir2(com.renronor.easyplay.config.Config.MyAvatarDir);
					cancelProgress03();
					updatepageView();
				}
				
				@Override
				public void onFailure(int code, String msg) {
					// On failure the saved files and list are kept, so a later submit uploads the
					// same paths again.
					ShowToast("头像更新失败："+msg);
					cancelProgress03();
				}
			});
		}
	}
	
	
	
	
}
