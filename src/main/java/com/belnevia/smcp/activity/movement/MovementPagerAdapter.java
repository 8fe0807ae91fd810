/*
 * Pages a ViewPager through a fragment list that callers can swap with setFragmentList.
 * getItemPosition reports every page as gone, so after notifyDataSetChanged the pager rebuilds all
 * pages from the current list. restoreState hands saved state to the base class only when the
 * manager reports fragments, and it prints and swallows any exception.
 */
package com.belnevia.smcp.activity.movement;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MovementPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragmentList;
	private FragmentManager fm;

	public MovementPagerAdapter(FragmentManager fm) {
		super(fm);
		Log.d("home", "fragment list sieze = " + fm.getFragments());
		fragmentList = new ArrayList<Fragment>();
		this.fm = fm;
	}

	/**
	 * Replaces the list reference itself. Callers then need notifyDataSetChanged for the pager to
	 * show the new pages.
	 */
	public void setFragmentList(List<Fragment> listFragments) {
		fragmentList = listFragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

		Log.v("test", "restoreState:");
		try {
			if (fm != null) {
				List<Fragment> fragments = fm.getFragments();
				if (fragments == null) {
					Log.v("test", "fragments:" + fragments);
				} else {
					super.restoreState(arg0, arg1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
