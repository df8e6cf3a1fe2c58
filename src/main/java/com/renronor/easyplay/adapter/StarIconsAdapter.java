/*
 * Fills a grid with IconStarItem entries, one cell per item, and each cell holds an image and a
 * text taken from resource ids. Cells are inflated from layoutId and recycled through a Holder
 * stored in the view tag.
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
import com.renronor.easyplay.bean.IconStarItem;

import java.util.List;

/**
 * The star tab's icon grid: each cell shows an IconStarItem's image above its text.
 */
public class StarIconsAdapter extends BaseAdapter {

	Context mContext;
	List<IconStarItem> list = null;
	/**
	 * This field is package-visible so IconsAdapter can switch it to item_grid_share in its
	 * constructor, before any getView call; any layout used must contain iv_icon and tv_text.
	 */
	int layoutId = R.layout.item_icons_layout;

	public StarIconsAdapter(Context context, List<IconStarItem> icons) {
		this.mContext = context;
		this.list = icons;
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
					layoutId, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IconStarItem item = list.get(position);
		// Both values are resource ids, not a drawable or a string, so setText looks the string up
		// in resources.
		holder.icon.setImageResource(item.getImageResource());
		holder.text.setText(item.getTextResource());
		return convertView;
	}

	private class Holder {
		public ImageView icon;
		public TextView text;
	}
}
