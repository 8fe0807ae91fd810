/*
 * Shows hot keywords as tappable texts with random size and horizontal place, one line each, and
 * reports a tapped word through ISearchByKey. Words collected by feedKeyword stay in vecKeywords;
 * go2Show rebuilds the views from them each time it runs. Call go2Show after feeding. If the view
 * has no size yet, go2Show waits for the next frame.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

/**
 * A cloud of hot keywords: feedKeyword collects them, go2Show lays them out one per line at
 * random horizontal places and fades them in; a tap hands the word to ISearchByKey.
 */
public class KeywordsFlow extends FrameLayout implements View.OnClickListener {
	/**
	 * Colors are given by position, i % 5, so the sixth keyword reuses the first color.
	 */
	private static final int[] COLORS = { 0xFFE67E22, 0xFF2980B9, 0xFF27AE60, 0xFFC0392B, 0xFF8E44AD };

	/**
	 * feedKeyword only appends and go2Show never clears this vector, so a caller clears it before
	 * feeding a new set.
	 */
	public Vector<String> vecKeywords = new Vector<String>();
	/**
	 * Animation length in milliseconds.
	 */
	private long duration = 800;
	private ISearchByKey iSearchByKey;
	private final Random random = new Random();

	public interface ISearchByKey {
		void searchObjByKey(String key);
	}

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setISearchByKey(ISearchByKey iSearchByKey) {
		this.iSearchByKey = iSearchByKey;
	}

	public void feedKeyword(String keyword) {
		vecKeywords.add(keyword);
	}

	/** Shows the keywords fed so far; animType 1 grows them in, any other fades them in. */
	public void go2Show(final int animType) {
		// Before layout the size is zero, so showing is posted once to the message queue. If the
		// view is still unsized then, nothing is shown.
		if (getWidth() == 0 || getHeight() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (getWidth() > 0 && getHeight() > 0) {
						go2Show(animType);
					}
				}
			});
			return;
		}
		// Old keyword views go first, so repeated calls do not stack words.
		removeAllViews();
		int count = vecKeywords.size();
		if (count == 0) {
			return;
		}
		// Each word gets an equal band of the height: 300 px and 6 words give bands of 50 px, tops
		// at 0, 50 … 250.
		int lineHeight = getHeight() / count;
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(vecKeywords.get(i));
			// setTextSize takes sp, so sizes run from 14 to 21 sp.
			tv.setTextSize(14 + random.nextInt(8));
			tv.setTextColor(COLORS[i % COLORS.length]);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
			// Measuring without limits gives the word's natural width, which is needed to keep it
			// inside the view.
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int free = Math.max(0, getWidth() - tv.getMeasuredWidth());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// With a width of 720 and a word of 200, the left margin is picked from 0 to 519. The
			// zero check is needed because nextInt(0) throws when the word fills the width.
			lp.leftMargin = free == 0 ? 0 : random.nextInt(free);
			lp.topMargin = i * lineHeight;
			addView(tv, lp);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			if (animType == 1) {
				set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			}
			set.setDuration(duration);
			tv.startAnimation(set);
		}
	}

	@Override
	public void onClick(View v) {
		if (iSearchByKey != null) {
			// The tapped TextView's own text is the keyword handed on.
			iSearchByKey.searchObjByKey(((TextView) v).getText().toString());
		}
	}
}
