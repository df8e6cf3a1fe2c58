/*
 * Builds the home star tab from three parts: a six-icon shortcut grid, an auto-scrolling image
 * gallery, and a grid of up to nine user profiles fetched from Bmob. onCreateView calls initview
 * to look up views and attach the fixed listeners, then setpagedata to build the adapters and
 * start the gallery; setpagedata ends by calling getDatas. getDatas checks connectivity and either
 * schedules the query or shows the load-failure view. The query callbacks switch between the user
 * grid and that failure view, and tapping the failure view retries. onPause and onResume stop and
 * restart the gallery timer.
 */
package com.renronor.easyplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.Activity_Joinaudition;
import com.renronor.easyplay.Activity_PersonalDetail;
import com.renronor.easyplay.Activity_Star_MoreHot;
import com.renronor.easyplay.R;
import com.renronor.easyplay.adapter.StarIconsAdapter;
import com.renronor.easyplay.adapter.StarPageUserAdapter;
import com.renronor.easyplay.bean.IconStarItem;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.view.MyGridView;
import com.renronor.easyplay.view.MyPagerGalleryView;
import com.renronor.easyplay.view.MyPagerGalleryView.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class MainTab_star extends BaseFragment {

	private View  home_star;
	private TextView tv_title;
	private Context context;
	private MyGridView gridview_top;
	private RelativeLayout rl_more;
	private LinearLayout view_home_load_fail,ll_lay;
	private ImageView suggest_image;
	/**
	 * Built in setpagedata by pairing icons and textResources by index, looping over icons.length.
	 * textResources must be at least as long, or the loop throws ArrayIndexOutOfBoundsException.
	 * The resulting positions 0 to 5 are the cases handled in the top grid's click switch.
	 */
	List<IconStarItem> iconList;
	//定义数组来存放Button的图片    
    private int[] icons={R.drawable.icon_selector_star,R.drawable.icon_selector_model,R.drawable.icon_selector_newshow,
			R.drawable.icon_selector_addi,R.drawable.icon_selector_join,R.drawable.icon_selector_more};    
   //定义数组来存放按钮上的文字
    private int[] textResources={R.string.icon_star,R.string.icon_model,
    		R.string.icon_new_star,R.string.icon_auditions,R.string.icon_join,R.string.icon_more};    
	public MyGridView gridview_bottom;
	/**
	 * Receives starList once, by reference. The list is never replaced, only cleared and refilled,
	 * so the adapter always sees the current data after notifyDataSetChanged.
	 */
	StarPageUserAdapter useradapter;
	//数据
	List<MyUser> starList = new ArrayList<MyUser>();
	private MyPagerGalleryView gallery;
	private LinearLayout ovalLayout;// 指示器的布局    
	private TextView adgallerytxt;// viewpager列表底部文字描述    
	/**
	 * Gallery images, paired by index with the captions in txtViewpager, which has the same length
	 * of six.
	 */
	private  int[] imageId=    {
		R.drawable.a11,
		R.drawable.a16,
		R.drawable.a2,
		R.drawable.a13,
		R.drawable.a8,
		R.drawable.a6};
	private String[] txtViewpager={"XDD","XDD","XDD","XDD","XDD","XDD"};
    	private PopupWindow mPopupWindow;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		home_star = inflater.inflate(R.layout.main_tab_star, container, false);
		context = getActivity();
		initview();
		setpagedata();
		return home_star;
	}
	
	private void setpagedata() {
		tv_title.setText(R.string.app_name);
		iconList = new ArrayList<IconStarItem>();
		for(int i = 0;i<icons.length;i++){
			IconStarItem item = new IconStarItem(icons[i],textResources[i]);
			iconList.add(item);
		}
		StarIconsAdapter starAdapter = new StarIconsAdapter(context, iconList);
		gridview_top.setAdapter(starAdapter);
		gridview_top.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions 0, 1 and 2 open the same list screen with starLevel 3, 2 and 1
				// respectively. Positions 3, 4 and 5 all open the audition screen.
				switch (position) {
				case 0:
					Intent in = new Intent(context, Activity_Star_MoreHot.class);
					in.putExtra("starLevel", 3);
					MainTab_star.this.startActivity(in);
					break;
				case 1:
					Intent in1 = new Intent(context, Activity_Star_MoreHot.class);
					in1.putExtra("starLevel", 2);
					MainTab_star.this.startActivity(in1);
				break;
				case 2:
					Intent in2 = new Intent(context, Activity_Star_MoreHot.class);
					in2.putExtra("starLevel", 1);
					MainTab_star.this.startActivity(in2);
					break;
				case 3:
					MainTab_star.this.startActivity(new Intent(context, Activity_Joinaudition.class));
				break;
				case 4:
					MainTab_star.this.startActivity(new Intent(context, Activity_Joinaudition.class));
				break;
				case 5:
					MainTab_star.this.startActivity(new Intent(context, Activity_Joinaudition.class));
				break;
				default:
					break;
				}
			}
		});
		
		useradapter = new StarPageUserAdapter(context, starList);
		gridview_bottom.setAdapter(useradapter);
		gridview_bottom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, Activity_PersonalDetail.class);
				// position indexes starList directly. This matches the tapped cell because the
				// adapter is bound to that same list.
				intent.putExtra("objectid", starList.get(position).getObjectId());
				MainTab_star.this.startActivity(intent);
			}
		});
		
		//for viewpager
		gallery.start(context, imageId, 4000, ovalLayout,R.drawable.dot_focused,R.drawable.dot_normal,  
				adgallerytxt, txtViewpager);
		// gallery.start above gets an interval value of 4000, the focused and normal dot drawables
		// for the indicator row, and the caption view with its texts. Any gallery tap, whatever
		// curIndex is, opens the audition screen.
		gallery.setMyOnItemClickListener(new MyOnItemClickListener() {
			
			@Override
			public void onItemClick(int curIndex) {
				MainTab_star.this.startActivity(new Intent(context, Activity_Joinaudition.class));
			}
		});
		getDatas();
	}

	private void initview() {
		gridview_top = (MyGridView) home_star.findViewById(R.id.gridView_star_top);
		tv_title = (TextView) home_star.findViewById(R.id.tv_title);
		gridview_bottom = (MyGridView) home_star.findViewById(R.id.gridView_star_bottom);
		gallery = (MyPagerGalleryView) home_star.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) home_star.findViewById(R.id.ovalLayout1);
		adgallerytxt = (TextView) home_star.findViewById(R.id.adgallerytxt);
		rl_more = (RelativeLayout) home_star.findViewById(R.id.rl_more);
		view_home_load_fail = (LinearLayout) home_star.findViewById(R.id.view_home_load_fail);
		ll_lay = (LinearLayout) home_star.findViewById(R.id.ll_lay);
		suggest_image = (ImageView) home_star.findViewById(R.id.suggest_image);
		rl_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, Activity_Star_MoreHot.class);
				// The "more" row passes starLevel 0, which differs from the 1 to 3 that the icon
				// grid sends to the same screen.
				in.putExtra("starLevel", 0);
				MainTab_star.this.startActivity(in);
			}
		});
		view_home_load_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress indicator before retrying. The offline branch and both query
				// callbacks call cancelProgress02 to dismiss it.
				BaseFragment.showProgress02(context);
				getDatas();
			}
		});
		// Starts unclickable, so it can trigger a retry only after a failure has made it visible
		// and clickable.
		view_home_load_fail.setClickable(false);
		suggest_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTab_star.this.startActivity(new Intent(context, Activity_Joinaudition.class));
			}
		});
	}
	
	/**
	 * Offline, it reports the problem at once and shows the failure view. Online, it posts the
	 * query 100 ms later on a Handler bound to the calling thread's looper, so the query starts
	 * from that thread after a short delay.
	 */
	public void getDatas(){
		//判断网络连接状态
		if(HttpsUtil.isConnect(context)){
			//数据查询：
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getUserListData();
					}
				}, 100);
		}else{
			// Shows a "check your network" message, swaps the user grid for the retry view and
			// dismisses any progress started by a retry.
			Toast.makeText(context, "请检查你的网络链接", Toast.LENGTH_SHORT).show();
			view_home_load_fail.setVisibility(View.VISIBLE);
			view_home_load_fail.setClickable(true);
			gridview_bottom.setVisibility(View.GONE);
			cancelProgress02();
		}
	}
	
	private  void getUserListData(){
		//判断是否有缓存用户消息，有就清除
		if(starList.size()>0){
			// Clears the list before querying so that a retry does not append duplicates.
			// Notifying right away empties the grid while the query runs.
			starList.clear();
			useradapter.notifyDataSetChanged();
		}
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		// The limit of 9 equals the number of ids listed below, so every listed user can be
		// returned.
		query.setLimit(9);//最多查询9个用户
		String[] objid = {"47bd7f9333","34de47a36a","dc9483418b","94efa540e4","29698836f8","599416c959","52dd91a6a5","c929ad68fc","3906158bad"};
		// Restricts results to users whose objectId is in the fixed list. They arrive in the order
		// the server returns them, not the order of the array.
		query.addWhereContainedIn("objectId", Arrays.asList(objid));
		query.findObjects(context, new FindListener<MyUser>() {
			@Override
			public void onSuccess(List<MyUser> object) {
					// A null or empty result leaves the grid and the failure view as they were,
					// and only dismisses the progress.
					if(object!=null && object.size()>0){
						starList.addAll(object);
						useradapter.notifyDataSetChanged();
						view_home_load_fail.setVisibility(View.GONE);
						gridview_bottom.setVisibility(View.VISIBLE);
					}
				cancelProgress02();
			}
			@Override
			public void onError(int code, String msg) {
					// On any error code, it hides the grid and shows the failure view, made
					// clickable so the user can retry.
					view_home_load_fail.setVisibility(View.VISIBLE);
					view_home_load_fail.setClickable(true);
					gridview_bottom.setVisibility(View.GONE);
				cancelProgress02();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Stops the gallery timer before pausing so the gallery does not keep advancing while the
		// tab is hidden. onResume restarts it.
		gallery.stopTimer();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		gallery.startTimer();
	}
	
}
