/*
 * Shows album entries read from the bundled asset data/data_albums in a pull-to-refresh XListView.
 * onCreate binds the views, and setpagedata attaches a header, the AlbumAdapter and listeners,
 * then starts MyAsyncTask when HttpsUtil.isConnect reports a connection. The task sleeps one
 * second on a background thread and parses the asset into Album objects. Back on the UI thread, it
 * gives them to the adapter and calls onLoad to stop the refresh and load-more indicators. Refresh
 * and load more both rerun the same task; without a connection they only show a toast and call
 * onLoad.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renronor.easyplay.adapter.AlbumAdapter;
import com.renronor.easyplay.bean.Album;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.utils.ToolString;
import com.renronor.easyplay.view.XListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Activity_Space_album extends Activity implements XListView.IXListViewListener
{
	private TextView tv_title;
	private ImageView btn_head_left;
	private RelativeLayout focus_btn,toim_btn;
	
	private XListView albumListView;
	private AlbumAdapter adapter;
	/**
	 * Passed to AlbumAdapter when the adapter is built; onRefresh clears it before a reload.
	 */
	private List<Album> albums = new ArrayList<Album>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_album);
		initView();
		
		tv_title.setText("我的相册");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Space_album.this.finish();
			}
		});
		setpagedata();
	}
	private void initView()
	{
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_head_left = (ImageView)findViewById(R.id.btn_head_left);
		albumListView = (XListView)findViewById(R.id.album_listview);
	}
	
	private void setpagedata() 
	{
		// The header is added before setAdapter, which older ListView versions require; false
		// keeps the header row from being selectable.
		albumListView.addHeaderView(getheadView(),null,false);
		albumListView.setPullLoadEnable(true);
		albumListView.setXListViewListener(this);
		adapter = new AlbumAdapter(this, albums);
		albumListView.setAdapter(adapter);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Every row opens GalleryActivity with no extras, so the clicked position is not
				// passed on.
				Intent intent = new Intent(Activity_Space_album.this,GalleryActivity.class);
				startActivity(intent);
			}
		});
		if(HttpsUtil.isConnect(getApplicationContext())) 
		{
			new MyAsyncTask().execute("");
		}else
		{
			Toast.makeText(getApplicationContext(), "请检查你的网络链接", Toast.LENGTH_SHORT).show();
		}
	}
	private View getheadView()
	{
		View headView = LayoutInflater.from(this).inflate(R.layout.z_head_user_dynamic,null);
		focus_btn = (RelativeLayout)headView.findViewById(R.id.focus_btn);
		toim_btn = (RelativeLayout)headView.findViewById(R.id.toim_btn);
		toim_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			}
		});
		return headView;
	}
	private List<Album> getAlbums_data()
	{
		List<Album> albums = new ArrayList<Album>();
		try 
        {
        	InputStream inputstream;
	    	// Each JSON element must carry the string keys firstPic, date, content and picNumber.
	    	// A missing key or an unreadable asset throws, the catch logs it, and the list built
	    	// so far is returned. An error at index 3 therefore yields albums 0 to 2, and a
	    	// missing asset yields an empty list.
	    	inputstream = getAssets().open("data/data_albums");
		    String jsonstr = ToolString.readTextFile(inputstream);
			JSONArray jsonarray=new JSONArray(jsonstr);
			for(int i=0;i<jsonarray.length();i++)
			{
				Album albu = new Album();
				albu.setFirstPic(jsonarray.getJSONObject(i).getString("firstPic"));
				albu.setDate(jsonarray.getJSONObject(i).getString("date"));
				albu.setContent(jsonarray.getJSONObject(i).getString("content"));
				albu.setPicNumber(jsonarray.getJSONObject(i).getString("picNumber"));
				albums.add(albu);
			}
        }catch (Exception e) {
			e.printStackTrace();
		}
		return albums;
	}
	

	//刷新，更新
		@Override
		public void onRefresh() 
		{
			// Clears the shared list before asking for new data; the task's result reaches the
			// adapter later through setAlbums.
			albums.clear();
			if(HttpsUtil.isConnect(getApplicationContext())) 
			{
				new MyAsyncTask().execute("");
			}else
			{
				Toast.makeText(getApplicationContext(), "请检查你的网络链接", Toast.LENGTH_SHORT).show();
				// onLoad is still needed offline so the pull header does not stay in its
				// refreshing state.
				onLoad();
			}
		}

		//加载更多
		@Override
		public void onLoadMore()
		{
			if(HttpsUtil.isConnect(getApplicationContext())) 
			{
				new MyAsyncTask().execute("");
			}else
			{
				Toast.makeText(getApplicationContext(), "请检查你的网络链接", Toast.LENGTH_SHORT).show();
				onLoad();
			}	
		}

		/**
		 * Called after every finished or abandoned load; it stops both indicators and stamps the
		 * header with the current time.
		 */
		private void onLoad() 
		{
			albumListView.stopRefresh();
			albumListView.stopLoadMore();
			albumListView.setRefreshTime(getLastUpdateTime());
		}

		// 记录最后一次刷新的时间
		private String getLastUpdateTime() {
			// Formats the current time as year, month and day followed by a 24-hour hour:minute,
			// with Chinese unit characters after year, month and day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			return sdf.format(System.currentTimeMillis());
		}

		public class MyAsyncTask extends AsyncTask<String,String,List<Album>>
		{

			@Override
			protected List<Album> doInBackground(String... params) {
				// The one-second sleep runs on the background thread, so it delays the result
				// without blocking the UI.
				SystemClock.sleep(1000);
				return getAlbums_data();
			}
			
			//onPostExecute方法用于在执行完后台任务后更新UI,显示结果。  
	        @Override  
	        protected void onPostExecute(List<Album> result) {  
	        	// Runs on the UI thread, so the adapter can be updated here; onLoad ends whichever
	        	// indicator, refresh or load more, started the task.
	        	adapter.setAlbums(result);
				adapter.notifyDataSetChanged();
				onLoad();
	        }  
		}
		
}
