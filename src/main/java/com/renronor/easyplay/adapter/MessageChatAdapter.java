/*
 * Binds a list of BmobMsg chat messages to a ListView and chooses one of two row layouts for each
 * message. getItemViewType compares each message's belongId with currentObjectId. getView uses
 * that result to pick the layout when inflating, and getViewTypeCount lets the list recycle rows
 * only within the same type. Each row shows the sender's avatar, the text and the formatted send
 * time. The passed list is kept as given, not copied.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.im.bean.BmobMsg;

import com.renronor.easyplay.R;
import com.renronor.easyplay.utils.DateUtil;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天消息: 自己发的用 item_chat_sent_message, 收到的用 item_chat_received_message
 */
public class MessageChatAdapter extends BaseAdapter {

	/**
	 * These are the values getItemViewType returns, and they must stay within
	 * 0..getViewTypeCount()-1 as ListView requires.
	 */
	private static final int TYPE_RECEIVER_TXT = 0;
	private static final int TYPE_SEND_TXT = 1;

	Context mContext;
	List<BmobMsg> list = null;
	/**
	 * 当前登录用户的 objectId, 与 getBelongId() 相同的是自己发的
	 */
	String currentObjectId;

	public MessageChatAdapter(Context context, List<BmobMsg> msgs, String currentObjectId) {
		this.mContext = context;
		this.list = msgs;
		this.currentObjectId = currentObjectId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BmobMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps two pools of recycled rows, one per layout, so a convertView always has
		// the layout and Holder of its own type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		BmobMsg msg = list.get(position);
		// A null belongId counts as received, so a message with no sender id gets the received
		// layout.
		return msg.getBelongId() != null && msg.getBelongId().equals(currentObjectId)
				? TYPE_SEND_TXT : TYPE_RECEIVER_TXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					getItemViewType(position) == TYPE_SEND_TXT
							? R.layout.item_chat_sent_message
							: R.layout.item_chat_received_message, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.mMessage = (TextView) convertView.findViewById(R.id.tv_message);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BmobMsg msg = list.get(position);
		String avatar = msg.getBelongAvatar();
		// The else branch also resets recycled rows, so a row reused from another message never
		// keeps that message's picture when this one has no avatar.
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar,
					ImageLoadOptions.getOptions());
		} else {
			holder.avatar.setImageResource(R.drawable.head_voice);
		}
		holder.mMessage.setText(msg.getContent());
		holder.mTime.setText(DateUtil.format(msg.getMsgTime(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mMessage;
		public TextView mTime;
	}
}
