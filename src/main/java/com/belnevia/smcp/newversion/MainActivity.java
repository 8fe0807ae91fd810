/*
 * Builds the sliding-menu screen. onCreate sets the content and the menu behind it, binds one
 * click listener to every menu button, and shows the default section on a first start. Each tap
 * replaces the content with a new fragment of the chosen section and slides the menu shut. The
 * static helpers serve other screens: one opens the shortcut popup under a view, and the other
 * reads the badge flag from the preferences.
 */
package com.belnevia.smcp.newversion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.slidingmenu.lib.SlidingMenu;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMForSlidingActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.widget.ShortCutView;
import com.belnevia.smcp.newversion.choiceness.ChoicenessFragment;
import com.belnevia.smcp.newversion.circle.CircleFragment;
import com.belnevia.smcp.newversion.friends.FriendsFindFragment;
import com.belnevia.smcp.newversion.friends.plane.PlaneFragment;
import com.belnevia.smcp.util.BaseApplication;

import java.io.Serializable;

/**
 * The sliding-menu main screen: the menu behind lists the sections (choiceness, circles, find
 * friends, paper plane, settings) and the content shows the chosen section's fragment. The
 * fragments reach the menu through getSlidingMenuInstance() and store data through this host
 * (DataTransmit).
 */
public class MainActivity extends UMForSlidingActivity implements DataTransmit {

	/**
	 * Every id here gets the menu listener, so each must exist in the menu layout, or findViewById
	 * returns null.
	 */
	private static final int[] MENU_ITEMS = { R.id.new_main_menu_choiceness, R.id.new_main_menu_circle,
			R.id.new_main_menu_find, R.id.new_main_menu_plane, R.id.new_main_menu_setting };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		setBehindContentView(R.layout.new_main_menu);
		View.OnClickListener menuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSection(v.getId());
				// Slides the menu away so the newly chosen section is visible.
				getSlidingMenu().showContent();
			}
		};
		for (int id : MENU_ITEMS) {
			findViewById(id).setOnClickListener(menuListener);
		}
		// After recreation, the fragment manager restores the shown fragment itself; replacing it
		// here would throw away that restored fragment.
		if (savedInstanceState == null) {
			showSection(R.id.new_main_menu_choiceness);
		}
	}

	private void showSection(int menuId) {
		Fragment fragment;
		if (menuId == R.id.new_main_menu_circle) {
			fragment = new CircleFragment();
		} else if (menuId == R.id.new_main_menu_find) {
			fragment = new FriendsFindFragment();
		} else if (menuId == R.id.new_main_menu_plane) {
			fragment = new PlaneFragment();
		} else if (menuId == R.id.new_main_menu_setting) {
			fragment = new SettingFragment();
		} else {
			// Any id not matched above falls back to the default section, the choiceness id
			// included.
			fragment = new ChoicenessFragment();
		}
		// replace removes whatever fragment holds the container, so every tap builds a fresh
		// fragment and the old one's state is lost. No back-stack entry is added, so Back does not
		// return to the previous section.
		getSupportFragmentManager().beginTransaction().replace(R.id.new_main_content, fragment)
				.commit();
	}

	public SlidingMenu getSlidingMenuInstance() {
		return getSlidingMenu();
	}

	/**
	 * Opens the shortcut popup (new post, new vote) under the title button that was tapped; the
	 * listener hears when it closes.
	 */
	public static void show(View anchor, Activity activity, PopupWindow.OnDismissListener listener) {
		ShortCutView shortCutView = new ShortCutView(activity);
		shortCutView.setOnDismissListener(listener);
		shortCutView.showAsDropDown(anchor);
	}

	/**
	 * Whether the sections show the "new" badge on their menu button (the stored NEW_FLAG).
	 */
	public static boolean badgeIsShow() {
		// false when the flag was never stored.
		return BaseApplication.getInstance().getPreferenceConfig().getBoolean("NEW_FLAG", false);
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
	}
}
