/*
 * Shows one live event: a poster scaled to the screen width, a status or countdown line, the host,
 * start and end times, location and circle links, and a vote button. The LiveDetailEntity comes
 * from the constructor and is saved and restored under its circle id. fillView compares the server
 * timestamp with the begin and end times to choose the status line. When isHasCurr is "1", a
 * running event swaps the time row for the vote button. addListener opens a map screen, the circle
 * detail screen, or the vote screen; the vote screen goes through login first if the user is not
 * signed in.
 */
package com.belnevia.smcp.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.LocationOverlay;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.common.widget.CountdownChronometer;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.text.SimpleDateFormat;

public final class LiveIntroduceFragment extends Fragment {

	/**
	 * Source of every value shown. Its circle id also serves as the key for saved state.
	 */
	private LiveDetailEntity lde;

	private View view;

	private TextView liveDetail;
	private TextView liveOrg;
	private TextView liveStartTime;
	private TextView liveEndTime;
	private TextView liveAddress;
	private TextView liveCircle;

	private ImageView liveImage;
	private CountdownChronometer liveTime;
	private LinearLayout liveTimeLayout;

	private Context context;
	private BaseApplication base;
	private String idLive;

	private Button liveToVote;

	private ImageLoader imageLoader;

	private DisplayImageOptions roundOptions;
	private DisplayImageOptions options;

	public LiveIntroduceFragment(Context context, LiveDetailEntity lde,
			ImageLoader mimageLoader, DisplayImageOptions mroundOptions,
			DisplayImageOptions options, String idLive) {
		this.context = context;
		imageLoader = mimageLoader;
		roundOptions = mroundOptions;
		this.options = options;
		this.lde = lde;
		base = (BaseApplication) context.getApplicationContext();
		this.idLive = idLive;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The key is read from the constructor's entity before that entity is replaced by the
		// saved one.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(lde.getIdCircle())) {
			lde = (LiveDetailEntity) savedInstanceState.getSerializable(lde
					.getIdCircle());
		}

