/*
 * Adapts a list of shop type results into rows showing a name and a description text. Rows are
 * inflated only when the list view supplies no recycled view; their child views go into a Holder
 * stored as the view tag and are reused on later calls. Position serves as the item id.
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
import com.renronor.easyplay.bean.ShopCenterType_Result;

import java.util.List;

public class ShopType_ListAdapter extends BaseAdapter{

	Context mContext;
	List<ShopCenterType_Result> shoptypelist;
	
	
	public ShopType_ListAdapter(Context mContext,List<ShopCenterType_Result> shoptypelist){
		this.mContext = mContext;
		this.shoptypelist = shoptypelist;
	
	}
	
	@Override
	public int getCount() {
		
		// A null list gives zero rows instead of failing.
		return shoptypelist == null ? 0 : shoptypelist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return shoptypelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder ;
		 // Lookups run only for a new row; a recycled row brings back its Holder through getTag.
		 if(convertView ==  null){
			 
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopguide_layout, null);
			 holder = new Holder();
			 
			 holder.avatar =  (ImageView)convertView.findViewById(R.id.recommend_item_icon);
			 
			 holder.mName = (TextView)convertView.findViewById(R.id.recommend_item_name);
			 holder.mDisc = (TextView)convertView.findViewById(R.id.recommend_item_description);
			 
			 convertView.setTag(holder);
		}else{
			 
			 holder = (Holder)convertView.getTag();
		}
		 
		 // Both text fields are set on every call, overwriting whatever a recycled row showed
		 // before.
		 ShopCenterType_Result shopType = shoptypelist.get(position);

		 holder.mName.setText(shopType.getName());
		 holder.mDisc.setText(shopType.getDiscontent());
						
		 return convertView;
	}
	
	private class Holder {
	
		public ImageView avatar;
		public TextView mName;
		public TextView mDisc;
	
	}

}
