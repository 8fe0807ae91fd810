/*
 * Keeps a static list of live grade screens, added in onCreate and removed in onDestroy, so
 * finishAllActivity can close them together. Subclasses call setContentView as usual; it wraps
 * their layout in the shared frame and passes the frame's title bar to initTitleBar, which they
 * override to set mode, title and listener.
 */
package com.belnevia.mark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnevia.mark.R;
import com.belnevia.mark.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the grade screens: the content is placed under a TitleBar (layout mark_screen_simple),
 * and initTitleBar is called before setContentView returns.
 */
public class BaseActivity extends Activity {
	/**
	 * Holds a strong reference to every created grade screen until that screen is destroyed.
	 */
	private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		sActivities.remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The subclass layout goes into mark_content rather than becoming the whole content view.
		super.setContentView(R.layout.mark_screen_simple);
		ViewGroup content = (ViewGroup) findViewById(R.id.mark_content);
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		TitleBar titleBar = (TitleBar) findViewById(R.id.mark_titlebar);
		// Runs before the subclass's onCreate continues past setContentView, so fields set in
		// initTitleBar are ready for the rest of onCreate.
		initTitleBar(titleBar);
	}

	protected void initTitleBar(TitleBar titleBar) {
	}

	/** The screen to come back to after a new login. */
	public Class<?> getMe() {
		return getClass();
	}

	/** Finishes every grade screen that is open. */
	public void finishAllActivity() {
		// Loops over a copy so that removals made by onDestroy cannot disturb the iteration.
		for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
			activity.finish();
		}
	}
}
