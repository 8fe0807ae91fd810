/*
 * Feeds the home poster pager from a list of fragments that can be replaced, while
 * FragmentStatePagerAdapter creates and destroys pages as the user swipes. getItemPosition always
 * answers POSITION_NONE, so each notifyDataSetChanged makes the pager drop every current page and
 * call getItem again; that is how HomeActivity swaps in a new poster list. saveState and
 * restoreState wrap the base behaviour so that a failure while saving or restoring does not throw.
 */
package com.belnevia.smcp.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragmentList;
	private FragmentManager fm;
	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm=fm;
		Log.d("home","fragment list sieze = " + fm.getFragments());
		// An empty list means getCount is 0 until setFragmentList is called.
		this.fragmentList = new ArrayList<Fragment>();
	}

	public void setFragmentList(List<Fragment> listFragments) {
		// The caller's list is kept as given; nothing changes on screen until the caller calls
		// notifyDataSetChanged.
		fragmentList = listFragments;
	}
	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragmentList.get(position);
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
	public Parcelable saveState() {
		Parcelable parcelable;
		Log.v("test", "saveState:");
		try {
			parcelable = super.saveState();
		} catch (Exception e) {
			// If saving fails, an empty Bundle is returned in place of the saved state.
			parcelable = new Bundle();
			e.printStackTrace();
		}
		return parcelable;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader)
	{
		Log.v("test", "restoreState:");
		List<Fragment> fragments;
		try {
			if (fm != null) {
				fragments = fm.getFragments();
				// Restoring goes ahead only when the manager reports a fragment list. A null list,
				// or a null manager, leaves the pager to build pages from getItem.
				if (fragments == null) {
					Log.v("test", "fragments:" + fragments);
				} else {
					super.restoreState(parcelable, classloader);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
