/*
 * Builds the takeaway home header from a TakeawayIndex: a poster pager with a row of bar
 * indicators, and a recommended-products pager with dot indicators. onFinishInflate inflates the
 * layout, finds the pagers, fills adapters and indicators, attaches page listeners and starts a
 * Timer that advances the poster pager every 5000 ms, wrapping to the first page after the last.
 * The timer runs on a background thread and hands the page change to the UI thread through the
 * Activity context. Dragging stops the timer, settling restarts it, and detach or attach stops or
 * starts it; posterCurrentIndex is written by both the timer thread and the page listener.
 */
package com.belnevia.vbuy.goods.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.index.TakeawayIndex;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.vbuy.goods.adapter.PosterAdapter;
import com.belnevia.vbuy.goods.adapter.TodayRecommendAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @info goodsEntry的头部广告;
 * 
 */
public class GoodsEntryHeadView extends RelativeLayout {

	private PosterViewPager posterViewPager;
	private LinearLayout posterPositionLayout;// 广告另外的显示（长做点）
	private PosterViewPager todayRecomViewPager;
	private LinearLayout todayRecomPositionLayout;// 广告另外的显示（长做点）

	private ArrayList<TextView> posterText = new ArrayList<TextView>();
	private ArrayList<Button> commendText = new ArrayList<Button>();
	private Timer posterTimer;// 线程定时器；
	private int animationTime = 5000;// 广告滚动条件；
	private int posterCurrentIndex = 0;
	private Context mContext;

	/**
	 * Built in code, the framework never calls onFinishInflate, so it is called here;
	 * takeawayIndex and mContext must be set first because fillView reads the index and the timer
	 * task needs the context to reach the UI thread.
	 */
	public GoodsEntryHeadView(Context context, TakeawayIndex takeawayIndex) {
		super(context);
		mContext = context;
		this.takeawayIndex = takeawayIndex;
		onFinishInflate();
	}

