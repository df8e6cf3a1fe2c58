/*
 * Full-screen picture viewer. A Gallery shows each URL from the "data" extra through ImageLoader,
 * and the title shows the position as "n/total". It opens on the "pageIndex" picture and updates
 * the title whenever the selection changes.
 */
package com.renronor.easyplay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名:GalleryActivity
 * @描述:查看大图, "data" 图片地址列表, "pageIndex" 从1开始的当前图片
 */

@SuppressWarnings("deprecation")
public class GalleryActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView btn_head_left;
	private Gallery gallery;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initView();
		tv_title.setText("照片");
		btn_head_left.setVisibility(View.VISIBLE);
		btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setpagedata();
	}

	private void setpagedata() {
		// A missing list becomes empty, so the adapter has no items and the title set in onCreate
		// stays.
		urls = getIntent().getStringArrayListExtra("data");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		gallery.setAdapter(new GalleryAdapter(this, urls));
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tv_title.setText((position + 1) + "/" + urls.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (urls.size() > 0) {
			// pageIndex 从1开始
			int index = getIntent().getIntExtra("pageIndex", 1) - 1;
			// pageIndex 3 with 5 URLs gives index 2 and the title "3/5". A pageIndex of 0 or 7
			// falls back to the first picture.
			if (index < 0 || index >= urls.size()) {
				index = 0;
			}
			gallery.setSelection(index);
			tv_title.setText((index + 1) + "/" + urls.size());
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
		gallery = (Gallery) findViewById(R.id.viewPager_show_bigPic);
	}

	/**
	 * Static nested class, so it keeps only the context passed in. Items are URL strings, and ids
	 * are their positions.
	 */
	private static class GalleryAdapter extends BaseAdapter {

		Context mContext;
		List<String> list;

		public GalleryAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Layout and scale type are set only on new views; recycled views keep theirs and just
			// get a new image.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}
			// getOptions uses ic_empty for the loading, empty-URL and failed states alike.
			ImageLoader.getInstance().displayImage(list.get(position), imageView,
					MyApplication.getInstance().getOptions(R.drawable.ic_empty));
			return imageView;
		}
	}

}
