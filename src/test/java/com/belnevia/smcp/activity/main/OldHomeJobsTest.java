/*
 * Tests the old home screen against the stub server with one signed-in user. openHome builds the
 * main screen, sets it as the home's parent before setup, and waits until the poster pager has an
 * adapter. Tests add entries to the store's JSON before opening screens, tap posters, buttons and
 * menu entries, and read the started intents from the home's shadow. pointsToast reads the custom
 * points toast, pullUp drives a pull-up gesture, and openMenu opens the grid menu.
 */
package com.belnevia.smcp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.group.GroupMainActivity;
import com.belnevia.smcp.activity.group.GroupTypeDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.movement.MovementListActivity;
import com.belnevia.smcp.activity.selected.CampusWeiboActivity;
import com.belnevia.smcp.activity.selected.SelectedActivity;
import com.belnevia.smcp.activity.selected.SelectedLookAroundActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.usercenter.AboutActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import net.tsz.afinal.FinalHttp;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The old home (HomePageActivity, a tab child that runs inside the main screen: its buttons animate through
 * getParent()): posters, the daily visit points, the feature buttons, the subject and album lists they open, its
 * options menu (MenuActivity) and sign-out. No screen of the app starts it (the main screen's home tab is the new
 * home), so the tests host it in the main screen as its tab would.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeJobsTest {

	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// Kept so signOutEndsTheSession can compare it with the session's owner.
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The old home inside the main screen, loaded (posters shown). */
	private static HomePageActivity openHome() throws Exception {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(host, HomePageActivity.class).putExtra("isExit", true));
		// The parent is set on the shadow before setup runs the lifecycle, so the home already has
		// it when it starts.
		shadowOf(controller.get()).setParent(host);
		HomePageActivity home = controller.setup().get();
		ViewPager posters = (ViewPager) home.findViewById(R.id.indexList_HeaderViewPager_ViewPager);
		Jobs.waitUntil(() -> posters.getAdapter() != null);
		return home;
	}

	/** The text of the latest toast when it is the daily points toast (its own layout), else null. */
	private static String pointsToast() {
		// The points toast has its own view; a toast without a view, or whose view has no
		// toast_text, counts as none.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
			return null;
		}
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void homeShowsPostersAndTheDayFirstVisitPointsOnce() throws Exception {
		HomePageActivity home = openHome();
		ViewPager posters = (ViewPager) home.findViewById(R.id.indexList_HeaderViewPager_ViewPager);
		assertEquals(2, posters.getAdapter().getCount());
		assertEquals("人工智能前沿讲座",
				((TextView) home.findViewById(R.id.index_img_textview)).getText().toString());
		// The first open of the day must award points once.
		Jobs.waitUntil(() -> pointsToast() != null);
		assertEquals("今日首次访问，奖励2积分", pointsToast());

		// the same day again: no points
		ShadowToast.reset();
		HomePageActivity again = openHome();
		// Nothing marks the absence of a toast, so the test waits a fixed 1.5 s of wall time
		// before asserting none appeared.
		long until = System.currentTimeMillis() + 1500;
		Jobs.waitUntil(() -> System.currentTimeMillis() > until);
		assertNull(pointsToast());

		// the first poster (an activity) opens its page
		((View) posters.getAdapter().instantiateItem(posters, 0)).performClick();
		// The first poster's click must start the activity page with id A1.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MovementDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("A1", started.getStringExtra("idActivity"));
		assertFalse(again.isFinishing());
	}

	/** The circle screen shows its own posters; back on the home, its posters go on: the next one opens its subject. */
	@Test
	public void homePostersGoOnAfterTheCircleScreensPosters() throws Exception {
		// A one-entry circlePosters array goes into the store's data before any screen opens, so
		// the circle screen loads exactly one poster.
		JsonObject club = new JsonObject();
		club.addProperty("idPoster", "C1");
		club.addProperty("posterTitle", "社团招新");
		club.addProperty("posterType", "5");
		club.addProperty("url", "9");
		JsonArray circlePosters = new JsonArray();
		circlePosters.add(club);
		server.store.data.add("circlePosters", circlePosters);
		HomePageActivity home = openHome();
		// The circle screen is built on its own while the home stays alive.
		GroupMainActivity circles = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		TextView title = (TextView) circles.findViewById(R.id.group_viewpager_textview);
		Jobs.waitUntil(() -> "社团招新".equals(title.getText().toString()));
		assertEquals(1, ((ViewPager) circles.findViewById(R.id.group_main_viewpager)).getAdapter().getCount());

		// back on the home: a swipe to the next poster, then a tap on it
		ViewPager posters = (ViewPager) home.findViewById(R.id.indexList_HeaderViewPager_ViewPager);
		// Moves to index 1, then clicks that page's view; the second home poster must open subject
		// 3001.
		posters.setCurrentItem(1);
		((View) posters.getAdapter().instantiateItem(posters, 1)).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SelectedTopicActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3001", started.getStringExtra("idSubject"));
	}

	@Test
	public void featureButtonsOpenTheirScreens() throws Exception {
		HomePageActivity home = openHome();
		// screens and buttons are parallel arrays: button i must start screens[i].
		Class<?>[] screens = { SelectedLookAroundActivity.class, SelectedActivity.class, ChoiceMainActivity.class,
				AlbumMainActivity.class, MovementListActivity.class, GroupTypeDetailActivity.class,
				CampusWeiboActivity.class };
		int[] buttons = { R.id.home_btn_1, R.id.home_btn_2, R.id.home_btn_3, R.id.home_btn_4, R.id.home_btn_5,
				R.id.home_btn_6, R.id.home_btn_7 };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only button 6 is checked for extras: codeCat "-1" and the flea-market tab title as
			// nameCat.
			if (buttons[i] == R.id.home_btn_6) {
				assertEquals("-1", started.getStringExtra("codeCat"));
				assertEquals(home.getString(R.string.main_flea_market_tab_title), started.getStringExtra("nameCat"));
			}
		}
		// the last button is not open to students
		while (shadowOf(home).getNextStartedActivity() != null) {
			// screens started before (the sign-in's)
		}
		// With the queue drained, a null next intent proves this tap started nothing.
		home.findViewById(R.id.home_btn_8).performClick();
		assertEquals(home.getString(R.string.non_permission_toast), Jobs.toastText());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** A finger pulling the list up past its end, as the pull-to-refresh list reads it. */
	private static void pullUp(PullToRefreshListView pull) throws Exception {
		ListView list = pull.getRefreshableView();
		// Selecting the last row scrolls to the end, and the looper idle lets the layout settle
		// before the touches.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = android.os.SystemClock.uptimeMillis();
		// Touches run down the horizontal middle of the wrapper.
		float x = pull.getWidth() / 2f;
		// Down at y 400, then 40 moves from 390 to 0 in steps of 10, then up at 0: a 400-pixel
		// upward drag with the list at its end; all events share time t.
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int y = 390; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, 0, 0));
		// The 100 ms idle lets the release take effect on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void subjectListFromTheHomePagesOlderSubjectsOnPullUp() throws Exception {
		// more subjects than a page of the list (data.json has three)
		JsonArray subjects = server.store.data.getAsJsonArray("subjects");
		// Ten copies of the first subject get ids 391 to 3910, titles numbered 1 to 10 and
		// creation times 1600000000001 to 1600000000010; with data.json's three that makes 13.
		for (int i = 1; i <= 10; i++) {
			JsonObject subject = subjects.get(0).getAsJsonObject().deepCopy();
			subject.addProperty("idSubject", "39" + i);
			subject.addProperty("titleSubject", "旧专题 " + i);
			subject.addProperty("timeCreate", String.valueOf(1600000000000L + i));
			subjects.add(subject);
		}
		HomePageActivity home = openHome();
		home.findViewById(R.id.home_btn_3).performClick();
		ChoiceMainActivity list = Jobs.next(home, ChoiceMainActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.sl_list01);
		ListView rows = pull.getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(rows) != null);
		// The first page holds 10 rows, with 3003 at the top.
		assertEquals(10, Jobs.items(rows).getCount());
		assertEquals("3003", ((ChoiceMainEntity) Jobs.items(rows).getItem(0)).getIdSubject());

		pullUp(pull);
		// The pull-up must load the remaining 3 for 13 in all; the last row is copy 1, the copy
		// with the smallest creation time.
		Jobs.waitUntil(() -> Jobs.items(rows).getCount() == 13);
		assertEquals(13, Jobs.items(rows).getCount());
		assertEquals("旧专题 1", ((ChoiceMainEntity) Jobs.items(rows).getItem(12)).getTitleSubject());
	}

	@Test
	public void albumListFromTheHomePage() throws Exception {
		HomePageActivity home = openHome();
		home.findViewById(R.id.home_btn_4).performClick();
		AlbumMainActivity list = Jobs.next(home, AlbumMainActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.aa0210_albummain_list)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(rows) != null);
		// One album row is expected.
		assertEquals(1, Jobs.items(rows).getCount());
		assertTrue(Jobs.texts(Jobs.row(rows, 0)).contains("开学季"));
	}

	/** The menu key: MenuActivity shows its grid popup instead of a system menu. */
	private static GridView openMenu(HomePageActivity home) {
		// onCreateOptionsMenu returns false so no system menu opens; the popup it shows is read
		// from the private popWindow field by reflection.
		assertFalse(home.onCreateOptionsMenu(new RoboMenu(home)));
		PopupWindow popup = ReflectionHelpers.getField(home, "popWindow");
		assertTrue(popup.isShowing());
		return (GridView) popup.getContentView().findViewById(R.id.grid_menu);
	}

	@Test
	public void optionsMenuOpensAboutAndFeedbackAndAsksBeforeQuitting() throws Exception {
		HomePageActivity home = openHome();
		GridView menu = openMenu(home);
		// Four entries; position 2 opens About.
		assertEquals(4, menu.getAdapter().getCount());
		menu.performItemClick(null, 2, 2);
		Jobs.next(home, AboutActivity.class);

		// feedback: a chat with the feedback account
		openMenu(home).performItemClick(null, 1, 1);
		// Position 1 must start a chat screen with talkCode 101 and the feedback title as its
		// name.
		Intent feedback = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendTalkForListActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("101", feedback.getStringExtra("talkCode"));
		assertEquals(home.getString(R.string.menu_feedback), feedback.getStringExtra("talkName"));

		// quit asks first; cancel keeps the app
		openMenu(home).performItemClick(null, 3, 3);
		// Position 3 must open a dialog carrying the exit text.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(home.getString(R.string.exit_ibuluo)));
		// Cancel must close the dialog and leave the home running.
		Jobs.tapInDialog(home.getString(R.string.cancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void signOutEndsTheSession() throws Exception {
		HomePageActivity home = openHome();
		// The session id comes from the idSession cookie of the HTTP client built from the app's
		// HTTP config; if several match, the last one wins.
		String session = null;
		for (Cookie cookie : FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).getDefaultHttpClient()
				.getCookieStore().getCookies()) {
			if ("idSession".equals(cookie.getName())) {
				session = cookie.getValue();
			}
		}
		// Before sign-out, the store must map that session to the signed-in user.
		assertEquals(me.codeUser, server.store.userOfSession(session).codeUser);
		home.findViewById(R.id.title_right).performClick();
		// A copy is needed because session is reassigned in the loop and a lambda captures only
		// effectively final locals.
		String signedIn = session;
		// Sign-out is complete when the store no longer knows the session.
		Jobs.waitUntil(() -> server.store.userOfSession(signedIn) == null);
		assertNull(server.store.userOfSession(signedIn));
	}
}
