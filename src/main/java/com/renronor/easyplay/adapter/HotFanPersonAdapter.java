/*
 * Supplies list rows from a list of MyUser objects, one row per user in list order. getView
 * inflates item_myhotfan_layout only when no recycled view is passed in, and keeps the looked-up
 * child views in a Holder stored as the view's tag. It then fills the avatar, nickname, age, sex
 * background, shortened update time and personality sign from the user at that position. The
 * constructor keeps a reference to the list it is given and does not copy it.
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

public class HotFanPersonAdapter extends BaseAdapter {
	/**
	 * Holds the list passed to the constructor; getCount reports 0 when it is null.
	 */
	List<MyUser> hotpersonlist;
	Context mContext;

	public HotFanPersonAdapter(Context context, List<MyUser> hotperson) {
		this.mContext = context;
		this.hotpersonlist = hotperson;
	}

	@Override
	public int getCount() {
		return hotpersonlist == null ? 0 : hotpersonlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotpersonlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myhotfan_layout, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_hotfan_logo);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_hotfan_name);
			// The age text goes into the view found by the sex icon id, and that same view takes
			// the sex background set below.
			holder.mSex = (TextView) convertView.findViewById(R.id.iv_sex_icon);
			holder.mdate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.msign = (TextView) convertView.findViewById(R.id.tv_sign);
			// Keeping the holder as the tag lets the else branch skip the findViewById lookups
			// when the list view recycles a row.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyUser person = hotpersonlist.get(position);
		String avatar = person.getHeadPic();
		// A null or empty URL falls back to the default picture, which also replaces any image
		// left on a recycled row.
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
		// Appending "" passes a String, so setText never reads the age as a resource id. A
		// missing age is shown as " 0", as in the nearby list.
		holder.mSex.setText(person.getAge() != null ? person.getAge() + "" : " 0");
		holder.mdate.setText(getdtime(person.getUpdatedAt()));
		// Sex 2 is male and 1 is female. Any other value clears the background, also on a
		// recycled view.
		if(person.getSex()==2){
			holder.mSex.setBackgroundResource(R.drawable.icon_sex_man);
		}else if(person.getSex()==1){
			holder.mSex.setBackgroundResource(R.drawable.icon_sex_female);
		}else{
			holder.mSex.setBackgroundResource(0);
		}
		holder.msign.setText(person.getPersonalitySign());

		return convertView;
	}

	private class Holder {
		public ImageView avatar;

		public TextView mName;

		public TextView mSex;
		public TextView mdate;
		public TextView msign;
	}
	/**
	 * Cuts the string at its last colon, dropping the seconds: "12:34:56" becomes "12:34".
	 */
	private String getdtime(String dtime){
		int index=dtime.lastIndexOf(":");
		String ddtime = dtime.substring(0,index);
		return ddtime;
	}
}