		fillView();
		addListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(
				R.layout.live_fragment_introduce, null);
		liveImage = (ImageView) view.findViewById(R.id.image);
		liveTime = (CountdownChronometer) view.findViewById(R.id.txt_live_time);
		liveOrg = (TextView) view.findViewById(R.id.txt_live_org);
		liveStartTime = (TextView) view.findViewById(R.id.txt_live_stime);
		liveEndTime = (TextView) view.findViewById(R.id.txt_live_etime);
		liveAddress = (TextView) view.findViewById(R.id.txt_live_address);
		liveCircle = (TextView) view.findViewById(R.id.txt_live_circle);
		liveDetail = (TextView) view.findViewById(R.id.txt_live_detail);
		liveTimeLayout = (LinearLayout) view.findViewById(R.id.layout_time);
		liveToVote = (Button) view.findViewById(R.id.txt_live_vote);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(lde.getIdCircle(), lde);
	}

	private void fillView() {
		// The poster fills the display width at a 0.675 ratio; for example, 1080 px wide gives
		// (int) 729.0 = 729 px high.
		int Width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		int imageHeight = (int) (Width * 0.675);
		LinearLayout.LayoutParams mImageViewLayoutParams = new LinearLayout.LayoutParams(
				Width, imageHeight);
		liveImage.setLayoutParams(mImageViewLayoutParams);
		imageLoader.displayImage(lde.getPosterLive(), liveImage,
				R.drawable.choiceness_ic_defaultposetr_homepage, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// All three times must be present, or the status line is left untouched. They are parsed
		// as epoch milliseconds, and Long.parseLong throws on non-numeric text.
		if (TextUtils.isEmpty(lde.getTimeBegin())
				|| TextUtils.isEmpty(lde.getTimeEnd())
				|| TextUtils.isEmpty(lde.getTimestamp())) {
		} else {
			Long timeBegin = Long.parseLong(lde.getTimeBegin());
			Long timeStamp = Long.parseLong(lde.getTimestamp());
			Long timeEnd = Long.parseLong(lde.getTimeEnd());
			// Milliseconds until the start, measured from the server timestamp rather than the
			// device clock. For example, begin 1000000 and stamp 400000 give 600000 (ten minutes).
			Long timeCountDown = timeBegin - timeStamp;
			LogUtil.getLogger().d(timeBegin);
			LogUtil.getLogger().d(timeStamp);
			LogUtil.getLogger().d(timeEnd);
			LogUtil.getLogger().d(
					new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(Long.parseLong(lde.getTimestamp())));
			LogUtil.getLogger().d(lde.getIsHasCurr());
			// All three comparisons are strict. A timestamp exactly equal to the begin or end time
			// matches no branch and leaves the line unchanged. The same three cases are repeated
			// below for isHasCurr "1".
			if ("0".equals(lde.getIsHasCurr())) {
				if (timeBegin < timeStamp && timeStamp < timeEnd) {
					liveTime.setText("活动火热进行中");
					liveTime.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.live_time_ic_beinprogress, 0, 0, 0);
				} else if (timeStamp > timeEnd && timeStamp > timeBegin) {
					liveTime.setText("活动已结束");
					liveTime.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.live_time_ic_prompt, 0, 0, 0);
				} else if (timeBegin > timeStamp && timeEnd > timeStamp) {
					// Over one day, whole days are shown by integer division: 90000000 ms gives 1.
					// Exactly 86400000 falls through to the live countdown.
					if (timeCountDown > 86400000) {
						int day = (int) (timeCountDown / 86400000);
						liveTime.setText("距开始：" + day + "天");
					} else {
						// The base is the device's current time plus the remaining milliseconds.
						// The listener then shows a toast with the event title and switches to the
						// running text and icon.
						liveTime.setBase(timeCountDown
								+ System.currentTimeMillis());
						liveTime.start();
						liveTime.setOnCompleteListener(new Chronometer.OnChronometerTickListener() {
							@Override
							public void onChronometerTick(Chronometer chronometer) {
								CustomToast.ShowToast(getActivity(), lde
										.getTitleLive() + "开始啦！", Gravity.BOTTOM,
										0, 100);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										liveTime.setText("活动火热进行中");
										liveTime.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.live_time_ic_beinprogress,
												0, 0, 0);
									}
								});
							}
						});
					}
				}
			} else if ("1".equals(lde.getIsHasCurr())) {
				// A running event hides the time row and shows the vote button, labelled with the
				// server's status message.
				if (timeBegin < timeStamp && timeStamp < timeEnd) {
					liveTimeLayout.setVisibility(View.GONE);
					liveToVote.setVisibility(View.VISIBLE);
					liveToVote.setText(lde.getMsgStaus());
				} else if (timeStamp > timeEnd && timeStamp > timeBegin) {
					liveTime.setText("活动已结束");
					liveTime.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.live_time_ic_prompt, 0, 0, 0);
				} else if (timeBegin > timeStamp && timeEnd > timeStamp) {
					// Same day count and countdown as the isHasCurr "0" case, but the completion
					// listener reveals the vote button instead of the running text.
					if (timeCountDown > 86400000) {
						int day = (int) (timeCountDown / 86400000);
						liveTime.setText("距开始：" + day + "天");
					} else {
						liveTime.setBase(timeCountDown
								+ System.currentTimeMillis());
						liveTime.start();
						liveTime.setOnCompleteListener(new Chronometer.OnChronometerTickListener() {
							@Override
							public void onChronometerTick(Chronometer chronometer) {
								CustomToast.ShowToast(getActivity(), lde
										.getTitleLive() + "开始啦！", Gravity.BOTTOM,
										0, 100);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										liveTimeLayout.setVisibility(View.GONE);
										liveToVote.setVisibility(View.VISIBLE);
										liveToVote.setText(lde.getMsgStaus());
									}
								});
							}
						});
					}
				}
			}
		}

		// The resource label is followed by the host, which String.format inserts into a black
		// font tag and Html.fromHtml renders.
		liveOrg.setText(Html.fromHtml(String.format(
				getResources().getString(R.string.txt_live_org)
						+ "<font  color='#000000'>%s</font>", lde.getHost())));
		String startTime = null;
		String endTime = null;
		// Start and end lines are only set when both times are present. Each is formatted from
		// epoch milliseconds as date, hours and minutes.
		if (TextUtils.isEmpty(lde.getTimeBegin())
				|| TextUtils.isEmpty(lde.getTimeEnd())) {
		} else {
			startTime = "开始 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(Long.parseLong(lde.getTimeBegin()));
			endTime = "结束 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(Long.parseLong(lde.getTimeEnd()));
			liveStartTime.setText(startTime);
			liveEndTime.setText(endTime);
		}
		liveAddress
				.setText(Html.fromHtml(String.format(
						getResources().getString(R.string.txt_live_location)
								+ "<font  color='#000000'>%s</font>",
						lde.getNameLocation())));
		// The circle row is hidden when there is no circle name, so its click listener cannot be
		// reached.
		if (TextUtils.isEmpty(lde.getNameCircle())) {
			liveCircle.setVisibility(View.GONE);
		} else {
			liveCircle.setText(Html.fromHtml(String.format(
					getResources().getString(R.string.txt_live_circle)
							+ "<font  color='#000000'>%s</font>",
					lde.getNameCircle())));
			liveCircle.setVisibility(View.VISIBLE);
		}
		liveDetail.setText(lde.getDescLive());
	}

	private void addListener() {
		liveAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.getLogger().d(lde.getLatitude());
				LogUtil.getLogger().d(lde.getLongitude());
				// The map screen opens only when latitude, longitude and place name are all
				// non-empty; they are passed as string extras.
				if (lde.getLatitude().length() > 0
						&& lde.getLongitude().length() > 0
						&& lde.getNameLocation().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("lat", lde.getLatitude());
					intent.putExtra("lon", lde.getLongitude());
					intent.putExtra("title", lde.getNameLocation());
					intent.setClass(context, LocationOverlay.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_up_in, R.anim.push_up_out);
				}
			}
		});

		liveCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The circle id is passed to GroupDetailActivity only when it is non-empty.
				if (lde.getIdCircle().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("idCircle", lde.getIdCircle());
					intent.setClass(context, GroupDetailActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_up_in, R.anim.push_up_out);
				}
			}
		});

		liveToVote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked on each click, so signing in after the view was built is taken
				// into account. If the user is not logged in, the prepared intent and the target
				// class go to the login flow.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				Intent intent = new Intent(getActivity(), LiveVoteActivity.class);
				intent.putExtra("EXTRA_LIVE_ID", idLive);
				if (ManyUtils.isLogin(prefs)) {
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.push_up_out);
				} else {
					ManyUtils.toLoginActivity(intent, getActivity(), LiveVoteActivity.class);
				}
			}
		});
	}
}
