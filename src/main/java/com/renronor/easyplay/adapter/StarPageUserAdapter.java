/*
 * Binds MyUser records to item_star_page_user cells in list order. getView recycles cells through
 * the Holder in the view tag. It loads headPic with ImageLoader and the shared ImageLoadOptions,
 * and it shows nickName.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronor.easyplay.R;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The star tab's featured users: each cell shows the user's head picture and nick name.
 */
public class StarPageUserAdapter extends BaseAdapter {

	Context mContext;
	List<MyUser> list = null;

	public StarPageUserAdapter(Context context, List<MyUser> users) {
		this.mContext = context;
		this.list = users;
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
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_star_page_user, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyUser person = list.get(position);
		// headPic is a picture address; a null or empty value goes to the local fallback instead
		// of ImageLoader.
		String avatar = person.getHeadPic();
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar,
					holder.avatar, ImageLoadOptions.getOptions());
		} else {
			// Unlike the chat adapters, this one falls back to me_avavter, and setting it also
			// replaces a recycled cell's previous picture.
			holder.avatar.setImageResource(R.drawable.me_avavter);
		}
		// There is no fallback to the user name here, so a null nickName leaves the cell's text
		// empty.
		holder.mName.setText(person.getNickName());
		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mName;
	}
}
