/*
 * Runs the campus weibo screen against a StubServer, with a user signed in before each test and
 * the server stopped after it. The test waits for the first page to fill the list, then checks the
 * page size and the first row's text. It then plays a pull-up gesture and waits for the older
 * posts to be appended below the first page.
 */
package com.belnevia.smcp.activity.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The campus weibo stream (tool host, data.json "weibo"): the newest page, then older posts on pull-up. Its host button (HomePageActivity) is started by no screen. */
@RunWith(RobolectricTestRunner.class)
public class CampusWeiboJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// signIn is handed the started server, so startServers must run first.
		Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** A finger pulling the list up past its end, as the pull-to-refresh list reads it. */
	private static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row scrolls the inner list to its end, and idling the main looper
		// lets that layout settle, so the pull-to-refresh list sees its end reached before the
		// touch starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		// The finger moves from y 400 to y 0 in steps of 10, about forty moves, which makes a drag
		// long enough to pass the pull threshold. Every event shares one timestamp t.
		for (int y = 390; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
		// Idling for a second lets the release and the refresh callback run before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void newestPageThenOlderOnPullUp() throws Exception {
		CampusWeiboActivity weibo = Robolectric.buildActivity(CampusWeiboActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) weibo.findViewById(R.id.campus_weibo_listview);
		ListView list = pull.getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() > 0);
		assertEquals(10, Jobs.items(list).getCount());
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("校园官方微博"));

		pullUp(pull);
		// The first page holds 10 rows, and the pull-up adds 2 more, so the list reaches 12.
		Jobs.waitUntil(() -> Jobs.items(list).getCount() == 12);
		assertEquals(12, Jobs.items(list).getCount());
	}
}
