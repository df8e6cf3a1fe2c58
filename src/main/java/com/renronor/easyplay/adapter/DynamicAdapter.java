/*
 * Binds a list of Dynamic posts to feed rows. getView recycles row views through a Holder and
 * fills in the author, text and counts. It lays out up to six photo thumbnails in one or two rows
 * via addContainer, and starts a per-row query that sets the like icon. Taps on the like area or
 * avatar go to the MyOnItemClickListener given to the constructor, and a tap on a thumbnail opens
 * GalleryActivity at that photo. The list, the listener and the current user are set once in the
 * constructor and read by every bind.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.renronor.easyplay.GalleryActivity;
import com.renronor.easyplay.MyApplication;
import com.renronor.easyplay.R;
import com.renronor.easyplay.bean.Dynamic;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.listener.MyOnItemClickListener;
import com.renronor.easyplay.utils.CollectionUtils;
import com.renronor.easyplay.utils.DensityUtil;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	Context context;
	/**
	 * Kept by reference, so the caller's list and this adapter share one list. getCount treats
	 * null as empty, but getItem, setDynamics and thumbnail clicks need it non-null.
	 */
	List<Dynamic> dynist;
	/**
	 * May be null; getView then attaches no listener to the like area or the avatar.
	 */
	private  MyOnItemClickListener<Dynamic> onItemClickListener;
	/**
	 * Read by every like-status query in queryMyZanStatus, so it must be non-null before the first
	 * row is bound.
	 */
	MyUser curruser1 ;




	public DynamicAdapter(Context mContext,List<Dynamic> dynist, MyOnItemClickListener<Dynamic> onItemClickListener,MyUser curruser) {
		this.context = mContext;
		this.dynist = dynist;
		this.curruser1 = curruser;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns the live list rather than a copy, so edits through it change what the adapter shows
	 * after the next notifyDataSetChanged.
	 */
	public List<Dynamic> getDynamics() {
		return this.dynist;
	}

	public void setDynamics(List<Dynamic> dynist) {
		// Appends rather than replaces: existing posts stay and the new ones follow. Calling it
		// with the list getDynamics returned would add every post a second time.
		this.dynist.addAll(dynist);
		notifyDataSetChanged();
	}

	/** 图片
	 * @param position
	 * @param paths
	 * @param container
	 */
	private void addContainer(final int position, List<String> paths, LinearLayout container) {
		// 清空原有数据
		container.removeAllViews();
		// If CollectionUtils.isNotNull rejects paths, the container stays empty because of the
		// removeAllViews above, so a recycled row never keeps another post's photos.
		if (!CollectionUtils.isNotNull(paths)) {
			return;
		}

		int num = paths.size();
		View lineOne;

		// 1~3张
		if (num > 0 && num <= 3) {
			// One to three photos use a single row inflated from dynamic_img_row. Slots the switch
			// does not fill keep the visibility the row layout gives them.
			lineOne = View.inflate(context,
					R.layout.dynamic_img_row, null);
			container.addView(lineOne);
			// Each case fills slots iv_1, iv_2, iv_3 in order from paths index 0. For example, two
			// paths set iv_1 to path 0 (tag 1) and iv_2 to path 1 (tag 2), and leave iv_3
			// untouched.
			switch (num) {
			case 3:// 3张
				ImageView image_3 = (ImageView) lineOne.findViewById(R.id.iv_1);
				// The tag is the 1-based photo number that MyOnClick sends to the gallery as
				// pageIndex. Every clickable thumbnail needs an Integer tag, or the cast in
				// onClick fails.
				image_3.setTag(1);
				image_3.setOnClickListener(new MyOnClick(position));
				image_3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_3,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_3_1 = (ImageView) lineOne.findViewById(R.id.iv_2);
				image_3_1.setTag(2);
				image_3_1.setOnClickListener(new MyOnClick(position));
				image_3_1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(1), image_3_1,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_3_2 = (ImageView) lineOne.findViewById(R.id.iv_3);
				image_3_2.setTag(3);
				image_3_2.setOnClickListener(new MyOnClick(position));
				image_3_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(2), image_3_2,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				break;
			case 2: // 2张
				ImageView image_2 = (ImageView) lineOne.findViewById(R.id.iv_1);
				image_2.setTag(1);
				image_2.setOnClickListener(new MyOnClick(position));
				image_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_2,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_2_2 = (ImageView) lineOne.findViewById(R.id.iv_2);
				image_2_2.setTag(2);
				image_2_2.setOnClickListener(new MyOnClick(position));
				image_2_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(1),
						image_2_2, MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});

				break;
			case 1: // 1张
				ImageView image_1_ = (ImageView) lineOne.findViewById(R.id.iv_1);
				// num is 1 in this case, so this tag matches the literal 1 used for the first slot
				// in the other cases.
				image_1_.setTag(num);
				image_1_.setOnClickListener(new MyOnClick(position));
				image_1_.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_1_,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});

				break;
			}
		}

		// 4-6张
		if (num > 3 && num >= 4 && num <= 6) {
			// Four to six photos use two rows of three slots. Path counts above six match neither
			// branch, so such a post shows no thumbnails at all.
			lineOne = View.inflate(context,
					R.layout.dynamic_img_row, null);
			View lineTwo = View.inflate(context,
					R.layout.dynamic_img_row, null);
			LinearLayout.LayoutParams lineTwoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the second row gets this top margin, DensityUtil.dip2px(context, 10f), which
			// spaces the two rows apart. The first row is added with default parameters.
			lineTwoParams.setMargins(0, DensityUtil.dip2px(context, 10f), 0, 0);

			container.addView(lineOne);
			// The first row must be added before the second, because LinearLayout places children
			// in insertion order and paths 0–2 belong on top.
			container.addView(lineTwo, lineTwoParams);

			switch (num) {
			case 6:// 6张
				// With six paths, row one shows paths 0–2 (tags 1–3) and row two shows paths 3–5
				// (tags 4–6), so each tag is the path index plus one.
				ImageView image_6 = (ImageView) lineOne.findViewById(R.id.iv_1);
				image_6.setTag(1);
				image_6.setOnClickListener(new MyOnClick(position));
				image_6.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_6,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_6_1 = (ImageView) lineOne.findViewById(R.id.iv_2);
				image_6_1.setTag(2);
				image_6_1.setOnClickListener(new MyOnClick(position));
				image_6_1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(1), image_6_1,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_6_2 = (ImageView) lineOne.findViewById(R.id.iv_3);
				image_6_2.setTag(3);
				image_6_2.setOnClickListener(new MyOnClick(position));
				image_6_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(2), image_6_2,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_6_3 = (ImageView) lineTwo.findViewById(R.id.iv_1);
				image_6_3.setTag(4);
				image_6_3.setOnClickListener(new MyOnClick(position));
				image_6_3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(3), image_6_3,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_6_4 = (ImageView) lineTwo.findViewById(R.id.iv_2);
				image_6_4.setTag(5);
				image_6_4.setOnClickListener(new MyOnClick(position));
				image_6_4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(4), image_6_4,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_6_5 = (ImageView) lineTwo.findViewById(R.id.iv_3);
				image_6_5.setTag(6);
				image_6_5.setOnClickListener(new MyOnClick(position));
				image_6_5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(5), image_6_5,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				break;
			case 5:// 5张
				// With five paths, row two fills iv_1 and iv_2 with paths 3 and 4 (tags 4 and 5),
				// and its iv_3 is left as the layout gives it.
				ImageView image_5 = (ImageView) lineOne.findViewById(R.id.iv_1);
				image_5.setTag(1);
				image_5.setOnClickListener(new MyOnClick(position));
				image_5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_5,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_5_1 = (ImageView) lineOne.findViewById(R.id.iv_2);
				image_5_1.setTag(2);
				image_5_1.setOnClickListener(new MyOnClick(position));
				image_5_1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(1), image_5_1,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_5_2 = (ImageView) lineOne.findViewById(R.id.iv_3);
				image_5_2.setTag(3);
				image_5_2.setOnClickListener(new MyOnClick(position));
				image_5_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(2), image_5_2,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_5_3 = (ImageView) lineTwo.findViewById(R.id.iv_1);
				image_5_3.setTag(4);
				image_5_3.setOnClickListener(new MyOnClick(position));
				image_5_3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(3), image_5_3,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_5_4 = (ImageView) lineTwo.findViewById(R.id.iv_2);
				image_5_4.setTag(5);
				image_5_4.setOnClickListener(new MyOnClick(position));
				image_5_4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(4), image_5_4,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				break;
			case 4:// 4张
				// With four paths, only iv_1 of row two is used, showing path 3 with tag 4.
				ImageView image_4 = (ImageView) lineOne.findViewById(R.id.iv_1);
				image_4.setTag(1);
				image_4.setOnClickListener(new MyOnClick(position));
				image_4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(0), image_4,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_4_1 = (ImageView) lineOne.findViewById(R.id.iv_2);
				image_4_1.setTag(2);
				image_4_1.setOnClickListener(new MyOnClick(position));
				image_4_1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(1), image_4_1,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_4_2 = (ImageView) lineOne.findViewById(R.id.iv_3);
				image_4_2.setTag(3);
				image_4_2.setOnClickListener(new MyOnClick(position));
				image_4_2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(2), image_4_2,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				ImageView image_4_3 = (ImageView) lineTwo.findViewById(R.id.iv_1);
				image_4_3.setTag(4);
				image_4_3.setOnClickListener(new MyOnClick(position));
				image_4_3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(paths.get(3), image_4_3,
						MyApplication.getInstance().getOptions(R.drawable.ic_empty),new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
				break;
			}
		}
	}


	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view binds nothing until a list is
		// supplied.
		return dynist == null ? 0 : dynist.size();
	}

	@Override
	public Dynamic getItem(int position) {
		// Throws if position is out of range or the list is null. The list view only asks for
		// positions below getCount.
		return dynist.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Dynamic byn = getItem(position);
		Holder holder ;
		// A new row is inflated and its child views are looked up once and kept in a Holder on the
		// view's tag. A recycled row reuses that Holder, so every field below must be reset on
		// each bind.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_dynamic, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.mSex = (TextView) convertView.findViewById(R.id.tv_user_gender);
			holder.mData = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mPic_container =(LinearLayout) convertView.findViewById(R.id.ll_pic_container);
			holder.mZan = (LinearLayout) convertView.findViewById(R.id.tv_agreeCount);
			holder.mAgreenum=(TextView) convertView.findViewById(R.id.tv_agreenum);
			holder.mtv_agreepic=(ImageView)convertView.findViewById(R.id.tv_agreepic);
			holder.mComment = (TextView) convertView.findViewById(R.id.tv_commentCount);


			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		//动态信息，作者信息
		String avatarpic=byn.getAuthor().getHeadPic();
		// A null or empty avatar URL shows the bundled default image. Setting it explicitly keeps
		// a recycled row from showing the previous author's picture.
		if (avatarpic != null && !avatarpic.equals("")) {
			ImageLoader.getInstance().displayImage(avatarpic, holder.avatar, ImageLoadOptions.getOptions());
		}else {
			holder.avatar.setImageResource(R.drawable.me_avavter);
		}
		holder.mName.setText(byn.getAuthor().getNickName()); //设置昵称
		holder.mData.setText(byn.getCreatedAt()); //设置时间
		holder.mContent.setText(byn.getContent()); //设置内容
		// Prefixing an empty string turns the numeric count into text for setText, which would
		// otherwise treat an int argument as a resource id.
		holder.mAgreenum.setText(""+byn.getAgreeCount());//设置赞
		holder.mComment.setText(""+byn.getCommentCount()); //设置评论
		// getAuthor() is dereferenced here and above without a null check, so every post must
		// carry its author.
		if(byn.getAuthor().getSex()==1){  //１为女，其余为男，根据此设置显示
			holder.mSex.setBackgroundResource(R.drawable.icon_female);
		}else{
			holder.mSex.setBackgroundResource(R.drawable.icon_man);
		}

		// Thumbnails are rebuilt from scratch on every bind. Their click handlers capture this
		// row's position.
		addContainer(position,byn.photoList, holder.mPic_container);

		// The like icon is not reset before the query starts, so a recycled row keeps the earlier
		// icon until this post's answer arrives.
		queryMyZanStatus(byn,holder.mtv_agreepic);
/**
 * 点击事件
 */
		final  int locposition = position;
		// Listeners are reattached on every bind with the current post and position, so a recycled
		// row never reports the post it showed before.
		if(onItemClickListener != null){
			holder.mZan.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The like area and the avatar hand the same post and position to the shared
					// listener. Callers can tell them apart only by the clicked view v.
					onItemClickListener.onItemClick(locposition, byn, v);
				}
			});
			holder.avatar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(locposition, byn, v);
				}

			});

		}


		return convertView;
	}

	/**
	 * 查询我是否对该动态点赞了
	 * @param byn
	 */
	private void queryMyZanStatus(final Dynamic byn,final ImageView mtv_agreepic) {
		// Two conditions are combined with and(): users in the post's likes relation, and the user
		// whose objectId is the current user's. A non-empty result therefore means the current
		// user has liked this post.
		BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
		//likes是dynamic表中的字段，用来存储所有点赞该动态的用户
		query1.addWhereRelatedTo("likes", new BmobPointer(byn));
		BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
		// curruser1.getObjectId() is read on every bind. A null current user would fail here
		// before any query is sent.
		query2.addWhereEqualTo("objectId", curruser1.getObjectId());
		List<BmobQuery<MyUser>> andQuerys = new ArrayList<BmobQuery<MyUser>>();
		andQuerys.add(query1);
		andQuerys.add(query2);
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.and(andQuerys);
		// The icon is tagged with the post it now shows; an answer that comes after the row was
		// bound to another post is left unused.
		mtv_agreepic.setTag(byn.getObjectId());
		// The callback runs after getView has returned, possibly after the row was recycled. The
		// tag check in each callback guards against that.
		query.findObjects(context,new FindListener<MyUser>(){
			@Override
			public void onSuccess(List<MyUser> object) {
				// Every outcome for the post the row still shows sets an icon, and an error falls
				// back to the not-liked one. A row bound to a new post therefore does not keep the
				// previous post's icon once its answer arrives.
				if(!byn.getObjectId().equals(mtv_agreepic.getTag())){
					return;
				}
				// Any non-empty result counts as liked. For example, one matching user shows
				// btn_praise_enable, and zero users or a null list show btn_praise.
				if(object!=null&&object.size()>0){
					mtv_agreepic.setImageResource(R.drawable.btn_praise_enable);
				}else{
					mtv_agreepic.setImageResource(R.drawable.btn_praise);
				}
			}
			@Override
			public void onError(int code, String msg) {
				if(!byn.getObjectId().equals(mtv_agreepic.getTag())){
					return;
				}
				mtv_agreepic.setImageResource(R.drawable.btn_praise);
			}
		});
	}



	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups. It is stored
	 * on the row view by setTag in getView.
	 */
	private class Holder{
		public ImageView avatar;
		public TextView mName;
		public TextView mData;
		public TextView mSex;
		public TextView mContent;
		public LinearLayout mPic_container;
		public LinearLayout mZan;
		public TextView mAgreenum;
		public ImageView mtv_agreepic;
		public TextView mComment;

	}

	/**
	 * 图片点击响应
	 */
	private class MyOnClick implements View.OnClickListener {
		/**
		 * The row position captured when the thumbnail was bound. The post is looked up again from
		 * the list only when the thumbnail is clicked.
		 */
		private int currentClick;

		public MyOnClick(int position) {
			currentClick = position;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();

			// Reads the 1-based Integer tag set in addContainer. For example, tapping the third
			// thumbnail of a five-photo post sends pageIndex 3.
			bundle.putInt("pageIndex", (Integer) v.getTag());
			// getItem runs at click time, so if the list changed after binding, this position may
			// name a different post than the one shown.
			bundle.putStringArrayList("data", getItem(currentClick).getPhotoList());
			Intent intent = new Intent(context, GalleryActivity.class);
			intent.putExtras(bundle);
			// Starts the gallery from the adapter's context. The bundle carries only the page
			// index and the photo list.
			context.startActivity(intent);
		}

	}

}
