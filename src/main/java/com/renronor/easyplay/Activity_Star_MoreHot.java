/*
 * Lists users from the Bmob backend ten at a time, optionally filtered by a star level taken from
 * the "starLevel" intent extra or from a popup menu. onCreate reads the level and sets the title,
 * and setpagedata wires the list. refresh_hotdata then resets to page 0, shows progress, clears
 * the rows and lets getDatas run getHotStarData after 200 ms. The query appends each page to
 * hotStarlist, the list the adapter was built on, and a short page turns off load more. curPage
 * and selectStarLevel are shared by refresh, load more and the menu, so each path sets them before
 * it queries.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.adapter.HotStarListAdapter;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Activity_Star_MoreHot extends BaseActivity implements XListView.IXListViewListener , View.OnClickListener
{
	private TextView tv_title;
	private ImageView btn_head_left,btn_head_right;
	private RelativeLayout container,rela_toplay;
	private XListView rListView;
	private HotStarListAdapter hotStaradapter;
	private List<MyUser> hotStarlist = new ArrayList<MyUser>();
	/**
	 * Zero-based page index; the query skips curPage * 10 rows.
	 */
	private int curPage = 0;
	private Context context;
	private PopupWindow mPopupWindow;
	MyUser myUser;
    LinearLayout menu_mingxing,menu_mote,menu_newstar;
	/**
	 * 0 means no level filter; 1, 2 and 3 each pick one level and match the titles set in onCreate
	 * and onClick.
	 */
	Integer selectStarLevel = 0;
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_morehot);
		initView();
		context = this;
		selectStarLevel = getIntent().getIntExtra("starLevel", 0);
		if(selectStarLevel==0){
			tv_title.setText("热门星秀");
		}
		else if(selectStarLevel==1){
			tv_title.setText("新秀");
		}
		else if(selectStarLevel==2){
			tv_title.setText("模特");
		}
		else if(selectStarLevel==3){
			tv_title.setText("明星");
		}
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setImageResource(R.drawable.abc_ic_menu_share_mtrl_alpha);
		btn_head_right.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showPopUp();
			}
		});
		setpagedata();
	}
	
	private void setpagedata() 
	{
		rListView.setPullLoadEnable(true);
		rListView.setXListViewListener(this);
		hotStaradapter = new HotStarListAdapter(context,hotStarlist);
		rListView.setAdapter(hotStaradapter);
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions are offset by one row ahead of the data, so position 1 reads
				// hotStarlist.get(0).
				MyUser us = hotStarlist.get(position-1);
				 Intent intent = new Intent(context,Activity_PersonalDetail.class);
				 intent.putExtra("objectid", us.getObjectId());
				 startActivity(intent);
			}
		});
		refresh_hotdata();
	}
	private void initView()
	{
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_head_left = (ImageView)findViewById(R.id.btn_head_left);
		btn_head_right = (ImageView)findViewById(R.id.btn_head_right);
		rListView = (XListView)findViewById(R.id.lv_hot);
		container=(RelativeLayout) findViewById(R.id.container);	
		rela_toplay = (RelativeLayout)findViewById(R.id.rela_toplay);
	}
	//刷新，更新
		@Override
		public void onRefresh() 
		{
			// Re-enabled because an earlier short page may have turned load more off.
			rListView.setPullLoadEnable(true);
			curPage = 0;
			// Clearing and notifying first makes the old rows disappear at once; unlike
			// refresh_hotdata, this path queries without the delay or the progress dialog.
			if(hotStarlist.size()>0){
				hotStarlist.clear();
				hotStaradapter.notifyDataSetChanged();	
			}
			if(HttpsUtil.isConnect(context)) {
				getHotStarData();
			}else{
				Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
				container.setVisibility(View.GONE);
				onLoad();
			}
		}

		//加载更多
		@Override
		public void onLoadMore()
		{
			if(HttpsUtil.isConnect(context)) 
			{
				// The page is advanced before the query; onError steps it back.
				curPage++;
				getHotStarData();
			}else
			{
				Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
				onLoad();
			}	
		}
		private void onLoad() {
			rListView.stopRefresh();
			rListView.stopLoadMore();
			//记录刷新的时间
			rListView.setRefreshTime(getLastUpdateTime());
		}

		// 记录最后一次刷新的时间
		private String getLastUpdateTime() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			return sdf.format(System.currentTimeMillis());
		}
		//分页获取
		public void refresh_hotdata()
		{
			curPage = 0;
			// The container stays hidden until the query answers.
			container.setVisibility(View.GONE);
			showProgress(context);
			if(hotStarlist.size()>0){
				hotStarlist.clear();
				hotStaradapter.notifyDataSetChanged();	
			}
			getDatas();
		}
		 private void getDatas()
		 {
			// new Handler() here is bound to the UI thread's looper, so getHotStarData runs on
			// that thread 200 ms later.
			if(HttpsUtil.isConnect(context)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						getHotStarData();
					}
				}, 200);
			}else{
				Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
				// Offline, the progress is cancelled and the container shown again here, since no
				// query callback will do it.
				cancelProgress();
				container.setVisibility(View.VISIBLE);
			}
		 }
	private void getHotStarData() 
	{
		myUser = GetCurrentUser();
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		if(selectStarLevel!=0){  //选择展示类型
			query.addWhereEqualTo("starLevel", selectStarLevel);
		}
		// With limit 10 and skip curPage * 10, curPage 2 asks for rows 21 to 30 of the result.
		query.setLimit(10);
		query.setSkip(curPage * 10);	
		query.addWhereExists("headPic");//有头像框的人
		// Sorts by starLevel in descending order, so with no level filter the highest levels come
		// first.
		query.order("-starLevel");//-号代表从高往低 
		// Leaves out the record with the same objectId as myUser, so the signed-in user is not
		// listed.
		query.addWhereNotEqualTo("objectId", myUser.getObjectId());        //自己
		query.findObjects(context, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> list) 
			{
				cancelProgress();
				container.setVisibility(View.VISIBLE);
				if (list != null && list.size() > 0) 
				{
					hotStarlist.addAll(list);
					hotStaradapter.notifyDataSetChanged();
					// A page of fewer than 10 is taken as the last one; an empty page adds nothing
					// and leaves load more as it was.
					if(list.size()<10)
					{
						rListView.setPullLoadEnable(false);	
					}
				}
				onLoad();
			}
			@Override
			public void onError(int code, String msg)
			{
				cancelProgress();
				container.setVisibility(View.VISIBLE);
				// A failed page is asked for again by the next load more.
				if(curPage>0)
				{
					curPage--;
				}
				onLoad();
			}
		});
	}
	private void showPopUp()
	{
		// Acts as a toggle: a call while the popup is showing only dismisses it.
		if (mPopupWindow != null && mPopupWindow.isShowing())
	    {
	      mPopupWindow.dismiss();
	      return;
	    }

	    // The popup is built once and reused, and its three menu items route clicks to this
	    // activity's onClick.
	    if (mPopupWindow == null)
	    {
	      View view = getLayoutInflater().inflate(R.layout.menu_starlevel_layout, null);
	      mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	      mPopupWindow.setFocusable(false);
	      mPopupWindow.setOutsideTouchable(true);
	      // Older Android versions dismiss an outside-touchable popup on an outside tap only when
	      // it has a background drawable.
	      mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	      menu_mingxing=(LinearLayout) view.findViewById(R.id.menu_mingxing); 
	      menu_mote = (LinearLayout) view.findViewById(R.id.menu_mote);
	      menu_newstar = (LinearLayout) view.findViewById(R.id.menu_newstar);
	      menu_mingxing.setOnClickListener(this);
	      menu_mote.setOnClickListener(this);
	      menu_newstar.setOnClickListener(this);
	    }
	    this.mPopupWindow.showAsDropDown(rela_toplay, W-mPopupWindow.getWidth(),0);
	}
	@Override
	public void onClick(View v) 
	{
		rListView.setPullLoadEnable(true);
		// Each menu item calls showPopUp first, which dismisses the open popup, then sets the
		// level and reloads from page 0.
		switch (v.getId()) 
		{
		case R.id.menu_mingxing:
			showPopUp();
			selectStarLevel=3;
			tv_title.setText("明星");
			refresh_hotdata();
			break;
		case R.id.menu_mote:
			showPopUp();
			selectStarLevel=2;
			tv_title.setText("模特");
			refresh_hotdata();
			break;
		case R.id.menu_newstar:
			showPopUp();
			selectStarLevel=1;
			tv_title.setText("新秀");
			refresh_hotdata();
			break;
		default:
			break;
		}
		
		
	}
}
