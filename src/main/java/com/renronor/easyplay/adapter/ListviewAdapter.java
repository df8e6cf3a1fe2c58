/*
 * Turns a CustomerSpinner's drop-down items into list rows, one text row per SpinnerItem that
 * shows its type name. Rows are inflated from item_spinner_layout, and their TextView is kept in a
 * Holder tag so it can be reused when rows are recycled.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renronor.easyplay.R;
import com.renronor.easyplay.view.CustomerSpinner;

import java.util.ArrayList;

/**
 * 下拉子ListView适配器
 */
public class ListviewAdapter extends BaseAdapter {
	private ArrayList<CustomerSpinner.SpinnerItem> list;
	private Context context;

	public ListviewAdapter(Context context, ArrayList<CustomerSpinner.SpinnerItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a null item here instead of an exception.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when no view is passed in and the list has items; otherwise
		// the holder is read from the tag of the view that was passed in.
		if (convertView == null && list.size() != 0) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_spinner_layout, null);
			holder.textView = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			
		}
		CustomerSpinner.SpinnerItem spinnerItem = list.get(position);
		holder.textView.setText(spinnerItem.getTypeName());
		return convertView;
	}

	private class Holder {
		public TextView textView;
		 
	}
}
