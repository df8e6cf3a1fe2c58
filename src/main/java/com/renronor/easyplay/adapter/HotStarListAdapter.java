/*
 * Builds list rows from MyUser objects using the same recycle-and-Holder pattern as the adapter
 * above. A row is inflated from item_hotstar_list_layout only when no view is passed in, and its
 * child views are kept in the tag for reuse. Each row shows the avatar, nickname, age with a 岁
 * suffix, a sex icon, a colored level label and the personality sign. setMyUsers appends a further
 * batch to the held list and asks the list view to redraw, so the list given to the constructor
 * grows in place.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class HotStarListAdapter extends BaseAdapter {
	
	Context mContext;
	List<MyUser> list = null;


	public HotStarListAdapter(Context context, List<MyUser> users) {
		this.mContext = context;
		this.list = users;

	}
	
	/**
	 * Returns the held list itself, not a copy, so edits made through it appear in the adapter
	 * after the next notifyDataSetChanged.
	 */
	public List<MyUser> getMyUsers()
	{
		return list;
	}
    
	/**
	 * Appends instead of replacing: adding three users to a list of ten gives thirteen rows. The
	 * held list must be non-null here, although getCount allows null.
	 */
	public void setMyUsers(List<MyUser> hotlist)
	{
		list.addAll(hotlist);
		this.notifyDataSetChanged();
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hotstar_list_layout, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.hot_logo);
			holder.mName = (TextView) convertView.findViewById(R.id.hot_name);
			holder.mSex = (ImageView) convertView.findViewById(R.id.hot_sex);
			holder.mAge = (TextView) convertView.findViewById(R.id.hot_age);
			// tv_sign shows the level label, while hot_personalitysign shows the user's signature.
			holder.mSign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.mPersonalitysign =(TextView) convertView.findViewById(R.id.hot_personalitysign);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyUser person = list.get(position);
		String avatar = person.getHeadPic();
		// A null or empty URL shows the default picture, so a recycled row never keeps the
		// previous user's avatar.
		if (avatar != null && !avatar.equals("")) 
		{
			ImageLoader.getInstance().displayImage(avatar,
					holder.avatar,ImageLoadOptions.getOptions());
		}
		else 
		{
			holder.avatar.setImageResource(R.drawable.me_avavter);
		}
		holder.mName.setText(person.getNickName());
		// Both branches set the text, so a recycled row never shows the age of an earlier user.
		if(person.getAge()!=null){
			holder.mAge.setText(person.getAge()+"岁");
		}else{
			holder.mAge.setText(" 0岁");
		}
		// Sex 2 gets the male icon and 1 the female icon. Other values show no icon, also on a
		// recycled row.
		if(person.getSex()==2)
		{
			holder.mSex.setImageResource(R.drawable.icon_man);
		}else if(person.getSex()==1){
			holder.mSex.setImageResource(R.drawable.icon_female);
		}else{
			holder.mSex.setImageDrawable(null);
		}
		// Level 1 and level 2 have their own labels, and every other level gets the third.
		if(person.getStarLevel()==1){
			holder.mSign.setText("新秀");
			// The text color is set in every branch, so a recycled row never keeps the previous
			// level's color.
			holder.mSign.setTextColor(Color.GREEN);
		}else if(person.getStarLevel()==2){
			holder.mSign.setText("模特");
			holder.mSign.setTextColor(Color.MAGENTA);
		}else{
			holder.mSign.setText("明星");
			holder.mSign.setTextColor(Color.RED);
		}
		holder.mPersonalitysign.setText(person.getPersonalitySign());
		
		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mName;
		public ImageView mSex;
		public TextView mAge;
		public TextView mSign;
		public TextView mPersonalitysign;
	}
}
