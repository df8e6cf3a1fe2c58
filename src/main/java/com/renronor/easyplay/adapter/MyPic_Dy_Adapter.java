/*
 * Builds the list rows for a feed of Dynamic posts. Each row shows the post's date, time, text,
 * like and comment counts, a grid of up to six photos, and a like icon. getView binds a recycled
 * row through a Holder, then calls addContainer to rebuild the photo grid and queryMyZanStatus to
 * ask Bmob whether curruser1 is in the post's "likes" relation. Tapping a photo starts
 * GalleryActivity with the post's whole photo list and the tapped photo's number. Tapping the like
 * area is passed on to the optional MyOnItemClickListener with the row position and its Dynamic.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the photo grid and the like icon are set up again on every bind, because the Holder's views
 * are reused across different Dynamic items.
 */
public class MyPic_Dy_Adapter extends BaseAdapter {

	/**
	 * Used to inflate the photo rows, start GalleryActivity, convert the row margin from dip to
	 * pixels, and run the Bmob like query.
	 */
	Context context;
	/**
	 * The caller's list object itself, not a copy, so appends made through setDynamics also change
	 * it. It may be null, in which case getCount reports no rows.
	 */
	List<Dynamic> dynist;
	/**
	 * The user whose like status is queried for each row. Its getObjectId() is read on every bind,
	 * so it must not be null.
	 */
	MyUser curruser1;

	/**
	 * Optional handler for taps on a row's like area. When it is null, no click listener is
	 * attached to that area.
	 */
	private MyOnItemClickListener<Dynamic> onItemClickListener;

