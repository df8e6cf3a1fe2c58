/*
 * Shows a pull-to-refresh product list titled with the "shop_type" extra, filled from a bundled
 * JSON asset by a background task that first waits a fixed delay. onCreate binds the views and
 * then calls setpagedata, which wires the adapter and the list listener and starts the first load
 * if HttpsUtil reports a connection. onRefresh and onLoadMore start the same task. The task's
 * onPostExecute hands the parsed list to the adapter and calls onLoad to close the list's refresh
 * and load-more indicators. Connectivity is checked, but the data itself comes from assets.
 */
package com.renronor.easyplay;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renronor.easyplay.adapter.ProductAdapter;
import com.renronor.easyplay.bean.Product;
import com.renronor.easyplay.utils.HttpsUtil;
import com.renronor.easyplay.utils.ToolString;
import com.renronor.easyplay.view.XListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Activity_ChooseGoods extends BaseActivity implements
		XListView.IXListViewListener {
	private TextView tv_title;
	private ProductAdapter adapter;
	private XListView productListView;
	private ImageView btn_head_left;
	/**
	 * Handed to the adapter at creation and cleared by onRefresh; loaded results reach the adapter
	 * through setProducts, not through this list.
	 */
	private List<Product> products = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_choosegoods_layout);

		initView();

		Bundle bundle = getIntent().getExtras();

		// Relies on the caller supplying an extras bundle with a "shop_type" string, as
		// Activity_LifeCenter does; getExtras returns null when none was supplied.
		tv_title.setText(bundle.getString("shop_type"));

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
		productListView = (XListView) findViewById(R.id.product_listview);
	}

	private void setpagedata() {
		// This progress indicator is cancelled either in the offline branch below or from inside
		// MyAsyncTask.doInBackground.
		showProgress(this);
		// Enabling pull-load is what lets the list call onLoadMore.
		productListView.setPullLoadEnable(true);
		productListView.setXListViewListener(this);
		adapter = new ProductAdapter(this, products);
		productListView.setAdapter(adapter);

		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(Activity_ChooseGoods.this, position + "",
						Toast.LENGTH_SHORT).show();
			}
		});
		// 执行异步线程
		if (HttpsUtil.isConnect(getApplicationContext())) {
			// doInBackground ignores its argument, so the empty string carries nothing.
			new MyAsyncTask().execute("");
		} else {
			Toast.makeText(getApplicationContext(), "请检查你的网络链接",
					Toast.LENGTH_SHORT).show();
			cancelProgress();
		}
	}

	/**
	 * Reads data/data_products as a JSON array and maps each object's "image", "name", "price" and
	 * "disc" keys onto a Product. Any exception is printed and the list built so far is returned:
	 * a bad third entry yields the first two items, and a missing asset yields an empty list.
	 */
	private List<Product> getProducts_data() {
		List<Product> list = new ArrayList<>();

		try {
			// 获取assets资源管理器
			AssetManager assetManager = getAssets();
			// 使用IO流读取json文件内容
			InputStream inputStream = assetManager
					.open("data/data_products");
			String jsonstr = ToolString.readTextFile(inputStream);

			JSONArray array = new JSONArray(jsonstr);
			for (int i = 0; i < array.length(); i++) {
				Product result = new Product();
				result.setImageUrl(array.getJSONObject(i).getString("image"));
				result.setProductName(array.getJSONObject(i).getString("name"));
				result.setProductPrice(array.getJSONObject(i).getString("price"));
				result.setProductDescribe(array.getJSONObject(i).getString("disc"));
				list.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onRefresh() {
		// 清楚列表原有数据
		products.clear();
		if (HttpsUtil.isConnect(getApplicationContext())) {
			new MyAsyncTask().execute("");
		} else {
			Toast.makeText(getApplicationContext(), "请检查你的网络链接",
					Toast.LENGTH_SHORT).show();
			// The offline branch still calls onLoad so the pull header stops spinning.
			onLoad();
		}

	}

	@Override
	public void onLoadMore() {
		if (HttpsUtil.isConnect(getApplicationContext())) {
			// Load-more runs the same task, which re-reads the whole asset rather than fetching a
			// next page.
			new MyAsyncTask().execute("");
		} else {
			Toast.makeText(getApplicationContext(), "请检查你的网络链接",
					Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	/**
	 * Both stop calls are made because one task serves refresh and load-more alike, and the caller
	 * does not track which one is active.
	 */
	private void onLoad() {
		productListView.stopRefresh();
		productListView.stopLoadMore();
		productListView.setRefreshTime(getLastUpdateTime());
	}

	// 得到最后刷新的时间
	private String getLastUpdateTime() {
		// Formats the current time as year, month and day with Chinese unit characters, followed
		// by 24-hour hours and minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(System.currentTimeMillis());
	}

	public class MyAsyncTask extends AsyncTask<String, String, List<Product>> {
		@Override
		protected List<Product> doInBackground(String... params) {
			SystemClock.sleep(3000);
			// The progress indicator is dismissed here, before parsing, not in onPostExecute.
			cancelProgress();
			return getProducts_data();
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			// onPostExecute runs on the UI thread, so the adapter is updated and notified there.
			adapter.setProducts(result);
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}
}
