/*
 * Binds Comment objects to item_comment rows showing the author's avatar, nickname, creation time
 * and text, and reports avatar taps through an optional item-click listener. The adapter holds the
 * caller's list itself; setComments, addCommentToBefore and addCommentToAfter change it and then
 * call notifyDataSetChanged so the list redraws. Views are reused through a Holder kept in each
 * row's tag.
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
import com.renronor.easyplay.bean.Comment;
import com.renronor.easyplay.listener.MyOnItemClickListener;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<Comment> commentlist;
	Context context;
	private MyOnItemClickListener<Comment> onCommentItemClickListener;

	public CommentAdapter(Context context, List<Comment> commentlist,
			MyOnItemClickListener<Comment> onCommentItemClickListener) {
		this.context = context;
		this.commentlist = commentlist;
		this.onCommentItemClickListener = onCommentItemClickListener;
	}

	public List<Comment> getComments() {
		return commentlist;
	}

	/**
	 * Appends rather than replaces, so repeated calls collect pages of comments in the order they
	 * were loaded.
	 */
	public void setComments(List<Comment> list) {
		this.commentlist.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Puts the comment at the top, moving every existing entry down one position.
	 */
	public void addCommentToBefore(Comment comment) {
		this.commentlist.add(0, comment);
		this.notifyDataSetChanged();
	}

	public void addCommentToAfter(Comment comment) {
		this.commentlist.add(comment);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentlist == null ? 0 : commentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return commentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		final Comment comment = commentlist.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_comment_logo);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			holder.mData = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String avatarpic = comment.getUser().getHeadPic();
		// A null or empty URL falls back to the bundled default avatar; setting it explicitly also
		// clears any image a recycled row still shows from an earlier comment.
		if(avatarpic != null && !avatarpic.equals("")){
			ImageLoader.getInstance().displayImage(avatarpic, holder.avatar,
					ImageLoadOptions.getOptions());
		}else{
			holder.avatar.setImageResource(R.drawable.me_avavter);
		}
		holder.mName.setText(comment.getUser().getNickName());
		holder.mData.setText(comment.getCreatedAt());
		holder.mContent.setText(comment.getCommentContent());

		// The position and comment are captured as finals for the anonymous listener. A new
		// listener is attached on every bind, so a recycled row reports the item it now shows
		// rather than the one it showed before; with no listener supplied, none is attached.
		final int locposition = position;
		if (onCommentItemClickListener != null) {
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onCommentItemClickListener.onItemClick(locposition,
							comment, v);
				}

			});
		}

		return convertView;
	}

	private class Holder {
		public ImageView avatar;
		public TextView mName;
		public TextView mSex;
		public TextView mData;
		public TextView mContent;
	}

}
