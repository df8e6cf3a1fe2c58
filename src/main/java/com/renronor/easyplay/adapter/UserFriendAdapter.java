/*
 * Binds BmobChatUser friends to item_user_friend rows in list order and recycles rows through the
 * Holder in the view tag. Each row loads the friend's avatar address with ImageLoader, or falls
 * back to head_voice, and shows the nick or, if that is missing, the user name.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.im.bean.BmobChatUser;

import com.renronor.easyplay.R;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友列表: 头像 + 昵称(没有昵称时用户名)
 */
public class UserFriendAdapter extends BaseAdapter {

	Context mContext;
	List<BmobChatUser> list = null;

	public UserFriendAdapter(Context context, List<BmobChatUser> users) {
		this.mContext = context;
		this.list = users;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BmobChatUser getItem(int position) {
		// The return type is BmobChatUser, so click handlers get the friend without a cast.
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
					R.layout.item_user_friend, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_friend_avatar);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BmobChatUser friend = list.get(position);
		String avatar = friend.getAvatar();
		// The fallback image is also what clears a recycled row that last showed another friend's
		// avatar.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar,
					ImageLoadOptions.getOptions());
		} else {
			holder.avatar.setImageResource(R.drawable.head_voice);
		}
		String nick = friend.getNick();
		// An empty nick counts as missing, so a friend with nick "" and user name "user01" is
		// listed as user01.
		holder.mName.setText(nick != null && !nick.equals("") ? nick : friend.getUsername());
		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mName;
	}
}
