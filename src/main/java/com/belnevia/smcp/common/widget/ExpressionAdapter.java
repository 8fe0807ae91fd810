/*
 * PagerAdapter over a fixed list of already-built views. Each page is the view itself, added to
 * the pager when shown and removed when the pager drops it. The list is held, not copied, so a
 * change to it must be followed by notifyDataSetChanged.
 */
package com.belnevia.smcp.common.widget;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over ready-made pages (the expression grids of the chat and comment inputs); the public
 * form of MovementDetailActivity's private MyPagerAdapter.
 */
public class ExpressionAdapter extends PagerAdapter {
	private final ArrayList<View> mViews;

	public ExpressionAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mViews.get(position);
		// A page can still be attached when the pager asks for it again, and adding a view that
		// already has a parent throws, so it is added only when detached.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Treats every page as changed, so after notifyDataSetChanged the pager rebuilds all pages
		// from the list.
		return POSITION_NONE;
	}
}
