/*
 * Inserts a header at the top of its only child and hides it with a negative top padding equal to
 * the header's measured height; dragging moves that padding toward zero. Touch handling is a small
 * state machine of DONE, PULL, RELEASE and REFRESHING, and it starts tracking only while the view
 * is scrolled to the top. During REFRESHING, touches go straight to ScrollView until
 * onRefreshComplete resets the state and hides the header again.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevia.mark.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ScrollView whose content gets a pull_head header: pulled down past the header's height and
 * released at the top, it calls OnRefreshListener.onRefresh and shows progress until
 * onRefreshComplete.
 */
public class ElasticScrollView extends ScrollView {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View mHead;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	private int mHeadHeight;
	private int mState = DONE;
	private boolean mRecording;
	private float mStartY;
	private OnRefreshListener mListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the first child, from the layout, to be a ViewGroup.
		ViewGroup inner = (ViewGroup) getChildAt(0);
		mHead = LayoutInflater.from(getContext()).inflate(R.layout.pull_head, inner, false);
		mArrow = (ImageView) mHead.findViewById(R.id.head_arrowImageView);
		mProgress = (ProgressBar) mHead.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHead.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHead.findViewById(R.id.head_lastUpdatedTextView);
		inner.addView(mHead, 0);
		// Measured with unspecified specs so the header's natural height is known before layout
		// runs.
		mHead.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHead.getMeasuredHeight();
		// A negative padding equal to the height moves the header fully out of view.
		mHead.setPadding(0, -mHeadHeight, 0, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mState = DONE;
		mProgress.setVisibility(View.GONE);
		mArrow.setVisibility(View.VISIBLE);
		// Stamps the header with the current local time as yyyy-MM-dd HH:mm after each refresh.
		mLastUpdated.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mHead.setPadding(0, -mHeadHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no listener or header, or while refreshing, pulling is off and ScrollView scrolls
		// as usual.
		if (mListener == null || mHead == null || mState == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getScrollY() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top partway through a move starts recording from that point.
			if (!mRecording && getScrollY() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording) {
				// Uses half the finger distance. A 100 px header needs a 200 px drag to reach
				// RELEASE, and a 60 px drag sets the top padding to 30 - 100 = -70.
				int dy = (int) ((ev.getY() - mStartY) / 2);
				if (dy > 0) {
					mState = dy >= mHeadHeight ? RELEASE : PULL;
					mTips.setText(mState == RELEASE ? "松开刷新" : "下拉刷新");
					mHead.setPadding(0, dy - mHeadHeight, 0, 0);
					// The event is consumed so ScrollView does not scroll while the header is
					// pulled; upward moves fall through to ScrollView.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// Releasing past the header height keeps the header fully shown and calls onRefresh
			// once; releasing short of it hides the header again.
			if (mState == RELEASE) {
				mState = REFRESHING;
				mHead.setPadding(0, 0, 0, 0);
				mArrow.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				mTips.setText("正在刷新...");
				mListener.onRefresh();
				return true;
			} else if (mState == PULL) {
				mState = DONE;
				mHead.setPadding(0, -mHeadHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