	/**
	 * From XML, mContext and takeawayIndex stay null, so the timer task never posts a page change.
	 */
	public GoodsEntryHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.vbuy_goods_entry_head_view, this);
		init();
		// If fillView throws, for example when takeawayIndex is null, setListener and
		// startPosterTimer are skipped: the layout still shows, but without listeners or automatic
		// scrolling.
		try {
			fillView();
			setListener();
			startPosterTimer();// 启动时间器；
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void init() {
		posterViewPager = (PosterViewPager) findViewById(R.id.vbuy_advertisement_layout);
		posterPositionLayout = (LinearLayout) findViewById(R.id.image_advertisement_position_layout);
		todayRecomViewPager = (PosterViewPager) findViewById(R.id.vbuy_advertisement_layout_todayRecommend);
		todayRecomPositionLayout = (LinearLayout) findViewById(R.id.vbuy_advertisement_positionLayout_recommend);
	}

	private PosterAdapter posterAdapter;
	private TodayRecommendAdapter commendAdapter;
	private TakeawayIndex takeawayIndex;

	private void fillView() {
		// 广告、通知
		posterAdapter = new PosterAdapter(getContext(), null, null,
				takeawayIndex.getImageItems());
		posterViewPager.setAdapter(posterAdapter);

		// With no posters the indicator row is left untouched and no bars are made.
		if (posterAdapter != null && posterAdapter.getCount() > 0) {
			posterPositionLayout.removeAllViews();

			// The image width is split evenly among the bars with integer division, e.g. 720 / 4 =
			// 180 px per bar, and any remainder is dropped.
			int imgW = BaseApplication.getInstance().imageWidth
					/ posterAdapter.getCount();
			for (int i = 0, j = posterAdapter.getCount(); i < j; i++) {
				TextView tv = new TextView(getContext());
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						imgW, (int) getResources().getDimension(
								R.dimen.commen_30dp));
				tv.setLayoutParams(lp1);
				// Only the first bar is highlighted, matching the pager's starting page 0.
				if (i == 0) {
					tv.setBackgroundColor(getResources().getColor(
							R.color.bottom_order));
				} else {
					tv.setBackgroundColor(getResources().getColor(
							R.color.gray7));
				}
				posterPositionLayout.addView(tv);
				posterText.add(tv);
			}
		}

		// 推荐商品
		commendAdapter = new TodayRecommendAdapter(getContext(), null, null,
				takeawayIndex.getRecommendProductList()
						.getItems());
		todayRecomViewPager.setAdapter(commendAdapter);
		if (commendAdapter != null && commendAdapter.getCount() > 0) {
			todayRecomViewPager.setVisibility(View.VISIBLE);
			todayRecomPositionLayout.setVisibility(View.VISIBLE);
			todayRecomPositionLayout.removeAllViews();

			for (int i = 0, j = commendAdapter.getCount(); i < j; i++) {
				Button tv = new Button(getContext());
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						ScreenUtil.dip2px(7), ScreenUtil.dip2px(7));
				lp1.setMargins(5, 0, 0, 0);
				tv.setLayoutParams(lp1);
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.com_ic_paging_pressed);
				} else {
					tv.setBackgroundResource(R.drawable.com_ic_paging_normal);
				}
				todayRecomPositionLayout.addView(tv);
				commendText.add(tv);
			}
		} else {
			// Without recommended items both the pager and its dot row are hidden, not left empty.
			todayRecomViewPager.setVisibility(View.GONE);
			todayRecomPositionLayout.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		posterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// ViewPager reports 1 while a finger drags, 2 while settling and 0 when idle;
				// stopping on drag keeps the timer from moving the page under the finger, and
				// startPosterTimer does nothing if a timer already runs.
				switch (state) {
				case 1:// 手势滑动中;
					stopPosterTimer();
					break;
				case 2:// 界面切换中
					startPosterTimer();
					break;
				case 0:// 滑动结束，即切换完毕或者加载完毕;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Recolors every bar so only the selected page's bar uses bottom_order and the
				// rest use gray7.
				posterCurrentIndex = position;
				int l = posterText.size();
				for (int i = 0; i < l; i++) {
					if (i == position) {
						posterText.get(i).setBackgroundColor(
								getResources().getColor(R.color.bottom_order));
					} else {
						posterText.get(i).setBackgroundColor(
								getResources().getColor(R.color.gray7));
					}
				}

			}
		});

		todayRecomViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Same selection scheme as the posters, using pressed and normal dot
						// drawables instead of colors.
						int l = commendText.size();
						for (int i = 0; i < l; i++) {
							if (i == position) {
								commendText.get(i).setBackgroundResource(
										R.drawable.com_ic_paging_pressed);
							} else {
								commendText.get(i).setBackgroundResource(
										R.drawable.com_ic_paging_normal);
							}
						}

					}
				});
	}

	private void startPosterTimer() {
		// The null check keeps only one Timer alive; stopPosterTimer nulls the field because a
		// cancelled Timer cannot be scheduled again, so the next start builds a fresh one.
		if (posterTimer == null) {
			posterTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (posterAdapter != null
								&& posterAdapter.getCount() > 0) {
							// Next page from the current one: with 3 posters, page 2 is >= 2 and
							// wraps to 0, while page 1 goes to 2.
							if (posterViewPager.getCurrentItem() >= posterAdapter
									.getCount() - 1) {
								posterCurrentIndex = 0;
							} else {
								posterCurrentIndex = posterViewPager
										.getCurrentItem() + 1;
							}

							// setCurrentItem must run on the UI thread, so it is posted through
							// the Activity; the index is read there, after this thread has set it.
							if (mContext != null) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										posterViewPager
												.setCurrentItem(posterCurrentIndex);
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// First tick after 5000 ms, then every 5000 ms.
			posterTimer.schedule(timerTask, animationTime, animationTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// posterAdapter is set only once fillView has run, so a view that was never filled starts
		// no timer when it is attached.
		if (posterAdapter != null) {
			startPosterTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer is stopped before the framework detaches the view, so no further ticks try to
		// change its pages.
		stopPosterTimer();
		super.onDetachedFromWindow();
	}

	private void stopPosterTimer() {
		if (posterTimer != null) {
			posterTimer.cancel();
			posterTimer = null;
		}
	}
}
