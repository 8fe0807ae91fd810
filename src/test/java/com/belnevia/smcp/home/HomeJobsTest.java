/*
 * Covers the home tab against the stub server, with a newly registered user signed in. The
 * shortcut grid and poster pager load, and each shortcut is tapped by its name. openHome builds
 * HomeActivity directly with the extras its tab passes. position and shortcut find a grid item by
 * name. started drains the activities home has started until one of the wanted class shows up.
 * Shortcuts whose screens need a bound platform account must show the not-bound toast and start
 * nothing.
 */
package com.belnevia.smcp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.home.entity.ShortCut;
import com.belnevia.smcp.newversion.choiceness.HotCircleActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.goods.GoodsEntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab: posters and shortcuts from the server; a shortcut opens its screen and loses its "new" badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		Jobs.signIn(server.store.register("li@campus.edu", "secret1"));
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * The main screen opens on its first tab, home. Robolectric does not run a TabActivity's child activities
	 * (LocalActivityManager), so the home tab is opened as the tab opens it.
	 */
	private static HomeActivity openHome() throws Exception {
		// These two extras are the ones this test gives HomeActivity as its tab's launch.
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isExit", true)
				.putExtra("isShowBackBtn", false);
		return Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
	}

	private static ShortCut shortcut(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ShortCut) grid.getAdapter().getItem(i)).getName())) {
				return (ShortCut) grid.getAdapter().getItem(i);
			}
		}
		// Unlike position, a missing name fails the test and names the shortcut instead of
		// returning a marker.
		throw new AssertionError(name + " not on the home screen");
	}

	private static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ShortCut) grid.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// Returns -1 when no item has the name. Callers pass the result straight on to the grid.
		return -1;
	}

	/** The screens an activity started, in order, until one of the expected class (10 s at most). */
	private static boolean started(Activity from, Class<?> expected) throws InterruptedException {
		final boolean[] found = new boolean[1];
		Jobs.waitUntil(() -> {
			// Each poll consumes every intent started so far and drops those of other classes, so
			// a later call sees only screens started after this one.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				// The |= keeps a match once it is seen, and intents without a component are
				// skipped.
				found[0] |= i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName());
			}
			return found[0];
		});
		return found[0];
	}

	@Test
	public void shortcutOpensItsScreenAndIsNoLongerNew() throws Exception {
		HomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		Jobs.waitUntil(() -> grid.getAdapter().getCount() > 0);
		// The stub server supplies eight shortcuts. The badge check below uses the one named 热门圈子.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_viewpager).getVisibility());
		int hot = position(grid, "热门圈子");
		View cell = grid.getAdapter().getView(hot, null, grid);
		assertEquals("热门圈子", ((TextView) cell.findViewById(R.id.home_tv_title)).getText().toString());
		// home_iv_tip is the new badge, visible before the first tap.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.home_iv_tip).getVisibility());

		grid.performItemClick(cell, hot, hot);
		assertTrue(started(home, HotCircleActivity.class));

		// the home screen asks again (its refresh broadcast): the server has noted the shortcut as seen
		shortcut(grid, "热门圈子").setNewMessage("1");
		home.sendBroadcast(new Intent("smcporgaction_refresh_main_homepage"));
		// Advancing the main looper by 600 ms lets any delayed refresh work run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The shortcut is looked up by name on every poll, since the reload can put new items in
		// the grid.
		Jobs.waitUntil(() -> "0".equals(shortcut(grid, "热门圈子").getNewMessage()));
		assertEquals("0", shortcut(grid, "热门圈子").getNewMessage());
	}

	@Test
	public void timetableShortcutNeedsABoundPlatformAccount() throws Exception {
		HomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		Jobs.waitUntil(() -> grid.getAdapter().getCount() > 0);
		int timetable = position(grid, "课表");
		grid.performItemClick(grid.getAdapter().getView(timetable, null, grid), timetable, timetable);
		// Without a bound platform account, the timetable only shows the not-bound hint. The null
		// next activity below confirms that no screen started.
		Jobs.waitUntil(() -> home.getString(R.string.hami_is_not_bind_hint).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(home.getString(R.string.hami_is_not_bind_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** A new user reaches the sub-apps from home: shop and running open; grades and the library ask for the platform. */
	@Test
	public void subAppShortcutsOpenTheShopRunningGradesAndLibrary() throws Exception {
		HomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		Jobs.waitUntil(() -> grid.getAdapter().getCount() > 0);
		int shop = position(grid, "商城");
		grid.performItemClick(grid.getAdapter().getView(shop, null, grid), shop, shop);
		assertTrue(started(home, GoodsEntryActivity.class));
		int running = position(grid, "跑步");
		grid.performItemClick(grid.getAdapter().getView(running, null, grid), running, running);
		// The running sub-app has its own MainActivity, so its class is named in full.
		assertTrue(started(home, com.belnevia.running.MainActivity.class));
		for (String name : new String[] {"成绩", "借阅"}) {
			// The toast record is reset before each tap, so the wait cannot pass on the previous
			// shortcut's toast.
			ShadowToast.reset();
			int at = position(grid, name);
			grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
			Jobs.waitUntil(() -> home.getString(R.string.hami_is_not_bind_hint).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(name, home.getString(R.string.hami_is_not_bind_hint), ShadowToast.getTextOfLatestToast());
		}
	}
}
