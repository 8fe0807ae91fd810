/*
 * Builds one tab per entry of TAB_ROOTS and keeps the tabs in step with the TAB_BUTTONS radio
 * buttons by index, so the two arrays must keep the same length and order. A button check writes
 * Constants.currentTab and switches the tab, and onResume applies that value again. onCreate and
 * onNewIntent both hand their intent to openData, which opens a deep link and then any pending
 * push target. The static flags let other code know whether this screen is in front or already
 * built.
 */
package com.belnevia.smcp.activity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendsMainActivity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.smcp.activity.selected.SelectedActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.home.HomeActivity;
import com.belnevia.smcp.newversion.circle.CircleActivity;
import com.belnevia.smcp.newversion.dynamic.DynamicMainActivity;
import com.belnevia.smcp.newversion.friends.FriendsDynamicService;
import com.belnevia.smcp.newversion.friends.FriendsFindActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.UriMatcherAssist;

/**
 * 主界面: the tab host opened after sign-in (splash, login, register, recommend). Each tab runs
 * one root screen as a child activity (home, posts, circles, friends, me; the roots that
 * ManyUtils.toHome keeps), so the children reach this host through getParent(). The tab shown is
 * Constants.currentTab, which other screens set before coming back here.
 */
public class MainActivity extends TabActivity {

	/** True while the main screen is in front; AlarmReceiver then posts no notification. */
	public static boolean RUNINTOP = false;
	/** Set once the tabs are built for the signed-in user; the logout paths clear it. */
	public static boolean isChange = false;
	/** Read by the posts list: open it on the new items. */
	public static boolean showNewDynamic = false;

	/**
	 * Tab index i runs TAB_ROOTS[i], and TAB_BUTTONS[i] is the button for that same tab.
	 */
	private static final Class<?>[] TAB_ROOTS = { HomeActivity.class, DynamicMainActivity.class,
			CircleActivity.class, FriendsMainActivity.class, UserCenterActivity.class };
	private static final int[] TAB_BUTTONS = { R.id.main_tab_home, R.id.main_tab_posts,
			R.id.main_tab_circles, R.id.main_tab_friends, R.id.main_tab_me };

	private TabHost tabHost;
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// Added to Constants.activityList so code walking that list can reach this screen;
		// onDestroy removes it again.
		Constants.activityList.add(this);
		tabHost = getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		for (int i = 0; i < TAB_ROOTS.length; i++) {
			Intent intent = new Intent(this, TAB_ROOTS[i]);
			// A tab root answers back with the exit dialog, and "me" has no back button here.
			intent.putExtra("isExit", true);
			intent.putExtra("isShowBackBtn", false);
			// Each tab's tag and indicator are just its index as text ("0" to "4"); switching is
			// driven by the radio group.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i))
					.setContent(intent));
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id back to its index; an id not in TAB_BUTTONS changes
				// nothing.
				for (int i = 0; i < TAB_BUTTONS.length; i++) {
					if (TAB_BUTTONS[i] == checkedId) {
						Constants.currentTab = i;
						tabHost.setCurrentTab(i);
					}
				}
			}
		});
		// Checking the button fires the listener set above, which also writes currentTab and
		// switches the tab, so the call after it repeats the switch.
		showTab(Constants.currentTab);
		// Set only once the tabs exist.
		isChange = true;
		openData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current for later readers; openData acts on the new link or
		// push at once.
		setIntent(intent);
		openData(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared again in both onPause and onDestroy.
		RUNINTOP = true;
		showTab(Constants.currentTab);
		// the friends' reminder: whether someone followed posted since the last look
		FriendsDynamicService.getInstance(getApplicationContext()).getFriendsNewDynamic();
	}

	@Override
	protected void onPause() {
		RUNINTOP = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		RUNINTOP = false;
		Constants.activityList.remove(this);
		super.onDestroy();
	}

	private void showTab(int index) {
		// An out-of-range currentTab, such as 7 or -1, falls back to tab 0 instead of failing the
		// array lookup.
		if (index < 0 || index >= TAB_ROOTS.length) {
			index = 0;
		}
		((RadioButton) findViewById(TAB_BUTTONS[index])).setChecked(true);
		tabHost.setCurrentTab(index);
	}

	/**
	 * The link the app was opened with (a deep link carried through the splash or the sign-up
	 * screens) opens its screen over the tabs once the user is signed in; the links whose code
	 * UriMatcherAssist hands back (plane, best, find) are opened here. Then what a tapped push
	 * asked for opens.
	 */
	private void openData(Intent intent) {
		Uri data = intent.getData();
		// A link opens only when the intent also carries isOK=true, which the login screen sets on
		// its main-screen intent; without that flag the link is ignored.
		if (data != null && intent.getBooleanExtra("isOK", false)) {
			// Codes other than 6, 7 and 8 open nothing here.
			int code = UriMatcherAssist.toMatcher(this, data);
			if (code == 6) {
				startActivity(new Intent(this, CreatePaperPlaneActivity.class));
			} else if (code == 7) {
				startActivity(new Intent(this, SelectedActivity.class));
			} else if (code == 8) {
				startActivity(new Intent(this, FriendsFindActivity.class));
			}
		}
		// Runs whether or not a link was present.
		openPush();
	}

	/**
	 * The post, activity or subject of a tapped push (stored by SplashActivity.init), or the
	 * follower of a "fans" push (its codeuser, in BaseApplication.getQueryMsg), opens once.
	 */
	private void openPush() {
		BaseApplication base = BaseApplication.getInstance();
		String idPost = base.getData("idPost", "");
		String idActivity = base.getData("idActivity", "");
		String idSubject = base.getData("idSubject", "");
		String codeuser = base.getQueryMsg().getFromName();
		// The stored ids and the sender name are cleared before anything opens, so a later
		// openData call from a new intent does not open the same target again.
		base.removeKey("idPost", "idActivity", "idSubject");
		base.getQueryMsg().SetFromName("");
		// Only the first non-empty target opens, checked in the order post, activity, subject,
		// follower. The rest are dropped because all of them were cleared above.
		if (ManyUtils.isNotEmpty(idPost)) {
			// The first argument picks the kind of target, matching the branches: "1" post, "2"
			// activity, "3" subject.
			ManyUtils.toActivity("1", this, null, idPost, null);
		} else if (ManyUtils.isNotEmpty(idActivity)) {
			ManyUtils.toActivity("2", this, null, idActivity, null);
		} else if (ManyUtils.isNotEmpty(idSubject)) {
			ManyUtils.toActivity("3", this, null, idSubject, null);
		} else if (ManyUtils.isNotEmpty(codeuser)) {
			startActivity(new Intent(this, UserDetailActivity.class).putExtra("codeUser", codeuser));
		}
	}
}
