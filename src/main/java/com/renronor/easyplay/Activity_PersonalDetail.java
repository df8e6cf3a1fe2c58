/*
 * Shows a user's profile page, either the logged-in user's or another user's, found by the
 * "objectid" intent extra. It fills the header, follow and fan counts, personal details and a list
 * of that user's ten newest dynamics, all from Bmob queries. Dynamics, counts and follow status
 * arrive in asynchronous callbacks. A progress dialog opened in onCreate is closed by a delayed
 * handler message or by the error paths. Once the page scrolls far enough, a floating copy of the
 * title bar and tabs is added to the WindowManager. It is removed on scroll back, on back and in
 * onPause. Both tab copies share isShowPicNote and are kept in step through handler message 1.
 * Liking a dynamic, following the user and results from the detail screen each update counts
 * locally after the server call.
 */
package com.renronor.easyplay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.adapter.IconsAdapter;
import com.renronor.easyplay.adapter.MyPic_Dy_Adapter;
import com.renronor.easyplay.bean.Attention;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.IconStarItem;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.listener.MyOnItemClickListener;
import com.renronor.easyplay.listener.ScrollViewListener;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.renronor.easyplay.view.MyGridView;
import com.renronor.easyplay.view.MyListView;
import com.renronor.easyplay.view.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives scroll events from MyScrollView, clicks on the back, share, follow and chat buttons,
 * and agree-count clicks forwarded by MyPic_Dy_Adapter.
 */
