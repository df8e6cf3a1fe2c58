package com.renronor.easyplay.adapter;

import android.content.Context;

import com.renronor.easyplay.R;
import com.renronor.easyplay.bean.IconStarItem;

import java.util.List;

/**
 * The share grid of Activity_PersonalDetail's popup: each cell shows an IconStarItem's image
 * above its text, as the star tab's icon grid does.
 */
public class IconsAdapter extends StarIconsAdapter {

	public IconsAdapter(Context context, List<IconStarItem> icons) {
		super(context, icons);
		layoutId = R.layout.item_grid_share;
	}
}
