/*
 * Builds the detail panel for one movement. It shows the poster, an official badge, title,
 * creator, times, place, type, circle, organiser, range, cost, state and join count, all read from
 * the MovementEntity given to the constructor. The constructor stores its arguments and calls
 * onFinishInflate directly, which inflates the layout, looks up the views, fills them and then
 * attaches listeners. Most rows are a label from a string resource followed by an HTML font tag
 * around %s. The result is formatted and passed through Html.fromHtml, so the value appears in a
 * fixed colour after the label. Click listeners open the map, circle detail, type list or gallery
 * screens with extras taken from the entity.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.belnevia.smcp.activity.activities.LocationOverlay;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.movement.MovementListActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovementInterduceView extends LinearLayout {

	public ImageView movementPhoto;
	private ProgressBar progressBar;
	private ImageView movementLog;

	private TextView movementTitle;
	private TextView movementCreater;
	private TextView movementCreateTime;
	private TextView movementTime;

	public RelativeLayout movementAddressLayout;
	public TextView movementAddress;
	private TextView movementType;
	private TextView movementCirlce;
	private TextView movementCircleLine;

	private TextView movementOrg;
	private TextView movementRange;

	private TextView movementCost;
	private TextView movementState;
	private TextView movementHumanNum;

	MovementEntity me;
	private DisplayImageOptions options;
	/**
	 * 载入图片的类
	 */
	private ImageLoader imageLoader;

	public Context context;

	public MovementInterduceView(Context context, AttributeSet attrs, MovementEntity me,
			ImageLoader imageLoader, DisplayImageOptions options) {
		super(context, attrs);
		this.context = context;
		this.me = me;
		this.imageLoader = imageLoader;
		this.options = options;

		// A view built in code is never inflated, so this is called here. It must follow the field
		// assignments, because fillView reads them.
		this.onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.movement_interduce_view, this);
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		movementPhoto = (ImageView) findViewById(R.id.movemenet_photo);
		progressBar = (ProgressBar) findViewById(R.id.progressBarImage);
		movementLog = (ImageView) findViewById(R.id.movemenet_log);

		movementTitle = (TextView) findViewById(R.id.movemenet_title);
		movementCreater = (TextView) findViewById(R.id.movemenet_creater);
		movementCreateTime = (TextView) findViewById(R.id.movemenet_create_time);
		movementTime = (TextView) findViewById(R.id.movemenet_time);

		movementAddress = (TextView) findViewById(R.id.movemenet_address);
		movementAddressLayout = (RelativeLayout) findViewById(R.id.movement_address_layout);
		movementType = (TextView) findViewById(R.id.movemenet_type);
		movementCirlce = (TextView) findViewById(R.id.movemenet_circle);
		movementCircleLine = (TextView) findViewById(R.id.movemenet_circle_line);
		movementOrg = (TextView) findViewById(R.id.movemenet_org);
		movementRange = (TextView) findViewById(R.id.movemenet_range);
		movementCost = (TextView) findViewById(R.id.movemenet_cost);
		movementState = (TextView) findViewById(R.id.movemenet_state);
		movementHumanNum = (TextView) findViewById(R.id.movemenet_num);
	}

	private void fillView() {

		// The poster is loaded only when its URL is non-empty. Otherwise the image set in the
		// layout stays.
		if (me.getImagePoster().length() > 0) {
			imageLoader.displayImage(me.getImagePoster(), movementPhoto, -1, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// When loading completes, the progress bar is hidden and the poster
							// fades in.
							progressBar.setVisibility(View.GONE);
							Animation mAnimation = AnimationUtils.loadAnimation(context,
									R.anim.movement_photo_fade_in);
							// The animation is attached to the view before being started, so it
							// plays on the poster.
							movementPhoto.setAnimation(mAnimation);
							mAnimation.start();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
		}

		// "1" shows the official badge and "0" hides it. Any other value leaves the visibility set
		// in the layout.
		if ("1".equals(me.getFlagOfficial())) {
			movementLog.setVisibility(View.VISIBLE);
		} else if ("0".equals(me.getFlagOfficial())) {
			movementLog.setVisibility(View.GONE);
		}

		movementTitle.setText(me.getTitleActivity());

		// This is plain concatenation with no HTML, so the creator name is not coloured like the
		// other values.
		movementCreater.setText(getResources().getString(R.string.movement_label_creator) + me.getNameCreator());
		movementCreateTime.setText(me.getTimeCreateShow());

		String value = context.getString(R.string.movement_label_time)
				+ "<font  color='#797979'>%s</font>";
		// Begin and end times are joined before formatting. Begin "A" and end "B" become "A ~ B"
		// inside the font tag.
		Spanned result = Html.fromHtml(String.format(value, me.getTimeBeginShow() + " ~ "
				+ me.getTimeEndShow()));
		movementTime.setText(result);
		movementAddress.setText(me.getNameLocation());

		value = context.getString(R.string.movement_label_type)
				+ "<font  color='#797979'>%s</font>";
		result = Html.fromHtml(String.format(value, me.getNameActivitytype()));
		movementType.setText(result);

		value = context.getString(R.string.movement_label_circle)
				+ "<font  color='#797979'>%s</font>";
		// The string is formatted before the check. An empty circle name hides both the circle row
		// and its divider, so no bare label is shown.
		result = Html.fromHtml(String.format(value, me.getNameCircle()));
		if (me.getNameCircle().length() > 0) {
			movementCirlce.setText(result);
		} else {
			movementCircleLine.setVisibility(View.GONE);
			movementCirlce.setVisibility(View.GONE);
		}

		value = context.getString(R.string.movement_label_organizer)
				+ "<font  color='#797979'>%s</font>";
		result = Html.fromHtml(String.format(value, me.getOrganizer()));
		movementOrg.setText(result);
		String range = "";
		// The range codes "1", "2" and "3" select a text. Any other value leaves range empty, so
		// only the label is shown.
		if ("1".equals(me.getRange())) {
			range = getResources().getString(R.string.movement_range_school);
		} else if ("2".equals(me.getRange())) {
			range = getResources().getString(R.string.movement_range_everyone);
		} else if ("3".equals(me.getRange())) {
			// The escaped entities become literal angle brackets after Html.fromHtml. Circle name
			// "X" shows as <<X>> followed by the suffix; raw brackets would be parsed as tags.
			range = "&lt;&lt;" + me.getNameCircle() + "&gt;&gt;"
					+ context.getString(R.string.movement_range_circle_members_suffix);
		}

		LogUtil.getLogger().d(range);

		value = context.getString(R.string.movement_label_range) + "<font  color='#797979'>%s</font>";
		result = Html.fromHtml(String.format(value, range));
		movementRange.setText(result);

		// A cost of "0" shows the free text. Any other value is shown exactly as stored.
		if ("0".equals(me.getCost())) {
			value = context.getString(R.string.movement_label_cost) + "<font  color='#797979'>%s</font>";
			result = Html.fromHtml(String.format(value,
					context.getString(R.string.movement_cost_free)));
			movementCost.setText(result);
		} else {
			value = context.getString(R.string.movement_label_cost) + "<font  color='#797979'>%s</font>";
			result = Html.fromHtml(String.format(value, me.getCost()));
			movementCost.setText(result);
		}

		String state = me.getState();

		// Only "0", "1" and "2" set the state row. Any other state leaves the text from the
		// layout.
		if ("0".equals(state)) {
			value = context.getString(R.string.movement_label_state)
					+ "<font  color='#797979'>%s</font>";
			result = Html.fromHtml(String.format(value,
					context.getString(R.string.movement_state_not_started)));
			movementState.setText(result);
		} else if ("1".equals(state)) {
			value = context.getString(R.string.movement_label_state)
					+ "<font  color='#797979'>%s</font>";
			result = Html.fromHtml(String.format(value,
					context.getString(R.string.movement_state_ongoing)));
			movementState.setText(result);
		} else if ("2".equals(state)) {
			value = context.getString(R.string.movement_label_state)
					+ "<font  color='#797979'>%s</font>";
			result = Html.fromHtml(String.format(value,
					context.getString(R.string.movement_state_ended)));
			movementState.setText(result);
		}

		value = context.getString(R.string.movement_label_join_count) + "<font  color='#797979'>%s</font>";
		result = Html.fromHtml(String.format(value, me.getNumJoin()));
		movementHumanNum.setText(result);

	}

	private void addListener() {

		movementAddressLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				LogUtil.getLogger().d(me.getLatitude());
				LogUtil.getLogger().d(me.getLongitude());

				// The map opens only when both coordinates are non-empty, and they are passed on
				// as strings. Otherwise the tap is ignored.
				if (me.getLatitude().length() > 0 && me.getLongitude().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("lat", me.getLatitude());
					intent.putExtra("lon", me.getLongitude());
					intent.putExtra("title", me.getNameLocation());
					intent.setClass(context, LocationOverlay.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}

			}
		});

		movementCirlce.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// If the circle id is empty, the tap does nothing.
				if (me.getIdCircle().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("idCircle", me.getIdCircle());
					intent.setClass(context, GroupDetailActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}

			}
		});

		movementType.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Tapping the type always opens the movement list, filtered by the type's code and
				// name.
				Intent intent = new Intent();
				intent.putExtra("codeActivityType", me.getCodeActivitytype());
				intent.putExtra("nameActivityType", me.getNameActivitytype());
				intent.setClass(context, MovementListActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});

		movementPhoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A one-item list is built from the poster's small and large URLs so the gallery
				// can show the poster. No index is passed.
				Intent intent = new Intent(context, GalleryActivity.class);
				List<PhotoList> lpl = new ArrayList<PhotoList>();
				PhotoList pl = new PhotoList();
				pl.setLargePhotoUrl(me.getBigImagePoster());
				pl.setPhotoUrl(me.getImagePoster());
				lpl.add(pl);
				intent.putExtra("photoList", (Serializable) lpl);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});
	}
}
