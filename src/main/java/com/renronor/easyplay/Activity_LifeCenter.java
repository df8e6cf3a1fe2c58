/*
 * Lists shop categories read from a bundled JSON asset and opens Activity_ChooseGoods for the
 * tapped one. setpagedata loads the list synchronously on the UI thread through getTypedata and
 * binds it to ShopType_ListAdapter. On a tap it passes the category's name as the "shop_type"
 * extra, which Activity_ChooseGoods shows as its title.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renronor.easyplay.adapter.ShopType_ListAdapter;
import com.renronor.easyplay.bean.ShopCenterType_Result;
import com.renronor.easyplay.utils.ToolString;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Activity_LifeCenter extends Activity {


	private TextView tv_title;
	private ImageView btn_head_left;
	private ListView listview;
	private ShopType_ListAdapter shoptypeadapter;
	/**
	 * The empty list is replaced in setpagedata, and the click handler later indexes that same
	 * list.
	 */
	private List<ShopCenterType_Result> shoptypelist = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_life_center);
		
		initView();
		
		tv_title.setText("奢华生活");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setpagedata();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		listview = (ListView) findViewById(R.id.lv_life_center);
	}
	
	private void setpagedata() {
		// The adapter and the click handler must share this one list so that a tapped position
		// maps to the row shown.
		shoptypelist = getTypedata();
		shoptypeadapter = new ShopType_ListAdapter(this, shoptypelist);
		listview.setAdapter(shoptypeadapter);
	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent (Activity_LifeCenter.this,Activity_ChooseGoods.class);
				Bundle bd=new Bundle();
				// position indexes the list directly, which matches the rows only while the list
				// has no header views.
				bd.putString("shop_type", shoptypelist.get(position).getName());
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Parses data/data_shoptype as a JSON array, reading the "icon", "name" and "disc" keys of
	 * each object into a ShopCenterType_Result. On any exception the error is printed and the
	 * entries parsed so far are returned, so an unreadable asset gives an empty category list.
	 */
	private List<ShopCenterType_Result> getTypedata() {
		List<ShopCenterType_Result> list = new ArrayList<>();

		try {
			// 获取assets资源管理器
			AssetManager assetManager = getAssets();
			// 使用IO流读取json文件内容
			InputStream inputStream = assetManager
					.open("data/data_shoptype");
			String jsonstr = ToolString.readTextFile(inputStream);

			JSONArray array = new JSONArray(jsonstr);
			for (int i = 0; i < array.length(); i++) {
				ShopCenterType_Result result = new ShopCenterType_Result();
				result.setIcon(array.getJSONObject(i).getString("icon"));
				result.setName(array.getJSONObject(i).getString("name"));
				result.setDiscontent(array.getJSONObject(i).getString("disc"));
				list.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}	
}
