/*
 * Shows one photo post, a Dynamic record from the Bmob backend, with its author, photos, like
 * count and comments, and lets the logged-in user comment on it and like it. onCreate finds the
 * views. setpagedata then wires up the comment box and list and calls refresh_data, which starts
 * two loads side by side: the post fetch, run 400 ms later and only when a connection is
 * available, and the comment query. Once the post arrives, its photos are laid out in rows of up
 * to three, and the user's like status is checked to decide whether the like button gets a click
 * handler. A successful comment or like sets IsUpdate, so the back button returns the new counts
 * and the list position to the caller.
 */
package com.renronor.easyplay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.adapter.CommentAdapter;
import com.renronor.easyplay.bean.Comment;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.listener.MyOnItemClickListener;
import com.renronor.easyplay.utils.CollectionUtils;
import com.renronor.easyplay.utils.DensityUtil;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.renronor.easyplay.utils.ToolString;
import com.renronor.easyplay.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情页面
 * 
 */
public class Activity_DynamicDetail extends BaseActivity implements MyOnItemClickListener<Comment>{
	private Context context;
	private TextView tv_title;
	private ImageView btn_head_left;
	private CommentAdapter adapter;
	private TextView mName, mSex;
	private TextView mData, mContent, mAgreenum, mComment;
	private ImageView mtv_agreepic;
	private LinearLayout mPic_container, mZan;
	private LinearLayout tv_agreeCount;
	private ImageView avatar;
	private ScrollView sv;
	/**
	 * Logged-in user, read once in setpagedata; when it is null, commenting and the like-status
	 * check are both skipped.
	 */
	private MyUser myUser;
	/**
	 * Photo URLs of the loaded post, handed to the gallery by MyOnClick; null until
	 * getDynamicsDetail succeeds.
	 */
	private ArrayList<String> uriList;
	/**
	 * objectId of the post, taken from the "dataid" extra; every query and update in this screen
	 * targets it.
	 */
	private String dynobjid;
	/**
	 * Starts empty and is passed to CommentAdapter; after that, the adapter's own setComments and
	 * addCommentToAfter manage the shown comments.
	 */
	private List<Comment> commentlist=new ArrayList<Comment>();
	private EditText et_content;
	private Button btn_comment;
	/**
	 * Full post as returned by getDynamicsDetail; updateCommentCount bumps its commentCount
	 * locally so the shown number follows the server increment.
	 */
	private Dynamic Dyntttt;
	private MyListView lv_comment_list;
	/**
	 * Becomes true after a comment-count or like update succeeds; only then does the back button
	 * hand results to the caller.
	 */
	boolean IsUpdate = false;
	
	
	
	
	/**
	 * The starting intent must carry extras with an int "position" and a String "dataid"; initView
	 * runs before setpagedata because setpagedata uses the views it finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicdetail);
		context=this;
		initView();
		tv_title.setText("照片详情");
		btn_head_left.setVisibility(View.VISIBLE);
		// Final so the back-button listener can send the same list position back to the caller.
		final int position=getIntent().getExtras().getInt("position");
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no successful update, the activity just finishes without setting a result.
				if(IsUpdate){
					Intent intent=new Intent();
					intent.putExtra("position", position);//返回位置
					// Sends the TextViews' current text, such as "6" after one like on a post that
					// had 5, rather than a number.
					intent.putExtra("agreenum", mAgreenum.getText());//点赞数量
					intent.putExtra("comentnum", mComment.getText());//评论数量
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		setpagedata();
	}

	/**
	 * Wires the comment button and the comment list, then starts the first load through
	 * refresh_data.
	 */
	private void setpagedata() {
		myUser = GetCurrentUser();
		dynobjid=getIntent().getStringExtra("dataid");
		
		btn_comment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Trimmed text, so input made only of spaces counts as blank and gets the error
				// toast.
				final String content=et_content.getText().toString().trim();
				hideSoftInputView();
				// The box is cleared and the keyboard hidden before validation, so rejected input
				// is also discarded.
				et_content.setText("");
				if(ToolString.isNoBlankAndNoNull(content)){
					publishComment(content);		
				}else{
					ShowToast(R.string.toast_error_comment_null);
				}
			}
		});
		// The activity passes itself as the MyOnItemClickListener, so taps on a comment's avatar
		// reach onItemClick below.
		adapter = new CommentAdapter(context,commentlist,this);
		lv_comment_list.setAdapter(adapter);
		lv_comment_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
						Activity_PersonalDetail.class);
				// The adapter's own list is read, not commentlist, since setComments may have
				// replaced it; this needs the "user" include from getcommentdata.
				intent.putExtra("objectid", adapter.getComments().get(position).getUser().getObjectId());
				startActivity(intent);
			}
		});
		refresh_data();
	
	}

	//发布一条评论
	protected void publishComment(final  String content) {
		// Without a logged-in user the call does nothing: no save and no toast.
		if(myUser != null){
			// A Dynamic holding only the objectId is enough to act as a pointer from the comment
			// to this post.
			final Dynamic Dyn=new Dynamic();
			Dyn.setObjectId(dynobjid);
			final Comment com1=new Comment();
			com1.setCommentContent(content);
			com1.setUser(myUser);
			com1.setDyn(Dyn);
			// The comment count is raised only after the save succeeds, so a failed save changes
			// neither the server count nor the screen.
			com1.save(this, new SaveListener() {
				@Override
				public void onSuccess() {
					// Adds the new comment at the end locally, in step with the createdAt
					// ascending order of getcommentdata, rather than reloading the list.
					adapter.addCommentToAfter(com1);
					updateCommentCount();
				}
				@Override
				public void onFailure(int code, String msg) {
					ShowToast("评论失败!");
				}
			});
		}	
	}
	
	//更新评论数
			protected void updateCommentCount() {
				// Updates only the commentCount field of the post with objectId dynobjid, using a
				// server-side increment so concurrent comments are not lost.
				Dynamic dynamic = new Dynamic();
				dynamic.setObjectId(dynobjid); //设置id，即要给哪条数据更新
				dynamic.increment("commentCount",1);
				dynamic.update(this, new UpdateListener() {
					
					@Override
					public void onSuccess() {
						Log.i("bmob", "更新成功：");
						// The local copy is bumped by one in step with the server: a post loaded
						// with 3 comments shows 4.
						Dyntttt.setCommentCount(Dyntttt.getCommentCount()+1);
						mComment.setText(""+Dyntttt.getCommentCount());
						IsUpdate=true;
					}
					
					@Override
					public void onFailure(int code, String msg) {
						Log.i("bmob", "更新失败");
					}
				});

			}
			   
	
	//查询评论的list
	private void getcommentdata() {
		
		// Loads the comments whose "dyn" pointer is this post.
		BmobQuery<Comment> query=new BmobQuery<Comment>();
		Dynamic dyn=new Dynamic();
		dyn.setObjectId(dynobjid);
		query.addWhereEqualTo("dyn", new BmobPointer(dyn));		
		// Filling in each comment's user lets the list show the author and lets taps read
		// getUser().getObjectId().
		query.include("user");
		// Ascending by creation time, so the oldest comment comes first and new ones belong at the
		// end.
		query.order("createdAt");
		query.findObjects(this, new FindListener<Comment>() {
			@Override
			public void onSuccess(List<Comment> object) {
				// An empty or null result leaves the adapter's current list as it is; errors are
				// ignored the same way.
				if (CollectionUtils.isNotNull(object)&&object.size()>0) {
					adapter.setComments(object);
				}
			}
			@Override
			public void onError(int code, String msg) {
				
			}
		});
	}
	

	/**
	 * Finds the top-bar, comment-box and comment-list views, then the header views of the post.
	 */
	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_head_left=(ImageView) findViewById(R.id.btn_head_left);
		sv = (ScrollView) findViewById(R.id.sv);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		lv_comment_list = (MyListView) findViewById(R.id.lv_comment_list);
		
		initHeaderDynView();
	}
	
	/**
	 * mZan and tv_agreeCount both point to the same R.id.tv_agreeCount layout; tv_agreeCount is
	 * the one that gets the like click handler.
	 */
	private void initHeaderDynView() {
		avatar = (ImageView) findViewById(R.id.iv_user_photo);
		mName = (TextView) findViewById(R.id.tv_user_name);
		mSex = (TextView) findViewById(R.id.tv_user_gender);
		mData = (TextView) findViewById(R.id.tv_date);
		mContent = (TextView) findViewById(R.id.tv_content);
		mPic_container = (LinearLayout) findViewById(R.id.ll_pic_container);
		mZan = (LinearLayout) findViewById(R.id.tv_agreeCount);
		mAgreenum = (TextView) findViewById(R.id.tv_agreenum);
		mtv_agreepic = (ImageView) findViewById(R.id.tv_agreepic);
		mComment = (TextView) findViewById(R.id.tv_commentCount);
		tv_agreeCount = (LinearLayout) findViewById(R.id.tv_agreeCount);

	}

	
	/**
	 * Fetches the post 400 ms after the call when a connection is present; with no connection it
	 * closes the progress dialog that refresh_data opened and shows a toast.
	 */
	private void getphotoDatas() {
		if (HttpsUtil.isConnect(context)) {
			Handler handler = new Handler();
			// The Handler is created on the thread running this method and posts the fetch back to
			// that same thread.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getDynamicsDetail();
				}
			}, 400);
		} else {
			cancelProgress();
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
		}
	
	}

	
	/**
	 * Fetches the post by objectId and fills the header; either outcome dismisses the progress
	 * dialog.
	 */
	protected void getDynamicsDetail() {
		BmobQuery<Dynamic> query = new BmobQuery<Dynamic>();
		// Includes the author so getAuthor() returns a filled user, whose head picture, nickname
		// and sex are read below.
		query.include("author");
	query.getObject(this,dynobjid,new GetListener<Dynamic>() {

			@Override
			public void onSuccess(Dynamic object) {
				BaseActivity.cancelProgress();
				// The scroll view hidden in refresh_data is shown again, even if the object turns
				// out to be null.
				sv.setVisibility(View.VISIBLE);
				if(object!=null){
				     Dyntttt=object;
			 String avatarpic = object.getAuthor().getHeadPic();
			// A null or empty head-picture URL falls back to the bundled default avatar.
			if (avatarpic != null && !avatarpic.equals("")) {
				ImageLoader.getInstance().displayImage(avatarpic, avatar,
						ImageLoadOptions.getOptions());
				} else {
				avatar.setImageResource(R.drawable.me_avavter);
			
		}
				mName.setText(object.getAuthor().getNickName());
				mData.setText(object.getCreatedAt());
				mContent.setText(object.getContent());
				mAgreenum.setText(""+object.getAgreeCount());
				mComment.setText(""+object.getCommentCount());
				// Sex value 1 gets the female icon; every other value, 0 included, gets the male
				// icon.
				if(object.getAuthor().getSex()==1){
					mSex.setBackgroundResource(R.drawable.icon_female);
				}else{
					mSex.setBackgroundResource(R.drawable.icon_man);
				}

				// uriList keeps this same list for MyOnClick to hand to the gallery. It is set
				// before addContainer, so every photo that can be tapped already has data.
				uriList = object.getPhotoList();
				addContainer(object.getPhotoList(), mPic_container);
				// Runs only after the dynamic has loaded, because the query points at it, and only
				// for a logged-in user, whose like it checks.
				if(myUser!=null){
					queryMyZanStatus(object,myUser);
				}
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// The progress dialog has to be dismissed before finish(); the screen closes when
				// the post cannot be loaded.
				BaseActivity.cancelProgress();
                 finish();
			}
		});

	
		
	}
	
	//检查赞的状态
	private void queryMyZanStatus(final Dynamic byn,final MyUser currentuser) {
		// Checks whether the current user is in the post's "likes" relation by ANDing two
		// conditions: users related to this post, and objectId equal to the current user's.
		BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
		query1.addWhereRelatedTo("likes", new BmobPointer(byn));

		BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
		query2.addWhereEqualTo("objectId", currentuser.getObjectId()); // currentuser是当前登录的用户

		List<BmobQuery<MyUser>> andQuerys = new ArrayList<BmobQuery<MyUser>>(); // 用作条件的集合
		andQuerys.add(query1);
		andQuerys.add(query2);
		BmobQuery<MyUser> query4 = new BmobQuery<MyUser>(); // 创建一个新的查询条件，组装查询条件，用and连接
		query4.and(andQuerys);
		query4.findObjects(context, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> object) {
				// Any match means the user already liked the post: the filled icon is shown and no
				// click handler is attached, so the like button does nothing.
				if (object != null&&object.size()>0) {
					mtv_agreepic.setImageResource(R.drawable.btn_praise_enable);
				} else {
					// 当前用户未点赞，允许点赞
					mtv_agreepic.setImageResource(R.drawable.btn_praise);
				
						// The handler is attached only when the user has not liked the post; each
						// tap sends the like request and plays the icon animation straight away,
						// whatever the result.
						tv_agreeCount.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								onClickLove(byn,currentuser);
								AnimatorSet eanimatorSet = getEnterAnimtor(mtv_agreepic);
								eanimatorSet.start();
								
							}
						});
					}
			}

			@Override
			public void onError(int code, String msg) {
				// On a query error the empty icon is shown but no click handler is set, so the
				// like cannot be given until the screen is reloaded.
				mtv_agreepic.setImageResource(R.drawable.btn_praise);
			}
		});
	}

	// 点赞按钮事件
	private void onClickLove(final Dynamic dynamic,final MyUser currentuser) {
		//注意-多对多
		BmobRelation relation=new BmobRelation();
		//将当前用户添加到多对多关联中
		relation.add(currentuser);
		//多对多关联指向动态的`likes`字段
		dynamic.setLikes(relation);
		//将本集合中指定键自增1，
	 dynamic.increment("agreeCount",1);
		// Adding the user to the likes relation and the server-side agreeCount increment go in one
		// update. Further taps are blocked until it answers; a failure is shown and lets the user
		// tap again.
		tv_agreeCount.setClickable(false);
		// The same Dynamic object loaded in getDynamicsDetail is sent back with only the relation
		// and the increment added.
		dynamic.update(this, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				Log.i("life","多对多关联添加成功");
				mtv_agreepic.setImageResource(R.drawable.btn_praise_enable);
				// The shown count is the loaded agreeCount plus one: for example 5 becomes "6".
				mAgreenum.setText(""+(dynamic.getAgreeCount()+1));
				IsUpdate=true;
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.i("life","多对多关联添加失败");
				ShowToast("点赞失败!");
				tv_agreeCount.setClickable(true);
			}
		});
	}
	
	// 动画
	private AnimatorSet getEnterAnimtor(View target) {
		// Alpha and scale go from 0.2 to 1 together over 800 ms at a steady rate, so the icon
		// grows and fades in from a fifth of its size.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.2f,
				1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.2f,
				1f);

		AnimatorSet enter = new AnimatorSet();

		enter.setDuration(800);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);
		return enter;
	}
	
	// 各种图片显示布局
	protected void addContainer(List<String> photoList,
			LinearLayout container) {
		// Old rows are removed first, so a second call replaces the photos instead of adding to
		// them.
		container.removeAllViews();
		// 10 dp converted to pixels for the current screen, used as the top margin that separates
		// the second row.
		int wh = DensityUtil.dip2px(context, 10);
		if (CollectionUtils.isNotNull(photoList)) {

			// One to three photos fill a single row from the left. Four to six photos fill the
			// first row with three and put the rest in a second row; null or empty lists add no
			// rows.
			final int num = photoList.size();
			View row1;
			View row2;
			LinearLayout.LayoutParams params;
			if (num > 0 && num <= 3) {
				row1 = View.inflate(context, R.layout.dynamic_img_row, null);
				container.addView(row1);
				switch (num) {
				case 1:
					ImageView image1 = (ImageView) row1.findViewById(R.id.iv_1);
					// num is 1 in this case, so this tag is 1, following the same 1-based scheme
					// as the other cases.
					image1.setTag(num);
					image1.setOnClickListener(new MyOnClick());
					image1.setVisibility(View.VISIBLE);
					
					// Each photo shows the ic_empty drawable from MyApplication's options while
					// loading; the listener only calls its super method.
					ImageLoader.getInstance().displayImage(photoList.get(0), image1,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				case 2:
					ImageView image1_2 = (ImageView) row1
							.findViewById(R.id.iv_1);
					image1_2.setTag(1);
					image1_2.setOnClickListener(new MyOnClick());
					image1_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(0), image1_2,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image2 = (ImageView) row1.findViewById(R.id.iv_2);
					image2.setTag(2);
					image2.setOnClickListener(new MyOnClick());
					image2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(1), image2,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				case 3:
					ImageView image1_3 = (ImageView) row1
							.findViewById(R.id.iv_1);
					image1_3.setTag(1);
					image1_3.setOnClickListener(new MyOnClick());
					image1_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(0), image1_3,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image2_3 = (ImageView) row1
							.findViewById(R.id.iv_2);
					image2_3.setTag(2);
					image2_3.setOnClickListener(new MyOnClick());
					image2_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(1), image2_3,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image3_3 = (ImageView) row1
							.findViewById(R.id.iv_3);
					image3_3.setTag(3);
					image3_3.setOnClickListener(new MyOnClick());
					image3_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(2), image3_3,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				default:
					break;
				}
			}

			// Four to six photos: two rows from the same layout, the second pushed down by the wh
			// margin.
			if (num > 3 && num >= 4 && num <= 6) {
				row1 = View.inflate(context, R.layout.dynamic_img_row, null);
				row2 = View.inflate(context, R.layout.dynamic_img_row, null);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, wh, 0, 0);

				container.addView(row1);
				container.addView(row2, params);
				switch (num) {
				case 4:
					ImageView image1_4 = (ImageView) row1.findViewById(R.id.iv_1);
					image1_4.setTag(1);
					image1_4.setOnClickListener(new MyOnClick());
					image1_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(0), image1_4,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image2_4 = (ImageView) row1.findViewById(R.id.iv_2);
					image2_4.setTag(2);
					image2_4.setOnClickListener(new MyOnClick());
					image2_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(1), image2_4,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image3_4 = (ImageView) row1.findViewById(R.id.iv_3);
					image3_4.setTag(3);
					image3_4.setOnClickListener(new MyOnClick());
					image3_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(2), image3_4,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					// The fourth photo goes in the first slot of the second row, and so on: photo
					// index 3 maps to row2's iv_1 with tag 4.
					ImageView image4_4 = (ImageView) row2.findViewById(R.id.iv_1);
					image4_4.setTag(4);
					image4_4.setOnClickListener(new MyOnClick());
					image4_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(3), image4_4,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				case 5:
					ImageView image1_5 = (ImageView) row1.findViewById(R.id.iv_1);
					image1_5.setTag(1);
					image1_5.setOnClickListener(new MyOnClick());
					image1_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(0), image1_5,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image2_5 = (ImageView) row1.findViewById(R.id.iv_2);
					image2_5.setTag(2);
					image2_5.setOnClickListener(new MyOnClick());
					image2_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(1), image2_5,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image3_5 = (ImageView) row1.findViewById(R.id.iv_3);
					image3_5.setTag(3);
					image3_5.setOnClickListener(new MyOnClick());
					image3_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(2), image3_5,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image4_5 = (ImageView) row2.findViewById(R.id.iv_1);
					image4_5.setTag(4);
					image4_5.setOnClickListener(new MyOnClick());
					image4_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(3), image4_5,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image5_5 = (ImageView) row2.findViewById(R.id.iv_2);
					image5_5.setTag(5);
					image5_5.setOnClickListener(new MyOnClick());
					image5_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(4), image5_5,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				case 6:
					ImageView image1_6 = (ImageView) row1.findViewById(R.id.iv_1);
					image1_6.setTag(1);
					image1_6.setOnClickListener(new MyOnClick());
					image1_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(0), image1_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image2_6 = (ImageView) row1.findViewById(R.id.iv_2);
					image2_6.setTag(2);
					image2_6.setOnClickListener(new MyOnClick());
					image2_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(1), image2_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image3_6 = (ImageView) row1.findViewById(R.id.iv_3);
					image3_6.setTag(3);
					image3_6.setOnClickListener(new MyOnClick());
					image3_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(2), image3_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image4_6 = (ImageView) row2.findViewById(R.id.iv_1);
					image4_6.setTag(4);
					image4_6.setOnClickListener(new MyOnClick());
					image4_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(3), image4_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image5_6 = (ImageView) row2.findViewById(R.id.iv_2);
					image5_6.setTag(5);
					image5_6.setOnClickListener(new MyOnClick());
					image5_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(4), image5_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					ImageView image6_6 = (ImageView) row2.findViewById(R.id.iv_3);
					image6_6.setTag(6);
					image6_6.setOnClickListener(new MyOnClick());
					image6_6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoList.get(5), image6_6,
							MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							});
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Opens the gallery at the tapped photo. The tag is the photo's 1-based place in the list:
	 * tapping the third photo sends pageIndex 3 with the full uriList.
	 */
	private class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			// The cast works because addContainer stores an Integer tag on each clickable photo.
			bundle.putInt("pageIndex", (Integer) view.getTag());
			bundle.putStringArrayList("data", uriList);
			Intent intent = new Intent(context, GalleryActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}

	}
	
	
	
	
	/**
	 * Hides the content and shows a progress dialog, then starts both loads at once; the dialog is
	 * dismissed by getDynamicsDetail or by the offline branch of getphotoDatas.
	 */
	public void refresh_data() {
		sv.setVisibility(View.GONE);
		showProgress(context);
		getphotoDatas(); // 照片数据
		getcommentdata();	 //评论数据
	}

	@Override
	public void onItemClick(int position, Comment data, View view) {
		switch (view.getId()) {

		case R.id.iv_comment_logo:
			Intent intent = new Intent(context, Activity_PersonalDetail.class);
			intent.putExtra("objectid", data.getUser().getObjectId());
			startActivity(intent);
			break;
		default:
			break;
		}
		
		
	}

}