public class Activity_PersonalDetail extends ActivityBase implements
		ScrollViewListener, OnClickListener,
		MyOnItemClickListener<Dynamic> {
	private WindowManager mWindowManager;
	/**
	 * Handler message that closes the progress dialog; message 1 instead re-syncs the in-page
	 * tabs.
	 */
	private static final int GO_CANCEL_PROGRESS = 100;
	private TextView picnotes, favorates, float_picnotes, float_favorates,follow_num,fan_num,
			bar_title,info_name,info_age,info_birthday,info_height,info_weight,info_bwh,info_job,info_phone,info_location;
	private ImageView pic_hori, like_hori, float_pic_hori, float_like_hori,left_btn,right_btn,
			iv_photo, iv_gender, iv_user_bg_pic;
	private TextView tv_name, intro;
	/**
	 * Which tab is selected; shared by the in-page tabs and the floating copy, and read by
	 * showtabstatus to draw either of them.
	 */
	private boolean isShowPicNote = true;
	/**
	 * The three layout sizes are measured in onWindowFocusChanged and stay 0 until the window
	 * first gains focus.
	 */
	private int screenWidth, barLayoutHeight, tabLayoutHeight, tabLayoutTop;
	Drawable drawable1, drawable2;
	/**
	 * Static, so it is shared by every instance of the activity; null means the floating bar is
	 * not attached to the window.
	 */
	private static View tabView;
	RelativeLayout bar_rl, rl;
	/**
	 * Built once, on the first showSuspend, from the sizes measured at that moment; later shows
	 * reuse it unchanged.
	 */
	private static LayoutParams suspendLayoutParams;
	Bitmap bitmap;
	private LinearLayout mTabLayout, follow_focus_im, follow_fan_id,
			tab_pic_layout, tab_like_layout;
	private MyScrollView profile_home_scrollview;
	/**
	 * Parallel to textResources: entry i of each forms share item i, and the position switch in
	 * PopWin relies on this order.
	 */
	private int[] icons = { R.drawable.life_share_friend_bg_2,
			R.drawable.life_share_wechat_bg_2,
			R.drawable.life_share_qzone_bg_2, R.drawable.life_share_qq_bg_2,
			R.drawable.life_share_sina_bg_2, R.drawable.share_pinterest_bg, };
	private int[] textResources = { R.string.icon_wxp_string,
			R.string.icon_wxf_string, R.string.icon_qqzone_string,
			R.string.icon_qq_string, R.string.icon_xl_string,
			R.string.icon_pt_string, };
	List<IconStarItem> iconList;
	private MyGridView dlg_gridview = null;
	Button popupwindows_cancel;
	private Context context;
	MyListView lv_dypic_listview;
	private Handler mHandler;
	TextView focus_text,im_text;
	RelativeLayout focus_btn,toim_btn;
	String objectid="";
	/**
	 * The logged-in user; user is the profile loaded for another person, and chatuser is the same
	 * person as a chat user.
	 */
	MyUser myUser=null;
	BmobChatUser chatuser=null;
	MyUser user=null;
	/**
	 * Title shown in the floating bar; set before updateUser so showSuspend can read it.
	 */
	String bartitlename="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldetail);
		context=this;
		// Decoded here, then blurred in initView and used as the header background.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		initView();
		objectid=getIntent().getStringExtra("objectid");
		myUser = BmobUser.getCurrentUser(context, MyUser.class);
		// The list starts empty, and the adapter is handed this activity so agree-count clicks
		// reach onItemClick.
		adapter=new MyPic_Dy_Adapter(context, dynamiclist, this,myUser);
		lv_dypic_listview.setAdapter(adapter);
		lv_dypic_listview.setFocusable(false);
		lv_dypic_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	Bundle bundle=new Bundle();
            	// Request code 1 is the one onActivityResult handles; the position sent here comes
            	// back so the same row is updated.
            	bundle.putString("dataid", adapter.getDynamics().get(position).getObjectId());
            	bundle.putInt("position", position);
            	Intent intent =new Intent(context, Activity_DynamicDetail.class);
            	intent.putExtras(bundle);
         		startActivityForResult(intent, 1);
            }
        });
		// Created in onCreate on the main thread, so both cases run on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GO_CANCEL_PROGRESS:
					cancelProgress03();
					break;
				case 1:
					showtabstatus(picnotes, favorates);
					break;
				default:
					break;
				}
			};
		};
		// Dismissed by the delayed message once the dynamics are loaded, before finish() when
		// loading another user fails, or at once when no user is logged in.
		showProgress03(context);
		if(myUser != null){
			// A missing "objectid" extra gives null, which equalsIgnoreCase treats as not equal,
			// so the other-user branch runs.
			if(myUser.getObjectId().equalsIgnoreCase(objectid)){
				bartitlename=myUser.getNickName();
				updateUser(myUser);
			}else{
				//查询这个人的资料...
				initOtherMyUserData(objectid);
				// Runs alongside the profile query; until it succeeds chatuser stays null, and the
				// chat button passes that null on.
				initOtherChatUserData(objectid);
			}
		}else{
			cancelProgress03();
		}
	}
	private void initOtherChatUserData(String objectid) {
		userManager.queryUserById(objectid, new FindListener<BmobChatUser>() {
            @Override
            public void onError(int code, String msg) {
            	ShowLog("onError onError:"+msg);
            }

			@Override
			public void onSuccess(List<BmobChatUser> users) {
				// Only the first match is kept; an empty result leaves chatuser unchanged.
				if(users!= null && users.size()>0){
					chatuser=users.get(0);
				}
			}
		});
	}
	private void initView() {
		follow_fan_id = (LinearLayout) findViewById(R.id.follow_fan_id);
		// The count row and the follow/chat row stay hidden until updateUser and queryIsFocu
		// reveal them.
		follow_fan_id.setVisibility(View.INVISIBLE);
		iv_user_bg_pic = (ImageView) findViewById(R.id.iv_user_bg_pic);
		profile_home_scrollview = (MyScrollView) findViewById(R.id.profile_home_scrollview);
		mTabLayout = (LinearLayout) findViewById(R.id.tab);
		profile_home_scrollview.setScrollViewListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		follow_focus_im = (LinearLayout) findViewById(R.id.follow_focus_im);
		follow_focus_im.setVisibility(View.INVISIBLE);
		// Replaces the decoded picture with its blurred form before it is shown.
		bitmap = getbgpic(bitmap);
		iv_user_bg_pic.setImageBitmap(bitmap);
		picnotes = (TextView) findViewById(R.id.picnotes);
		favorates = (TextView) findViewById(R.id.favorates);
		pic_hori = (ImageView) findViewById(R.id.pic_hori);
		like_hori = (ImageView) findViewById(R.id.like_hori);
		tab_pic_layout = (LinearLayout) findViewById(R.id.tab_pic_layout);
		tab_like_layout = (LinearLayout) findViewById(R.id.tab_like_layout);

		drawable1 = getResources().getDrawable(R.drawable.me_tab_note_bg);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
		// would have no size; 28 is in pixels.
		drawable1.setBounds(0, 0, 28, 28);
		picnotes.setCompoundDrawables(drawable1, null, null, null);
		drawable2 = getResources().getDrawable(R.drawable.me_tab_fav_bg);
		drawable2.setBounds(0, 0, 28, 28);
		favorates.setCompoundDrawables(drawable2, null, null, null);
		bar_rl = (RelativeLayout) findViewById(R.id.bar_rl);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		intro = (TextView) findViewById(R.id.intro);
		lv_dypic_listview = (MyListView) findViewById(R.id.lv_dy_pic_list);
		
		follow_num=(TextView) findViewById(R.id.follow_num);
		fan_num=(TextView) findViewById(R.id.fan_num);
		
		info_name=(TextView) findViewById(R.id.info_name);
		info_age=(TextView) findViewById(R.id.info_age);
		info_birthday=(TextView) findViewById(R.id.info_birthday);
		info_height=(TextView) findViewById(R.id.info_height);
		info_weight=(TextView) findViewById(R.id.info_weight);
		info_bwh=(TextView) findViewById(R.id.info_bwh);
		info_job=(TextView) findViewById(R.id.info_job);
		info_phone=(TextView) findViewById(R.id.info_phone);
		info_location=(TextView) findViewById(R.id.info_location);
		
		setpagepic();
		initTab();
	}
	private void setpagepic() {
		focus_text=(TextView) findViewById(R.id.focus_text);
		im_text=(TextView) findViewById(R.id.im_text);
		Drawable focus_drawable = getResources().getDrawable(R.drawable.me_profile_follow_icon);
		focus_drawable.setBounds(0, 0, 28, 28);
		focus_text.setCompoundDrawables(focus_drawable, null, null, null);
		Drawable im_drawable = getResources().getDrawable(R.drawable.me_profile_toim_icon);
		im_drawable.setBounds(0, 0, 28, 28);
		im_text.setCompoundDrawables(im_drawable, null, null, null);
		focus_btn=(RelativeLayout) findViewById(R.id.focus_btn);
		toim_btn=(RelativeLayout) findViewById(R.id.toim_btn);
		focus_btn.setOnClickListener(this);
		toim_btn.setOnClickListener(this);

		left_btn=(ImageView) findViewById(R.id.left_btn);
		right_btn=(ImageView) findViewById(R.id.right_btn);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}
	List<Dynamic> dynamiclist=new ArrayList<Dynamic>();
	MyPic_Dy_Adapter adapter;
	/**
	 * Fetches at most 10 dynamics whose author is userc, newest first ("-createdAt" sorts
	 * descending).
	 */
	private void getDynamics(MyUser userc) {
		BmobQuery<Dynamic> query = new BmobQuery<Dynamic>();
		query.addWhereEqualTo("author", userc);
		query.setLimit(10);
		query.order("-createdAt");
		query.findObjects(context,new FindListener<Dynamic>() {
			@Override
			public void onSuccess(List<Dynamic> list) {
				// An empty result leaves the adapter's current list in place.
				if (list.size() != 0) {
					adapter.setDynamics(list);
				}
				// The dialog closes 500 ms later through mHandler rather than at once.
				mHandler.sendEmptyMessageDelayed(GO_CANCEL_PROGRESS, 500);
			}
			@Override
			public void onError(int i, String s) {
				// A failed load closes the dialog and leaves the page.
				BaseActivity.cancelProgress03();
				finish();
			}
		});
	}

	@Override
	public void onItemClick(int position, Dynamic u, View view) {
		// Only the agree-count view is acted on; other forwarded clicks are ignored.
		switch (view.getId()) {
		case R.id.tv_agreeCount:
			MyUser currentuser = GetCurrentUser();// 获取当前用户
			queryMyZanStatus(u,currentuser,view,position);
			break;
		default:
			break;
		}
	}
	private void initTab() {
		// The in-page tabs start on picnotes, matching isShowPicNote's initial true.
		picnotes.setSelected(true);
		pic_hori.setVisibility(View.VISIBLE);
		tab_pic_layout.setVisibility(View.VISIBLE);
		picnotes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Argument 0 clears the in-page tab selection and hides both content layouts
				// before one is shown again.
				resetButton(0);
				picnotes.setSelected(true);
				pic_hori.setVisibility(View.VISIBLE);
				like_hori.setVisibility(View.INVISIBLE);
				isShowPicNote = true;
				tab_pic_layout.setVisibility(View.VISIBLE);
			}
		});
		favorates.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetButton(0);
				favorates.setSelected(true);
				pic_hori.setVisibility(View.INVISIBLE);
				like_hori.setVisibility(View.VISIBLE);
				isShowPicNote = false;
				tab_like_layout.setVisibility(View.VISIBLE);
			}
		});

	}
	/**
	 * i == 0 clears the in-page tabs, any other value the floating ones, which exist only after
	 * showSuspend has run; both content layouts are hidden either way.
	 */
	protected void resetButton(int i) {
		if (i == 0) {

			favorates.setSelected(false);
			picnotes.setSelected(false);
		}else{
			float_picnotes.setSelected(false);
			float_favorates.setSelected(false);
		}
		tab_pic_layout.setVisibility(View.GONE);
		tab_like_layout.setVisibility(View.GONE);
	}
	@SuppressLint("NewApi")
	private Bitmap getbgpic(Bitmap source) {
		// Blurs only on API 17 and above, where ScriptIntrinsicBlur exists; older devices get the
		// source image unchanged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			RenderScript rs = RenderScript.create(this);
			Allocation input = Allocation.createFromBitmap(rs, source,
					Allocation.MipmapControl.MIPMAP_NONE,
					Allocation.USAGE_SCRIPT);
			Allocation output = Allocation.createTyped(rs, input.getType());
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
					Element.U8_4(rs));
			// 25 is the largest radius ScriptIntrinsicBlur accepts.
			script.setRadius(25.f);
			script.setInput(input);
			script.forEach(output);
			// The result is written into the bitmap field and that field is returned; initView
			// passes the same field, so the image is overwritten in place.
			output.copyTo(bitmap);
			rs.destroy();
			return bitmap;
		} else {
			return source;
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Sizes are read here because layout has finished once the window has focus; in
			// onCreate they would still be 0.
			tabLayoutHeight = mTabLayout.getHeight();
			tabLayoutTop = mTabLayout.getTop();
			barLayoutHeight = bar_rl.getHeight();
		}
	}

	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		int scrollY = t;// 滚动距离
		// The tab reaches the bottom of the title bar at this scroll distance. With a tab top of
		// 600 and a bar height of 120, the floating copy appears at scrollY 481 and goes away
		// again at 480 or less.
		if (scrollY > tabLayoutTop - barLayoutHeight) {
			if (tabView == null) {
				showSuspend();
			}
		} else if (scrollY <= tabLayoutTop - barLayoutHeight) {
			if (tabView != null) {
				removeSuspend();
			}
		}
	}

	/**
	 * Inflates a fresh floating layout whenever none is attached and adds it to the window, so
	 * each show after a removal builds new views and listeners.
	 */
	private void showSuspend() {
		if (tabView == null) {
			tabView = LayoutInflater.from(this).inflate(
					R.layout.me_profile_float_tabview_layout, null);
			if (suspendLayoutParams == null) {
				suspendLayoutParams = new LayoutParams();
				suspendLayoutParams.type = LayoutParams.TYPE_PHONE;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				// Not focusable and not touch-modal, so touches outside the floating bar still
				// reach the activity below.
				suspendLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				suspendLayoutParams.gravity = Gravity.TOP;
				suspendLayoutParams.width = screenWidth;
				// Tall enough to hold the copied title bar plus the tab row.
				suspendLayoutParams.height = tabLayoutHeight + barLayoutHeight;
				suspendLayoutParams.x = 0;
				suspendLayoutParams.y = 0;
			}
			bar_title = (TextView) tabView.findViewById(R.id.bar_title);
			bar_title.setText(bartitlename);
			float_picnotes = (TextView) tabView.findViewById(R.id.picnotes);
			float_favorates = (TextView) tabView.findViewById(R.id.favorates);
			float_pic_hori = (ImageView) tabView.findViewById(R.id.pic_hori);
			float_like_hori = (ImageView) tabView.findViewById(R.id.like_hori);
			float_picnotes.setCompoundDrawables(drawable1, null, null, null);
			float_favorates.setCompoundDrawables(drawable2, null, null, null);

			// Brings the new floating tabs in line with the tab that is currently selected.
			showtabstatus(float_picnotes, float_favorates);
			float_picnotes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resetButton(1);
					float_picnotes.setSelected(true);
					isShowPicNote = true;
					tab_pic_layout.setVisibility(View.VISIBLE);
					// Message 1 makes the in-page tabs match the choice just made on the floating
					// ones.
					mHandler.sendEmptyMessage(1);
				}
			});
			float_favorates.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resetButton(1);
					float_favorates.setSelected(true);
					isShowPicNote = false;
					tab_like_layout.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(1);
				}
			});
			ImageView float_left_btn=(ImageView) tabView.findViewById(R.id.left_btn);
			ImageView float_right_btn=(ImageView) tabView.findViewById(R.id.right_btn);
			// The floating buttons reuse the ids left_btn and right_btn, so onClick's switch
			// treats them like the in-page buttons.
			float_left_btn.setOnClickListener(this);
			float_right_btn.setOnClickListener(this);
		}
		mWindowManager.addView(tabView, suspendLayoutParams);
	}

	/**
	 * The indicator lines changed are those of the TextViews passed in: the in-page or the floating
	 * ones.
	 */
	private void showtabstatus(TextView pic_tab,
			TextView fav_tab) {
		// The in-page or floating indicator lines are chosen by comparing against the picnotes
		// reference itself.
		ImageView pic_line = pic_tab == picnotes ? pic_hori : float_pic_hori;
		ImageView like_line = pic_tab == picnotes ? like_hori : float_like_hori;
		pic_tab.setSelected(false);
		fav_tab.setSelected(false);
		pic_line.setVisibility(View.INVISIBLE);
		like_line.setVisibility(View.INVISIBLE);
		if (isShowPicNote) {
			pic_tab.setSelected(true);
			pic_line.setVisibility(View.VISIBLE);
		} else {
			fav_tab.setSelected(true);
			like_line.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 移除屏幕（顶部）上的"动态"悬浮窗口
	 */
	private void removeSuspend() {
		// The null check lets scroll, back and onPause all call this without removing the view
		// twice.
		if (tabView != null) {
			mWindowManager.removeView(tabView);
			tabView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The floating bar belongs to the WindowManager, not this layout, so it is removed
			// explicitly before finishing.
			removeSuspend();
			finish();
			break;
		case R.id.right_btn:
			//点击右上角分享
			iconList = new ArrayList<IconStarItem>();
			for (int i = 0; i < icons.length; i++) {
				IconStarItem item = new IconStarItem(icons[i], textResources[i]);
				iconList.add(item);
			}
			starAdapter = new IconsAdapter(context,iconList);
			// PopWin shows itself in its constructor, so the local reference is not used again.
			PopWin popWin=new PopWin(context,rl);
			break;
		case R.id.focus_btn:
			//点击关注  
			clickFocu(user,myUser);
			break;
		case R.id.toim_btn:
			//点击私聊
			Intent intent =new Intent(this, Im_Chat_Activity.class);
			intent.putExtra("user", chatuser);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Full-screen share popup that shows itself centered on the given view; starAdapter must
	 * already be set when it is constructed.
	 */
	public class PopWin extends PopupWindow {
		public PopWin(Context context, View v) {
			View view = View.inflate(context,
					R.layout.dialog_gridlayout_share, null);
			setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

			setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.me_bg_log));
			setFocusable(true);
			setOutsideTouchable(true);
			setAnimationStyle(R.style.ShareGrowFromBottom);
			setContentView(view);
			showAtLocation(v, Gravity.CENTER, 0, 0);
			dlg_gridview = (MyGridView) view.findViewById(R.id.gridview);
			popupwindows_cancel = (Button) view
					.findViewById(R.id.popupwindows_cancel);
			// Applies the settings to the popup that showAtLocation has already put on screen.
			update();
			dlg_gridview.setAdapter(starAdapter);
			dlg_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions follow the order of icons; each known position shows a
							// toast and closes the popup.
							switch (position) {
							case 0:
								Toast.makeText(getApplicationContext(),
										"分享微信朋友圈", Toast.LENGTH_SHORT)
										.show();
								dismiss();
								break;
							case 1:
								Toast.makeText(getApplicationContext(),
										"分享微信好友", Toast.LENGTH_SHORT).show();
								dismiss();
								break;
							case 2:
								Toast.makeText(getApplicationContext(),
										"分享qq空间", Toast.LENGTH_SHORT).show();
								dismiss();
								break;
							case 3:
								Toast.makeText(getApplicationContext(),
										"分享qq好友", Toast.LENGTH_SHORT).show();
								dismiss();
								break;
							case 4:
								Toast.makeText(getApplicationContext(),
										"分享新浪微博", Toast.LENGTH_SHORT).show();
								dismiss();
								break;
							case 5:
								Toast.makeText(getApplicationContext(),
										"分享Pinterest", Toast.LENGTH_SHORT)
										.show();
								dismiss();
								break;
							default:
								break;
							}
						}
					});
			popupwindows_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	IconsAdapter starAdapter;

	// 点击关注
	private void clickFocu(final MyUser objuser, final MyUser currentuser) {
		Attention att=new Attention();
		att.setBelongId(currentuser.getObjectId());
		att.setToId(objuser.getObjectId());
		att.save(this, new SaveListener() {
			
			@Override
			public void onSuccess() {
				focus_btn.setClickable(false);
				focus_text.setCompoundDrawables(null, null, null, null);
				focus_text.setText("已关注");
				fan_num.setText((fansCount+1)+"粉丝");
			}
			
			@Override
			public void onFailure(int code, String msg) {
				ShowToast("关注失败!");
			}
		});
	}
	@Override
	protected void onPause() {
		// The floating window is detached when leaving the screen and added again by
		// onScrollChanged once scrolling passes the threshold.
		removeSuspend();
		super.onPause();
	}
	/**
	 * Fills the header and details, starts the two count queries and the dynamics load, in that
	 * order.
	 */
	private void updateUser(MyUser user) {
		// An exception in any step skips the later ones, getDynamics() included, and closes the
		// progress dialog.
		try {
			refreshAvatar(user.getHeadPic()); // 设置头像
			tv_name.setText(user.getNickName());
			if (user.getSex() == 1) {
				iv_gender.setImageResource(R.drawable.icon_female);
			} else {
				iv_gender.setImageResource(R.drawable.icon_man);
			}
			intro.setText(user.getPersonalitySign());
			follow_fan_id.setVisibility(View.VISIBLE);
			queryFocuCount(user);
			queryFanCount(user);
			fillDataMaterial(user);
			getDynamics(user);
		} catch (Exception e) {
			cancelProgress03();
		}
	}
	private void fillDataMaterial(MyUser user) {
		// Missing real name shows the "not verified" text; missing age or birthday shows the "not
		// filled" text.
		if (user.getRealName()==null){
			info_name.setText("未认证");
		}else{
			info_name.setText(user.getRealName());
		}
		if (user.getAge()==null){
			info_age.setText("未填写");
		}else{
			info_age.setText(user.getAge()+"岁");	
		}
		if (user.getBirthday()==null){
			info_birthday.setText("未填写");	
		}else{
			info_birthday.setText(user.getBirthday());	
		}
		info_phone.setText(getphonenum(user.getMobilePhoneNumber()));
		// Missing height or weight leaves the layout's existing text in place.
		if (user.getHeight()!=null){
			info_height.setText(user.getHeight()+"cm");	
		}
		if (user.getWeight()!=null){
			info_weight.setText(user.getWeight()+"kg");	
		}
		// Expects "a|b|c", for example "86|60|88" becomes "86cm|60cm|88cm". A value with fewer
		// than two '|' is not shown.
		if (user.getBwh()!=null && user.getBwh().indexOf("|")<user.getBwh().lastIndexOf("|")){
			String bwhstr=user.getBwh();
			int i=bwhstr.indexOf("|");
			int j=bwhstr.lastIndexOf("|");
			String xiong=bwhstr.substring(0, i);
			String yao=bwhstr.substring(i+1,j);
			String bwh=bwhstr.substring(j+1);
			info_bwh.setText(xiong+"cm|"+yao+"cm|"+bwh+"cm");
		}
		
	}
	/**
	 * Keeps the first seven characters and appends four asterisks, so "13812345678" becomes
	 * "1381234****".
	 */
	private String getphonenum(String mobilePhoneNumber) {
		// 号码缺失或过短时无法遮挡，原样返回
		if (mobilePhoneNumber == null || mobilePhoneNumber.length() < 7) {
			return mobilePhoneNumber;
		}
		return mobilePhoneNumber.substring(0, 7)+"****";
	}
	/**
	 * Filled by the count queries and 0 until they succeed; clickFocu derives the new fan count
	 * from fansCount.
	 */
	public int focusCount;
	public int fansCount;
	private void queryFocuCount(MyUser user) {
		BmobQuery<Attention> query= new BmobQuery<Attention>();
		// Counts Attention rows this user created, i.e. people the user follows.
		query.addWhereEqualTo("belongId", user.getObjectId());
		query.count(context, Attention.class, new CountListener() {
			
			@Override
			public void onSuccess(int count) {
				follow_num.setText(count+"关注");
				focusCount=count;
			}
			
			@Override
			public void onFailure(int code, String msg) {
				
			}
		});
	}
	private void queryFanCount(MyUser user) {
		BmobQuery<Attention> query= new BmobQuery<Attention>();
		// Counts Attention rows pointing at this user, i.e. the user's fans.
		query.addWhereEqualTo("toId", user.getObjectId());
		query.count(context, Attention.class, new CountListener() {
			
			@Override
			public void onSuccess(int count) {
				fan_num.setText(count+"粉丝");
				fansCount=count;
			}
			
			@Override
			public void onFailure(int code, String msg) {
				
			}
		});
	}
	private void refreshAvatar(String avatar) {
		// A null or empty address falls back to the bundled default avatar.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, iv_photo,
					ImageLoadOptions.getOptions());
		} else {
			iv_photo.setImageResource(R.drawable.me_avavter);
		}
	}
	
	/**
	 * Loads another person by object id. A hit sets user and the title, fills the page and checks
	 * follow status; no match or an error closes the dialog and leaves the page.
	 */
	private void initOtherMyUserData(String objectid){
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.addWhereEqualTo("objectId", objectid);
		query.findObjects(this, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> users) {
				if(users!= null && users.size()>0){
					user=users.get(0);
					bartitlename=user.getNickName();
					updateUser(user);
					queryIsFocu(user);
				}else{
					ShowLog("onSuccess 查无此人");
					cancelProgress03();
					finish();
				}
			}

			@Override
			public void onError(int code, String msg) {
				ShowLog("onError onError:"+msg);
				cancelProgress03();
				finish();
			}
		});
	}
	/**
	 * Any Attention from the logged-in user to this user marks the button as already followed; the
	 * follow/chat row is shown whether the query succeeds or fails.
	 */
	private void queryIsFocu(MyUser user) {
		BmobQuery<Attention> query= new BmobQuery<Attention>();
		query.addWhereEqualTo("belongId", myUser.getObjectId());
		query.addWhereEqualTo("toId", user.getObjectId());
		query.findObjects(context, new FindListener<Attention>() {

			@Override
			public void onSuccess(List<Attention> attentions) {
			if(attentions!=null&&attentions.size()>0){
				focus_btn.setClickable(false);
				focus_text.setCompoundDrawables(null, null, null, null);
				focus_text.setText("已关注");
			}
			follow_focus_im.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onError(int code, String msg) {
				follow_focus_im.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * ANDs two conditions: users in the dynamic's "likes" relation, and the user with the current
	 * id. A non-empty result means this user already liked it. Errors are ignored.
	 */
	private void queryMyZanStatus(final Dynamic byn,final MyUser currentuser, final View view, final int position) {
		// 1.查询有没有推荐关系
		BmobQuery<MyUser> likeQuery = new BmobQuery<MyUser>();
		likeQuery.addWhereRelatedTo("likes", new BmobPointer(byn));
		// 2.查询是否是这个用户
		BmobQuery<MyUser> userQuery = new BmobQuery<MyUser>();
		userQuery.addWhereEqualTo("objectId", currentuser.getObjectId());
		List<BmobQuery<MyUser>> andQuerys = new ArrayList<BmobQuery<MyUser>>();
		andQuerys.add(likeQuery);
		andQuerys.add(userQuery);
		BmobQuery<MyUser> andQuery = new BmobQuery<MyUser>();
		andQuery.and(andQuerys);
		andQuery.findObjects(context, new FindListener<MyUser>() {

			@Override
			public void onError(int code, String msg) {
			}

			@Override
			public void onSuccess(List<MyUser> objects) {
				if (objects != null && objects.size() > 0) {
					ShowToast("您已经赞过啦!");
				} else {
					//点赞
					onClickLove(byn, currentuser, position);
					// The animation starts alongside the update request, without waiting for its
					// result.
					getEnterAnimtor(view).start();
				}
			}
		});
	}
	/**
	 * Adds the user to the dynamic's likes relation and increments agreeCount on the server. On
	 * success the row shows the dynamic's local count plus one, so 3 becomes 4.
	 */
	private void onClickLove(final Dynamic dynamic,final MyUser currentuser,final int position){
		//创建多对多关系，将当前用户加入点赞
	    BmobRelation relation = new BmobRelation();
		relation.add(currentuser);
	    dynamic.setLikes(relation);
	    dynamic.increment("agreeCount", 1);
	    dynamic.update(this, new UpdateListener() {
	        @Override
	        public void onSuccess() {
	            Log.i("life","多对多关联添加成功");
	            adapter.getItem(position).setAgreeCount(dynamic.getAgreeCount()+1);
	    		adapter.notifyDataSetChanged();
	        }

	        @Override
	        public void onFailure(int code, String msg) {
	            Log.i("life", "多对多关联添加失败");
	        }
	    });
	}
	private AnimatorSet getEnterAnimtor(View target) {
		// Alpha and both scales run together from 0.2 to 1 over 800 ms at a linear pace.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);

		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(800);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);
		return enter;

	}
	/**
	 * 页面回传的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 returns from the detail screen with counts as strings. They are parsed and
		// written to the row at "position", which defaults to 0 when absent.
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode是setResult（）传递过来的值
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String an = data.getStringExtra("agreenum");
				String cn = data.getStringExtra("comentnum");
				int position = data.getIntExtra("position", 0);
				adapter.getItem(position).setAgreeCount(Integer.parseInt(an));
				adapter.getItem(position).setCommentCount(Integer.parseInt(cn));
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
