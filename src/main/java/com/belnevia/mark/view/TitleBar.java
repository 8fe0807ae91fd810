/*
 * Inflates a title and two buttons, applies the XML attributes once, and forwards button clicks to
 * a single listener. Visibility is set only by setMode, which tests each flag bit separately, so
 * callers combine flags with |. A hidden title keeps its space, while hidden buttons take none.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.mark.R;

/**
 * Title bar of the grade screens. The mode is a set of flags: 1 shows the title, 2 the left
 * (back) action, 4 the right (share) action; 7 shows all.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
	public static final int MODE_TITLE = 1;
	public static final int MODE_LEFT = 2;
	public static final int MODE_RIGHT = 4;

	private TextView mTitleName;
	private Button mLeftAction;
	private Button mRightAction;
	private OnActionChangedListener mListener;

	public interface OnActionChangedListener {
		void onLeftActionChanged();

		void onRightActionChanged();
	}

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF2A6FB0);
		LayoutInflater.from(context).inflate(R.layout.mark_title_bar, this, true);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mLeftAction = (Button) findViewById(R.id.action_back);
		mRightAction = (Button) findViewById(R.id.action_go);
		mLeftAction.setOnClickListener(this);
		mRightAction.setOnClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// Without markMode in XML the bar shows the title and the back action, mode 3.
		int mode = a.getInt(R.styleable.TitleBar_markMode, MODE_TITLE | MODE_LEFT);
		String title = a.getString(R.styleable.TitleBar_titleName);
		// An image attribute replaces the button's text with that drawable as its background.
		if (a.hasValue(R.styleable.TitleBar_leftActionImg)) {
			mLeftAction.setText("");
			mLeftAction.setBackgroundDrawable(a.getDrawable(R.styleable.TitleBar_leftActionImg));
		}
		if (a.hasValue(R.styleable.TitleBar_rightActionImg)) {
			mRightAction.setText("");
			mRightAction.setBackgroundDrawable(a.getDrawable(R.styleable.TitleBar_rightActionImg));
		}
		a.recycle();
		// An XML title is applied only when one is given; the screens in this code set theirs in
		// initTitleBar through setTitleName.
		if (title != null) {
			mTitleName.setText(title);
		}
		setMode(mode);
	}

	public void setMode(int mode) {
		// For example, mode 5 shows the title and right action and removes the back button.
		mTitleName.setVisibility((mode & MODE_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);
		mLeftAction.setVisibility((mode & MODE_LEFT) != 0 ? View.VISIBLE : View.GONE);
		mRightAction.setVisibility((mode & MODE_RIGHT) != 0 ? View.VISIBLE : View.GONE);
	}

	public void setTitleName(String titleName) {
		mTitleName.setText(titleName);
	}

	public void setTitleName(int resId) {
		mTitleName.setText(resId);
	}

	public void setOnActionChangedListener(OnActionChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before a listener is set are dropped.
		if (mListener == null) {
			return;
		}
		if (v == mLeftAction) {
			mListener.onLeftActionChanged();
		} else if (v == mRightAction) {
			mListener.onRightActionChanged();
		}
	}
}
