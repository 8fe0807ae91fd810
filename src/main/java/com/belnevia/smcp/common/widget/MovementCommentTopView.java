/*
 * Builds the header shown above a movement's comments. It shows a photo count, a comment count, up
 * to four photo slots and an empty-comments notice, all read from the MovementEntity passed to the
 * constructor. The constructor stores the entity, image loader and display options, then calls
 * onFinishInflate itself, so the layout is inflated, looked up, filled and wired, in that order,
 * before the view is returned. findView hides every photo slot, and fillView then reveals only as
 * many as there are photos, loading the first three through the shared ImageLoader with a progress
 * bar per slot. Tapping a slot opens GalleryActivity with the entity's whole photo list.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.common.activity.GalleryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovementCommentTopView extends LinearLayout {

	private TextView photoNum;

	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;
	private ImageView imageFour;// 第四张图为下一页显示

	private RelativeLayout imageOneL;
	private RelativeLayout imageTwoL;
	private RelativeLayout imageThreeL;
	private RelativeLayout imageFourL;

	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private ProgressBar progressBar3;

	private LinearLayout imageLayout;

	public TextView commentNum;
	public TextView commentNoData;

	private DisplayImageOptions options;
	/**
	 * 载入图片的类
	 */
	private ImageLoader imageLoader;
	/**
	 * Read while filling the view and again inside every click listener at tap time.
	 */
	MovementEntity me;

	public Context context;

	public MovementCommentTopView(Context context, AttributeSet attrs, MovementEntity me,
			ImageLoader imageLoader, DisplayImageOptions options) {
		super(context, attrs);
		this.context = context;
		this.me = me;
		this.imageLoader = imageLoader;
		this.options = options;

		// Called directly because a view built in code is never inflated, so the framework never
		// calls this itself. The fields must be assigned first, since fillView reads me,
		// imageLoader and options.
		this.onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.movement_comment_top_view, this);
		findView();
		fillView();
		addListener();
	}

	private void findView() {

		photoNum = (TextView) findViewById(R.id.textview_comment_photo_num);

		imageOne = (ImageView) findViewById(R.id.image_one);
		imageTwo = (ImageView) findViewById(R.id.image_two);
		imageThree = (ImageView) findViewById(R.id.image_three);
		imageFour = (ImageView) findViewById(R.id.image_four);

		imageOneL = (RelativeLayout) findViewById(R.id.image_one_layout);
		imageTwoL = (RelativeLayout) findViewById(R.id.image_two_layout);
		imageThreeL = (RelativeLayout) findViewById(R.id.image_three_layout);
		imageFourL = (RelativeLayout) findViewById(R.id.image_four_layout);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBarImage1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBarImage2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBarImage3);

		imageLayout = (LinearLayout) findViewById(R.id.image_layout);

		// Every slot starts hidden so that fillView shows only the ones backed by a photo. With
		// two photos, slots three and four stay GONE.
		imageOneL.setVisibility(View.GONE);
		imageTwoL.setVisibility(View.GONE);
		imageThreeL.setVisibility(View.GONE);
		imageFourL.setVisibility(View.GONE);

		commentNum = (TextView) findViewById(R.id.movemenet_comment_num);
		commentNoData = (TextView) findViewById(R.id.comment_no_data);
	}

	private void fillView() {

		final String photoNumHint = context.getResources().getString(R.string.movement_photo_count_format);
		// The count is formatted into the resource string, and the result is parsed as HTML so
		// that any markup in the resource is rendered.
		Spanned result = Html.fromHtml(String.format(photoNumHint, me.getPhotoSize()));
		photoNum.setText(result);

		String commentHint = context.getResources().getString(R.string.movement_comment_count_format);
		Spanned commentNumResult = Html.fromHtml(String.format(commentHint, me.getCommentSize()));
		commentNum.setText(commentNumResult);

		List<PhotoList> pl = new ArrayList<PhotoList>();
		pl = me.getPhotoList();

		if (pl != null && pl.size() >= 0) {
			int image_size = 0;

			// The number of slots is capped at four. With seven photos, slots one to three load
			// photos 0 to 2, and slot four shows only a fixed button background.
			if (pl.size() >= 4) {
				image_size = 4;
			} else {
				image_size = pl.size();
			}

			ImageView imageView = null;
			String url = "";
			// When there are no photos, a centred notice is added to imageLayout instead, and
			// every slot stays hidden.
			if (image_size == 0) {
				TextView textView = new TextView(context);
				textView.setText(getResources().getString(R.string.movement_no_photo));
				textView.setTextColor(context.getResources().getColor(R.color.movement_no_photo_text));
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
				imageLayout.addView(textView);
			}
			// 逐级贯穿：显示前 image_size 张图片
			switch (image_size) {
			case 4:
				imageFourL.setVisibility(View.VISIBLE);
				imageFour.setBackgroundResource(R.drawable.activity_bt_all_normal);
			case 3:
				url = pl.get(2).getPhotoUrl();
				imageThreeL.setVisibility(View.VISIBLE);
				imageView = imageThree;
				// An empty URL leaves the slot visible but unloaded. The progress bar is toggled
				// only by the loader callbacks.
				if (url.length() > 0) {
					// A final local is needed so the anonymous listener can capture this slot's
					// bar.
					final ProgressBar progress = progressBar3;
					imageLoader.displayImage(url, imageView, -1, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// The bar appears when loading starts and is hidden on each
									// way the load can end: failure, completion or cancellation.
									progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progress.setVisibility(View.GONE);
								}
							});
				}
			case 2:
				imageTwoL.setVisibility(View.VISIBLE);
				url = pl.get(1).getPhotoUrl();
				imageView = imageTwo;
				if (url.length() > 0) {
					final ProgressBar progress = progressBar2;
					imageLoader.displayImage(url, imageView, -1, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progress.setVisibility(View.GONE);
								}
							});
				}
			case 1:
				imageOneL.setVisibility(View.VISIBLE);
				url = pl.get(0).getPhotoUrl();
				imageView = imageOne;
				if (url.length() > 0) {
					final ProgressBar progress = progressBar1;
					imageLoader.displayImage(url, imageView, -1, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progress.setVisibility(View.GONE);
								}
							});
				}
				// The only break comes after case 1. A size of 0 matches no label, so the switch
				// does nothing.
				break;
			}
		}
		// This check runs whatever the photo count. A null list and an empty list both show the
		// no-comment text.
		if (me.getComments() == null || me.getComments().size() == 0) {
			this.commentNoData.setVisibility(View.VISIBLE);
			commentNoData.setText(getResources().getString(R.string.movement_no_comment));
		}

	}

	private void addListener() {

		// Each of the first three slots passes its 1-based position as "index", so imageOne sends
		// 1.
		imageOne.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				intent.putExtra("index", 1);
				// The whole list is sent, not just the tapped photo, cast to Serializable for the
				// extra.
				intent.putExtra("photoList", (Serializable) me.getPhotoList());
				// Casting context to Activity for the transition requires the view to have been
				// built with an Activity context.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});

		imageTwo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra("photoList", (Serializable) me.getPhotoList());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});

		imageThree.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("photoList", (Serializable) me.getPhotoList());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});

		imageFour.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				intent.putExtra("photoList", (Serializable) me.getPhotoList());
				// The fourth slot sends EntryFlag true and no index.
				intent.putExtra("EntryFlag", true);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});
	}

}
