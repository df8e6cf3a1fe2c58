/*
 * Binds recent conversations (BmobRecent) to item_conversation rows, one row per conversation in
 * list order. getView reuses the Holder kept in a recycled row's tag and fills in the avatar,
 * display name, last message and time. It then looks up the unread count for the conversation's
 * target. The list is kept as given, not copied.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.im.bean.BmobRecent;
import cn.bmob.im.db.BmobDB;

import com.renronor.easyplay.R;
import com.renronor.easyplay.utils.DateUtil;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最近会话: 头像, 名字, 最后一条消息, 时间, 未读数
 */
public class MessageRecentAdapter extends BaseAdapter {

	Context mContext;
	List<BmobRecent> list = null;

	public MessageRecentAdapter(Context context, List<BmobRecent> recents) {
		this.mContext = context;
		this.list = recents;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BmobRecent getItem(int position) {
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
					R.layout.item_conversation, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_recent_avatar);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_recent_name);
			holder.mMsg = (TextView) convertView.findViewById(R.id.tv_recent_msg);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_recent_time);
			holder.mUnread = (TextView) convertView.findViewById(R.id.tv_recent_unread);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BmobRecent recent = list.get(position);
		String avatar = recent.getAvatar();
		// A null or empty avatar falls back to head_voice, which also clears the old picture from
		// a recycled row.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar,
					ImageLoadOptions.getOptions());
		} else {
			holder.avatar.setImageResource(R.drawable.head_voice);
		}
		String nick = recent.getNick();
		// A non-empty nick wins; otherwise the user name is shown, so nick "" with user name
		// "user01" shows user01.
		holder.mName.setText(nick != null && !nick.equals("") ? nick : recent.getUserName());
		holder.mMsg.setText(recent.getMessage());
		holder.mTime.setText(DateUtil.format(recent.getTime(), "yyyy-MM-dd HH:mm"));
		// The count is read through BmobDB each time a row is bound and is not cached in the
		// adapter.
		int unread = BmobDB.create(mContext).getUnreadCount(recent.getTargetid());
		if (unread > 0) {
			holder.mUnread.setVisibility(View.VISIBLE);
			holder.mUnread.setText(String.valueOf(unread));
		} else {
			// The badge is set to GONE, not left as it was, so a recycled row that showed a badge
			// hides it when this conversation has no unread messages.
			holder.mUnread.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mName;
		public TextView mMsg;
		public TextView mTime;
		public TextView mUnread;
	}
}
