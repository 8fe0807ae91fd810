/*
 * Tests the posts tab and the friends' reminder against a stub server, with one user signed in per
 * test. The feed shows a first page of 10 of the newest posts; pullUp feeds the pull-to-refresh
 * list a synthetic upward drag at the list's end and runs the main looper a second on, so the
 * older posts load. The reminder test resets the FriendsDynamicService singleton and shows the
 * friends tab before MainActivity is built, so the reminder lands in that tab's list. It then
 * opens the friends' posts and checks that the new-post marker is hidden afterwards.
 */
package com.belnevia.smcp.newversion.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendsMainActivity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.newversion.friends.FriendsDynamicService;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The posts tab (my feed): a page of the newest posts, then the older ones when the user pulls up at the end; and the
 * friends' reminder of a followed user's new post when the main screen shows, on the friends tab, which opens the
 * friends' posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFeedJobsTest {

	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** A finger pulling the list up past its end, as the pull-to-refresh list reads it. */
	private static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// The pull-to-refresh list only turns an upward drag into "load more" when the list is at
		// its end, so the last row is selected first. Idling then applies the selection before any
		// touch arrives.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// All events share one down time, which makes them a single gesture.
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// The finger goes down at y 400 and moves up in 10 px steps to 0, a 400 px drag that the
		// list reads as one continuous upward pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int y = 390; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting the finger ends the drag, and that is what starts the load.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
		// the screen asks a second after the pull
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void myFeedPagesOlderPostsOnPullUp() throws Exception {
		PostsData posts = PostsData.of(server.store);
		// Posts 第1条 to 第12条 are published oldest first, so 第12条 is the newest.
		for (int i = 1; i <= 12; i++) {
			posts.publish(me, "", "第" + i + "条", null, null);
		}
		DynamicMainActivity feed = Robolectric.buildActivity(DynamicMainActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.dynamic_list);
		ListView list = pull.getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		// The first page holds 10 of the 12 posts, with the newest at row 0.
		assertEquals(10, Jobs.items(list).getCount());
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("第12条"));
		// the user's own posts show under the user's name, not as system messages
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("小李"));

		pullUp(pull);
		// The pull adds the 2 older posts: 10 + 2 = 12, and the oldest post, 第1条, ends up at the
		// last row, 11.
		Jobs.waitUntil(() -> Jobs.items(list).getCount() == 12);
		assertEquals(12, Jobs.items(list).getCount());
		assertTrue(Jobs.texts(Jobs.row(list, 11)).contains("第1条"));
	}

	@Test
	public void aNewPostOfSomeoneIFollowShowsOnTheFriendsTabAndOpensTheFriendsPosts() throws Exception {
		// the reminder is a singleton that keeps the context it was first given (an earlier test's app here)
		ReflectionHelpers.setStaticField(FriendsDynamicService.class, "instance", null);
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		// put replaces any earlier set, so me follows wang and nobody else.
		server.store.following.put(me.codeUser, new LinkedHashSet<String>(Collections.singletonList(wang.codeUser)));
		// wang's post has a title and content; the reminder row shows the name and the title.
		PostsData.of(server.store).publish(wang, "周末去爬山", "有人一起吗", null, null);
		// the friends tab is on screen when the main screen asks for the reminder
		ActivityController<FriendsMainActivity> tab = Robolectric.buildActivity(FriendsMainActivity.class).setup();
		ListView rows = (ListView) tab.get().findViewById(R.id.friends_main_list);
		// The tab's list must have an adapter before the main screen asks for the reminder, or the
		// update would have no rows to land in.
		Jobs.waitUntil(() -> Jobs.items(rows) != null);

		// The main screen is built only to trigger the reminder request; its controller is not
		// kept.
		Robolectric.buildActivity(MainActivity.class).setup();
		Jobs.waitUntil(() -> Jobs.texts(Jobs.row(rows, 0)).contains("小王：周末去爬山"));
		View entry = Jobs.row(rows, 0);
		assertEquals("好友动态", ((TextView) entry.findViewById(R.id.nameuser)).getText().toString());
		// imageView3 is the marker for an unseen post, and it is visible until the friends' posts
		// are opened.
		assertEquals(View.VISIBLE, entry.findViewById(R.id.imageView3).getVisibility());

		Jobs.tapRow(rows, 0);
		// The tab started the posts screen, so it is the tab that is inspected for the start.
		DynamicFriendActivity posts = Jobs.next(tab.get(), DynamicFriendActivity.class);
		ListView list = ((PullToRefreshListView) posts.findViewById(R.id.lv_dynamic)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() > 0);
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("小王"));
		posts.finish();
		// Pausing and resuming the tab makes it refresh its row after the posts were viewed. The
		// marker is then INVISIBLE, not GONE.
		tab.pause().resume();
		assertEquals(View.INVISIBLE, Jobs.row(rows, 0).findViewById(R.id.imageView3).getVisibility());
	}
}