	/**
	 * Stores references only. Nothing is inflated or queried until the ListView asks for views.
	 */
	public MyPic_Dy_Adapter(Context context, List<Dynamic> dynamics,MyOnItemClickListener<Dynamic> onItemClickListener, MyUser curruser) {
		super();
		this.context = context;
		this.dynist = dynamics;
		this.curruser1 = curruser;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns the same list the adapter shows, so changes made to it show up only after
	 * notifyDataSetChanged.
	 */
	public List<Dynamic> getDynamics() {
		return dynist;
	}

	/**
	 * Adds to the current items rather than replacing them. For example, 10 shown items plus 5 new
	 * ones give getCount() == 15.
	 */
	public void setDynamics(List<Dynamic> dynamics) {
		dynist.addAll(dynamics);
		this.notifyDataSetChanged();// 数据有变化，刷新界面
	}

	/**
	 * Click handler for one photo. It remembers the row position, while the photo's 1-based number
	 * is read from the clicked view's tag.
	 */
	private class MyOnClick implements View.OnClickListener {
		/**
		 * Row position, used to get that row's Dynamic and its photo list when the photo is
		 * tapped.
		 */
		private int currentClick;

		public MyOnClick(int position) {
			this.currentClick = position;
		}

		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			// The tag is an Integer from 1 to 6 set in addContainer. The cast would fail on any
			// view tagged with something else.
			bundle.putInt("pageIndex",
					(Integer) (view.getTag()));// 取出我们设置监听器时绑定在标签上当前被点击图片的索引
			// Sends the complete photo list of the row's post, so the gallery can page through
			// every photo, not only the one tapped.
			bundle.putStringArrayList("data",
					getItem(currentClick).getPhotoList());
			// Starting from the adapter's context needs that context to be able to launch an
			// activity.
			Intent intent = new Intent(context, GalleryActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}

	/**
	 * Fills the container with one inflated dynamic_img_row for 1 to 3 photos, or two rows for 4
	 * to 6. Each used slot is tagged with its 1-based photo number, given a MyOnClick for the row,
	 * made visible and loaded with ImageLoader. Slots that get no photo are left as the layout
	 * inflates them.
	 */
	private void addContainer(int position, List<String> photoList,
			LinearLayout container) {
		// The container comes from a recycled Holder, so the previous item's photo rows must be
		// removed first. Otherwise photos from two posts would pile up in one row.
		container.removeAllViews();
		// If this check fails, the container stays empty after the removal above, so the row shows
		// no photos.
		if (CollectionUtils.isNotNull(photoList)) {
			// Only counts from 1 to 6 reach a branch that adds rows.
			int size = photoList.size();// 动态图片的数量
			View itemView = null;
			ImageView imageView = null;
			// 1到3张图片
			if (size > 0 && size <= 3) {// 第一行
				// Inflated with a null parent and then added to the container, so the row gets its
				// layout params from addView rather than from the row XML's root.
				itemView = View.inflate(context, R.layout.dynamic_img_row,null);// 动态图片一行的显示方式
				// Added before any slot is filled. The slots are found inside itemView, so the
				// order only matters for what is on screen.
				container.addView(itemView);// 把这一行直接添加到现有的布局中去，即父布局中去
				switch (size) {
				case 1:// 1张图片
					imageView = (ImageView) itemView.findViewById(R.id.iv_1);
					// This branch only runs when size is 1, so the tag is 1, the same number the
					// other cases give the first slot.
					imageView.setTag(size);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					// 使用ImageLoader加载图片
					ImageLoader.getInstance().displayImage(
							photoList.get(0),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								// Only calls the base method, so a finished load does nothing
								// beyond what ImageLoader already did to the view.
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					break;
				case 2:// 2张图片
					imageView = (ImageView) itemView.findViewById(R.id.iv_1);
					// Tags count from 1 while photoList indexes count from 0. The slot showing
					// photoList.get(0) is tagged 1, and GalleryActivity receives that 1 as
					// "pageIndex".
					imageView.setTag(1);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							photoList.get(0),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					// 第二张
					imageView = (ImageView) itemView.findViewById(R.id.iv_2);
					// The same iv_1..iv_3 ids exist in every inflated row, so each lookup is made
					// on the specific row view to reach the right slot.
					imageView.setTag(2);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							photoList.get(1),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					break;
				case 3:// 3张图片

					imageView = (ImageView) itemView.findViewById(R.id.iv_1);
					imageView.setTag(1);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							photoList.get(0),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					// 第2张
					imageView = (ImageView) itemView.findViewById(R.id.iv_2);
					imageView.setTag(2);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							photoList.get(1),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					// 第3张
					imageView = (ImageView) itemView.findViewById(R.id.iv_3);
					imageView.setTag(3);
					imageView.setOnClickListener(new MyOnClick(position));
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							photoList.get(2),
							imageView,
							MyApplication.getInstance().getOptions(
									R.drawable.ic_empty),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
					break;
				default:
					break;
				}
			}

			// 多张图片，4张或者5张或者6张
			if (size > 3) {

				// Because of the outer size > 3 check, this only excludes counts of 7 and more.
				// Those add no rows.
				if (size >= 4 && size <= 6) {// 显示2行
					View itemView1 = null, itemView2 = null;
					ImageView imageView1 = null, imageView2 = null;

					// Two separate inflations give two independent sets of iv_1..iv_3, one per
					// row.
					itemView1 = View.inflate(context, R.layout.dynamic_img_row,null);
					
					itemView2 = View.inflate(context, R.layout.dynamic_img_row,null);
					
					// The first row is added with default params, so only the second row gets
					// these. The result is a 10dip gap between the rows.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// DensityUtil.dip2px converts 10dip into pixels for this screen, so the gap
					// looks the same on every density.
					layoutParams.setMargins(0,
							DensityUtil.dip2px(context, 10f), 0, 0);

					// 添加每一行
					container.addView(itemView1);// 第一行
					// The second row must use layoutParams, or it would sit directly under the
					// first with no margin.
					container.addView(itemView2, layoutParams);
					// For example, with 5 photos, row 1's iv_1..iv_3 show photoList indexes 0..2
					// with tags 1..3. Row 2's iv_1 and iv_2 show indexes 3 and 4 with tags 4 and
					// 5, and row 2's iv_3 is not touched.
					switch (size) {
					case 4:// 4张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_1);
						imageView1.setTag(1);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(0),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第2张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_2);
						imageView1.setTag(2);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(1),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// 第3张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_3);
						imageView1.setTag(3);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(2),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第4张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_1);
						// The photo numbers carry on across rows: the first slot of row 2 is photo
						// 4, index 3.
						imageView2.setTag(4);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(3),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// With 4 photos, row 2 only fills iv_1, and its iv_2 and iv_3 are left as
						// inflated.
						break;
					case 5:// 5张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_1);
						imageView1.setTag(1);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(0),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// 第2张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_2);
						imageView1.setTag(2);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(1),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// 第3张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_3);
						imageView1.setTag(3);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(2),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第4张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_1);
						// Same layout as size 4 up to here. The case 5 branch then adds a fifth
						// photo in row 2's second slot.
						imageView2.setTag(4);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(3),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第5张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_2);
						// Tag 5 maps to photoList index 4, so GalleryActivity opens with
						// "pageIndex" 5.
						imageView2.setTag(5);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(4),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// With 5 photos, row 2's iv_3 is the only slot left unfilled.
						break;
					case 6:// 6张

						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_1);
						imageView1.setTag(1);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(0),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// 第2张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_2);
						imageView1.setTag(2);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(1),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						// 第3张
						imageView1 = (ImageView) itemView1
								.findViewById(R.id.iv_3);
						imageView1.setTag(3);
						imageView1.setOnClickListener(new MyOnClick(position));
						imageView1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(2),
								imageView1,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第4张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_1);
						// With 6 photos, all slots of both rows are filled, numbered 1 to 6 row by
						// row.
						imageView2.setTag(4);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(3),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第5张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_2);
						imageView2.setTag(5);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(4),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});

						// 第6张
						imageView2 = (ImageView) itemView2
								.findViewById(R.id.iv_3);
						// The last slot: tag 6 shows photoList index 5.
						imageView2.setTag(6);
						imageView2.setOnClickListener(new MyOnClick(position));
						imageView2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								photoList.get(5),
								imageView2,
								MyApplication.getInstance().getOptions(
										R.drawable.ic_empty),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
									}
								});
						break;
					default:
						break;

					}
				}
			}
		}
	}

	/**
	 * A null backing list counts as empty, so the ListView builds no rows instead of throwing.
	 */
	@Override
	public int getCount() {
		return dynist == null ? 0 : dynist.size(); // 如果dynist为null返回0，否则返回数据长度
	}

	/**
	 * Reads straight from the list. A position outside 0..size-1 throws from List.get.
	 */
	@Override
	public Dynamic getItem(int position) {
		return dynist.get(position);
	}

	/**
	 * The position is used as the id, so ids are not stable when items are added before existing
	 * ones.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row: sets up or reuses the Holder, fills the text fields, rebuilds the photo grid,
	 * starts the like query and sets the like click handler.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Dynamic byn = getItem(position);
		// A new row is inflated only when the ListView has none to recycle. Its child views are
		// looked up once and kept in a Holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mypic_dynamic, null);
			holder = new Holder();
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mData = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.tv_content);

			// 多张图片
			holder.mPic_container = (LinearLayout) convertView
					.findViewById(R.id.ll_pic_container);

			// 点赞
			holder.mZan = (LinearLayout) convertView
					.findViewById(R.id.tv_agreeCount);
			holder.mAgreenum = (TextView) convertView.findViewById(R.id.tv_agreenum);
			holder.mtv_agreepic = (ImageView) convertView
					.findViewById(R.id.tv_agreepic);

			// 评论
			holder.mComment = (TextView) convertView
					.findViewById(R.id.tv_commentCount);
			// Keeping the Holder in the row's tag lets a recycled row skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous item until every field below has been set
			// again.
			holder = (Holder) convertView.getTag();
		}
		
		String createat = byn.getCreatedAt();// yyyy-MM-dd HH:mm:ss
		// Takes characters 0-3 as the year, 5-6 as the month and 8-9 as the day, each followed by
		// a Chinese unit character. The string must have at least 16 characters, or substring
		// throws.
		String dd = createat.substring(0, 4)+"年"+createat.substring(5, 7)+"月"+createat.substring(8, 10)+"日";
		// Characters 11-15 give hours and minutes in HH:mm form. The seconds are dropped.
		String tt = createat.substring(11, 16);
		holder.mData.setText(dd);
		holder.mTime.setText(tt);
		holder.mContent.setText(byn.getContent());// 动态发表的文字消息
		// Concatenating with an empty string hands setText a String, so the count is shown as text
		// rather than passed to the numeric setText overload.
		holder.mAgreenum.setText("" + byn.getAgreeCount());
		holder.mComment.setText("" + byn.getCommentCount());

		// 展示图片
		addContainer(position, byn.getPhotoList(), holder.mPic_container);

		// 点赞
		queryMyZanStatus(byn, holder.mtv_agreepic);
	
		// Copied to a final local so the anonymous listener below can capture it.
		final int locposition = position;
		// The listener is set again on each bind, so on a recycled row it reports the current
		// position and Dynamic, not the ones the row was first built for.
		if (onItemClickListener != null) {
			holder.mZan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the like area as the view, so the handler can tell which control was
					// tapped.
					onItemClickListener.onItemClick(locposition, byn, v);
				}
			});
		}

		// Returned whether new or recycled. The ListView places it as the row for this position.
		return convertView;
	}

	/**
	 * 查询当前登录用户是否已经点赞
	 */
	private void queryMyZanStatus(final Dynamic byn, final ImageView mtv_agreepic) {
		// 构造查询条件1（查询动态表中点过赞的用户）
		BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
		// Limits the users to those in the "likes" relation of this Dynamic, matched through a
		// pointer to the post.
		query1.addWhereRelatedTo("likes", new BmobPointer(byn));
		// 构造查询条件2
		BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
		// Limits the users to the one whose objectId is the current user's.
		query2.addWhereEqualTo("objectId", curruser1.getObjectId());
		// 构造查询条件4（联合查询动态表中点过赞的当前用户是否存在）
		List<BmobQuery<MyUser>> andQuerys = new ArrayList<BmobQuery<MyUser>>();
		andQuerys.add(query1);
		andQuerys.add(query2);
		// Joins both conditions with AND. A non-empty result means the current user is in this
		// post's likes.
		BmobQuery<MyUser> query4 = new BmobQuery<MyUser>();
		query4.and(andQuerys);
		// The icon is tagged with the item it now shows; an answer that comes after the row was
		// bound to another item is left unused.
		mtv_agreepic.setTag(byn.getObjectId());
		// The query runs asynchronously, so the icon keeps its previous image until onSuccess or
		// onError runs.
		query4.findObjects(context, new FindListener<MyUser>() {

			@Override
			public void onSuccess(List<MyUser> object) {
				// The tag is rewritten on every bind, so a mismatch means the row now shows a
				// different post and this result is dropped.
				if (!byn.getObjectId().equals(mtv_agreepic.getTag())) {
					return;
				}
				// Any match at all counts as liked. Because of the objectId condition, at most the
				// current user can be returned.
				if (object != null && object.size() > 0) {
					// 当前用户已经点过赞，小图标实心
					mtv_agreepic.setImageResource(R.drawable.btn_praise_enable);
				} else {
					// 当前用户未点过赞，小图标空心
					mtv_agreepic.setImageResource(R.drawable.btn_praise);
				}
			}

			// Errors are treated as not liked, showing the empty icon, but only while the row
			// still shows this post.
			@Override
			public void onError(int code, String msg) {
				if (!byn.getObjectId().equals(mtv_agreepic.getTag())) {
					return;
				}
				// 查询失败，小图标空心
				mtv_agreepic.setImageResource(R.drawable.btn_praise);
			}
		});
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row.
	 */
	private class Holder {
		// 日期
		public TextView mData;
		/**
		 * Shows the time part (HH:mm) of the creation time, while mData shows the date part.
		 */
		public TextView mTime;
		// 动态的内容
		public TextView mContent;
		// 动态具体内容，多张图片展示
		public LinearLayout mPic_container;

		// 点赞
		public LinearLayout mZan;
		// 点赞图标
		public ImageView mtv_agreepic;
		// 点赞数目
		public TextView mAgreenum;
		// 评论数目
		public TextView mComment;
	}
}
