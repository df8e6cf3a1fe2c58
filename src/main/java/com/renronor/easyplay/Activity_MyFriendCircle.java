/*
 * Shows a feed of Dynamic posts, fifteen per page, newest first, with each post's author loaded
 * alongside, and lets the user publish, open a post or like it. A full load starts in
 * refresh_neardata, which hides the container and shows progress, then getDatas runs getDynamics
 * after 100 ms; pull-to-refresh and load-more call getDynamics directly with curPage reset or
 * advanced. Liking is two steps: queryMyZanStatus asks whether the user is already in the post's
 * likes relation, and only if not does onClickLove add the relation and raise agreeCount while the
 * animation plays. The detail and publish screens report back through onActivityResult under
 * request codes 1 and 2.
 */
package com.renronor.easyplay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.adapter.DynamicAdapter;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.listener.MyOnItemClickListener;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_MyFriendCircle extends BaseActivity implements
		XListView.IXListViewListener , MyOnItemClickListener<Dynamic> {

	private ImageView btn_head_left;
	private TextView tv_title;
	private TextView tv_right;
	private XListView rListView;
	private RelativeLayout container;
	private List<Dynamic> dynamiclist = new ArrayList<Dynamic>();
	private DynamicAdapter adapter;
	private Context context;
	/**
	 * Zero-based page index; getDynamics skips 15 * curPage posts, so page 2 starts at the 31st
	 * post.
	 */
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriendcicle);
		context = Activity_MyFriendCircle.this;
		initView();
		setpagedata();
	}

	private void setpagedata() {
		tv_title.setText("星动态");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发表动态");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Activity_publish_dyn.class);
				// Request code 2; onActivityResult reloads the feed from page 0 when the publish
				// screen returns RESULT_OK.
				startActivityForResult(intent, 2);
			}
		});

		rListView.setPullLoadEnable(true);
		rListView.setXListViewListener(this);
		MyUser user = GetCurrentUser();
		// The adapter gets this activity as its MyOnItemClickListener, so taps on the photo and
		// like views inside a row reach onItemClick below.
		adapter = new DynamicAdapter(context, dynamiclist,this,user);
		rListView.setAdapter(adapter);
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				// List positions are offset by one from the adapter's list; both the post id and
				// the zero-based index are passed so the detail screen can hand back counts for
				// that index under request code 1.
				bundle.putString("dataid", adapter.getDynamics().get(position - 1).getObjectId());
				bundle.putInt("position", position-1);
				Intent intent = new Intent(context,
						Activity_DynamicDetail.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,1);
			}
		});

		refresh_neardata();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		container = (RelativeLayout) findViewById(R.id.container);
		rListView = (XListView) findViewById(R.id.friend_circle_lv);
	}

	private void getDatas() {
		if (HttpsUtil.isConnect(context)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getDynamics();
				}
			}, 100);
		} else {
			cancelProgress();
			container.setVisibility(View.VISIBLE);
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
		}
	}

	private void getDynamics() {
		BmobQuery<Dynamic> query = new BmobQuery<Dynamic>();
		query.order("-createdAt");
		query.setLimit(15);
		// The cutoff is the moment the query is built, so only posts created before that instant
		// are returned.
		BmobDate date = new BmobDate(new Date(System.currentTimeMillis()));
		query.addWhereLessThan("createdAt", date);
		query.setSkip(15 * curPage);
		// Loads the author pointer as a full object, which onItemClick reads for the author's
		// objectId.
		query.include("author");
		query.findObjects(context, new FindListener<Dynamic>() {
			@Override
			public void onSuccess(List<Dynamic> list) {
				cancelProgress();
				container.setVisibility(View.VISIBLE);
				if (list.size() != 0) {
					adapter.setDynamics(list);
					// Fewer than 15 posts, e.g. 9, marks the last page and turns load-more off.
					if (list.size() < 15) {
						rListView.setPullLoadEnable(false);
					}
					onLoad();
				} else {
					ShowToast("暂无更多数据~");
				}
				onLoad();
			}

			@Override
			public void onError(int code, String msg) {
				cancelProgress();
				container.setVisibility(View.VISIBLE);
				onLoad();
			}
		});
	}

	@Override
	public void onItemClick(int position, Dynamic dynamic, View view) {
		switch (view.getId()){
			case R.id.iv_user_photo:
				Intent intent=new Intent(context, Activity_PersonalDetail.class);
				intent.putExtra("objectid", dynamic.getAuthor().getObjectId());
				context.startActivity(intent);
				break;

			case R.id.tv_agreeCount:

				MyUser currentuser = GetCurrentUser();
				queryMyZanStatus(dynamic,currentuser, view, position);

				break;
		}

	}

	@Override
	public void onRefresh() {
		// Refresh clears the list and returns to page 0 with load-more re-enabled before querying.
		if (dynamiclist.size() > 0) {
			dynamiclist.clear();
		}
		curPage = 0;
		rListView.setPullLoadEnable(true);
		if (HttpsUtil.isConnect(context)) {
			getDynamics();
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (HttpsUtil.isConnect(context)) {
			curPage += 1;
			getDynamics();
		} else {
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	private void onLoad() {
		rListView.stopRefresh();
		rListView.stopLoadMore();
		rListView.setRefreshTime(getLastUpdateTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(System.currentTimeMillis());
	}
	
	
	/**
	 * Hides the container and shows progress; the getDynamics() callbacks, or getDatas() when
	 * offline, undo both.
	 */
	public void refresh_neardata() {
		container.setVisibility(View.GONE);
		showProgress(context);
		if (dynamiclist.size() > 0) {
			dynamiclist.clear();
		}
		curPage = 0;
		rListView.setPullLoadEnable(true);
		getDatas();
	}

	private void queryMyZanStatus(final Dynamic dynamic, final MyUser currentuser,
								 final View view, final int position) {
		// ANDs two conditions: users in this post's likes relation, and the user whose objectId is
		// the current user's. A non-empty result means this user has already liked the post.
		BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
		query1.addWhereRelatedTo("likes", new BmobPointer(dynamic));

		BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
		query2.addWhereEqualTo("objectId", currentuser.getObjectId());

		List<BmobQuery<MyUser>> andQuerys = new ArrayList<BmobQuery<MyUser>>();
		andQuerys.add(query1);
		andQuerys.add(query2);

		BmobQuery<MyUser> query4 = new BmobQuery<MyUser>();
		query4.and(andQuerys);
		query4.findObjects(context, new FindListener<MyUser>() {

			@Override
			public void onSuccess(List<MyUser> users) {

				if (users != null && users.size() > 0) {
					ShowToast("您已经赞过啦!");
				} else {
					// The update request and the animation start together; the animation does not
					// wait for the server's answer.
					onClickLove(dynamic, currentuser, position);

					// 点赞动画
					Animator enter = getEnterAnimtor(view);
					enter.start();
				}

			}

			@Override
			public void onError(int code, String msg) {

			}
		});
	}

	// 加入多对多关联
	private void onClickLove(final Dynamic dynamic, MyUser currentuser,
							 final int position) {
		// The relation adds the current user to likes while increment raises agreeCount by one on
		// the server in the same update.
		BmobRelation relation = new BmobRelation();
		relation.add(currentuser);
		dynamic.setLikes(relation);
		dynamic.increment("agreeCount",1);
		dynamic.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				Log.i("life", "多对多关联添加成功");
				// Shows the new count locally without reloading the list, e.g. a count of 4 is
				// shown as 5.
				adapter.getItem(position).setAgreeCount(dynamic.getAgreeCount() + 1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.i("life", "多对多关联添加失败");
			}
		});
	}

	// 点赞动画
	private AnimatorSet getEnterAnimtor(View target) {
		// Opacity and both scale axes grow from 0.2 to 1 together over 1000 ms at a constant rate,
		// so the like view appears to pop in.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f,
				1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X,
				0.2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y,
				0.2f, 1f);

		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(1000);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);

		return enter;
	}

	/**
	 * 从详情页或发表动态页返回过来
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
		// Both cases act only when the started screen returned RESULT_OK.
		switch (requestCode) {
			case 1:
				// The detail screen returns both counts as strings, which are parsed to ints;
				// position defaults to 0 when the extra is absent.
				String agreeNum=data.getStringExtra("agreenum");
				String commentNum=data.getStringExtra("comentnum");
				int position=data.getIntExtra("position", 0);
				adapter.getItem(position).setAgreeCount(Integer.parseInt(agreeNum));
				adapter.getItem(position).setCommentCount(Integer.parseInt(commentNum));
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// A new post was published, so the whole feed is reloaded from page 0.
				refresh_neardata();
				break;
			default:
				break;
			}

		}
	}



}
