/*
 * On creation it shows progress and requests all marks. The answer arrives in onFinish, which
 * gives the head the latest-term count and gives the container only the first term. Tapping
 * markDetail opens getGoal(), passing the parsed marks if they have arrived. Subclasses can
 * override getGoal, enableShareAction and onShareActionChanged to pick the detail screen and add
 * sharing through the title bar's right action.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.mark.util.ExceptionUtils;
import com.belnevia.mark.util.ProgressUtils;
import com.belnevia.mark.util.Utils;
import com.belnevia.mark.view.HeadView;
import com.belnevia.mark.view.MarkDetailContainer;
import com.belnevia.mark.view.TitleBar;

/**
 * The marks of the latest term; its button opens getGoal() (all marks) with the marks already
 * read, under "DATA".
 */
public class LastMarkActivity extends BaseActivity implements View.OnClickListener, Adapter.ICallback,
		TitleBar.OnActionChangedListener {
	/**
	 * Null until a successful answer. The detail button works before that, but then sends no DATA.
	 */
	private AllMark mAllMark;
	private HeadView mHeadView;
	private MarkDetailContainer mMarkViewContainer;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_mark_activity);
		mHeadView = (HeadView) findViewById(R.id.headView);
		mMarkViewContainer = (MarkDetailContainer) findViewById(R.id.markViewContainer);
		findViewById(R.id.markDetail).setOnClickListener(this);
		ProgressUtils.showProgress(this);
		// Requested after setContentView, so the head and container exist when onFinish fills
		// them.
		Adapter.obtainAllMark(this, this);
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		// Kept for enableShareAction, which may add the right action later.
		mTitleBar = titleBar;
		titleBar.setMode(TitleBar.MODE_TITLE | TitleBar.MODE_LEFT);
		titleBar.setTitleName(R.string.mark_last_mark);
		titleBar.setOnActionChangedListener(this);
	}

	/** The screen that shows all marks. */
	public Class<?> getGoal() {
		return MarkDetailActivity.class;
	}

	/**
	 * Adds the right action to the title bar; tapping it then reaches onRightActionChanged.
	 */
	protected void enableShareAction() {
		mTitleBar.setMode(TitleBar.MODE_TITLE | TitleBar.MODE_LEFT | TitleBar.MODE_RIGHT);
	}

	/**
	 * Empty here; receives the share text built in onRightActionChanged.
	 */
	protected void onShareActionChanged(String shareMessage) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, getGoal());
		if (mAllMark != null) {
			intent.putExtra("DATA", mAllMark);
		}
		startActivity(intent);
	}

	@Override
	public void onFinish(int type, String code, String val) {
		// Progress is hidden for every answer, success or not.
		ProgressUtils.hideProgress();
		if ("0".equals(code)) {
			mAllMark = Adapter.obtainAllMark(val);
			mHeadView.setAllMark(mAllMark);
			if (mAllMark.getTerms() != null && !mAllMark.getTerms().isEmpty()) {
				// Terms come latest first, so subList(0, 1) is the latest term. A missing or empty
				// list leaves the container as it was.
				mMarkViewContainer.setTerms(mAllMark.getTerms().subList(0, 1));
			}
		} else {
			// Any non-zero code, -1 included, goes to ExceptionUtils with val as the message.
			ExceptionUtils.processException(this, code, val);
		}
	}

	@Override
	public void onLeftActionChanged() {
		onBackPressed();
	}

	@Override
	public void onRightActionChanged() {
		// The share message gets the app's label as its format argument.
		onShareActionChanged(getString(R.string.mark_share_message, Utils.getApplicationName(getApplicationContext())));
	}
}
