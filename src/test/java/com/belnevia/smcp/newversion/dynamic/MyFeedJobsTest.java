package com.belnevia.smcp.newversion.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.newversion.friends.FriendsDynamicService;
import com.belnevia.smcp.util.PreferencesUtil;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The posts tab (my feed): a page of the newest posts, then the older ones when the user pulls up at the end; and the
 * friends' reminder of a followed user's new post when the main screen shows.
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
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int y = 390; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
		// the screen asks a second after the pull
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void myFeedPagesOlderPostsOnPullUp() throws Exception {
		PostsData posts = PostsData.of(server.store);
		for (int i = 1; i <= 12; i++) {
			posts.publish(me, "", "第" + i + "条", null, null);
		}
		DynamicMainActivity feed = Robolectric.buildActivity(DynamicMainActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.dynamic_list);
		ListView list = pull.getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		assertEquals(10, Jobs.items(list).getCount());
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("第12条"));
		// the user's own posts show under the user's name, not as system messages
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("小李"));

		pullUp(pull);
		Jobs.waitUntil(() -> Jobs.items(list).getCount() == 12);
		assertEquals(12, Jobs.items(list).getCount());
		assertTrue(Jobs.texts(Jobs.row(list, 11)).contains("第1条"));
	}

	@Test
	public void aNewPostOfSomeoneIFollowIsRemindedWhenTheMainScreenShows() throws Exception {
		// the reminder is a singleton that keeps the context it was first given (an earlier test's app here)
		ReflectionHelpers.setStaticField(FriendsDynamicService.class, "instance", null);
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		server.store.following.put(me.codeUser, new LinkedHashSet<String>(Collections.singletonList(wang.codeUser)));
		PostsData.of(server.store).publish(wang, "周末去爬山", "有人一起吗", null, null);

		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Jobs.waitUntil(() -> !PreferencesUtil.getFriendsNewDynamic(prefs).isEmpty());
		assertEquals("小王：周末去爬山", PreferencesUtil.getFriendsNewDynamic(prefs));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "smcporgaction_show_dynamic_friends".equals(i.getAction())));
	}
}
