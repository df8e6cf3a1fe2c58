/*
 * Adapts a list of Product beans into rows showing name, price and description. getView inflates a
 * row only when no recycled view is given and keeps its child views in a Holder set as the view
 * tag, so later calls fetch them instead of searching again. Each call then copies the product's
 * three text fields into the row.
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
import com.renronor.easyplay.bean.Product;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	
	private Context context;
	List<Product> productslist;
	
	
	public ProductAdapter(Context context,List<Product> productslist){
		this.productslist = productslist;
		this.context = context;
	}
	
	public List<Product> getProducts() {
		return productslist;
	}

	/**
	 * Appends to the existing list instead of replacing it; the list view redraws only once the
	 * adapter is notified.
	 */
	public void setProducts(List<Product> products) {
		this.productslist.addAll(products);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, keeping the list view from failing before data arrives.
		return productslist == null ? 0 : productslist.size();
	}

	@Override
	public Object getItem(int position) {
		return productslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up once per inflated row; recycled rows reuse the Holder from
		// their tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
			holder = new Holder();
			//初始化信息
			holder.image = (ImageView) convertView.findViewById(R.id.product_listview_image);
			holder.name = (TextView) convertView.findViewById(R.id.product_listview_text_accessory_name);
			holder.price = (TextView) convertView.findViewById(R.id.product_listview_text_accessory_price);
			holder.describe = (TextView) convertView.findViewById(R.id.product_listview_text_accessory_describe);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Product product = productslist.get(position);
		//直接显示信息
		holder.name.setText(product.getProductName());
		holder.price.setText(product.getProductPrice());
		holder.describe.setText(product.getProductDescribe());
		
		
		
		return convertView;
	}
	
	private class Holder {
		//显示用到的控件
		public ImageView image;
		public TextView name;
		public TextView price;
		public TextView describe;
	}
	
}
