/*
 * Supplies one list row per Album, inflating item_photoalbum and splitting each album's date
 * string into day and month labels beside its content and picture count. Rows are recycled through
 * a Holder kept as the view tag, so findViewById runs only when a row is first inflated. The list
 * given to the constructor is kept and shared, and setAlbums appends into it.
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
import com.renronor.easyplay.bean.Album;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	List<Album> albumlist;
	Context mContext;
	
	public AlbumAdapter(Context context, List<Album> albumlist){
		this.mContext = context;
		this.albumlist = albumlist;
	}
	
	public List<Album> getAlbums() {
		return albumlist;
	}
	
	/**
	 * Appends to, rather than replaces, the constructor's list, so that list must be non-null and
	 * mutable.
	 */
	public void setAlbums(List<Album> list) {
		albumlist.addAll(list);
	}
	@Override
	public int getCount() {
		return albumlist == null ? 0 : albumlist.size();
	}

	@Override
	public Object getItem(int position) {
		return albumlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photoalbum, null);
			holder = new Holder();
			holder.iv = (ImageView)convertView.findViewById(R.id.photo_head);
			holder.day_tv = (TextView)convertView.findViewById(R.id.photo_date_day);
			holder.month_tv = (TextView)convertView.findViewById(R.id.photo_date_month);
			holder.content_tv = (TextView)convertView.findViewById(R.id.photo_content);
			holder.num_tv = (TextView)convertView.findViewById(R.id.photo_num);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Album album = albumlist.get(position);
		
		String date = album.getDate();
		// The day is the text after the last hyphen. The month starts at index 5, which skips a
		// four-digit year and its hyphen in a yyyy-MM-dd string, and ends before the last hyphen;
		// a shorter or hyphenless date makes substring throw.
		holder.day_tv.setText(date.substring(date.lastIndexOf("-")+1));
		holder.month_tv.setText(date.substring(5, date.lastIndexOf("-")));
		holder.content_tv.setText(album.getContent());
		holder.num_tv.setText("共"+album.getPicNumber()+"张");
		//头像未加载
		
		return convertView;
	}
	
	private class Holder{
		ImageView iv;
		TextView day_tv;  //几
		TextView month_tv; //月
		TextView content_tv;
		TextView num_tv;
	}

}
