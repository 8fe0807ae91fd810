/*
 * Covers the fans and follows lists that open from the user centre's counters. Setup signs in and
 * registers a second user. follow writes a follow relation straight into the store, openList opens
 * one of the two lists, and rows waits for its adapter. The tests press the row's add button, to
 * follow back or to unfollow, and check the store's following map afterwards.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My fans and my follows, opened from my centre's counters; following back and unfollowing from a row. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private void follow(Store.User a, Store.User b) {
		// a follows b, written into a's set and created on first use.
		server.store.following.computeIfAbsent(a.codeUser, k -> new LinkedHashSet<String>()).add(b.codeUser);
	}

	private UserFansActivity openList(int counter) throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TextView fans = (TextView) centre.findViewById(R.id.user_center_fans_no);
		// Text in the fans counter shows the centre's counts have loaded before a counter is
		// clicked.
		Jobs.waitUntil(() -> fans.getText().length() > 0);
		centre.findViewById(counter).performClick();
		// Both counters open UserFansActivity, and the counter id passed in decides which list the
		// tests expect to see.
		return Jobs.next(centre, UserFansActivity.class);
	}

	/**
	 * Package-visible helper that waits for an adapter on the inner list of the pull-to-refresh
	 * view, then returns the list's items.
	 */
	static ListAdapter rows(View screen, int listId) throws Exception {
		ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null);
		return Jobs.items(list);
	}

	private static View row(ListAdapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are built with no parent view, and rows without a name view are skipped.
			View row = rows.getView(i, null, null);
			TextView text = (TextView) row.findViewById(R.id.user_detail_name);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		// No matching row fails the test with the name that was sought.
		throw new AssertionError("no row " + name);
	}

	/** My fans: 小王 follows me; I follow back from the row, answering the recommend question. */
	@Test
	public void followBackAFan() throws Exception {
		follow(wang, me);
		UserFansActivity fans = openList(R.id.user_center_fans_layout);
		ListAdapter rows = rows(fans.getWindow().getDecorView(), R.id.pull_to_list);
		row(rows, "小王").findViewById(R.id.user_detail_add).performClick();
		// Following back asks a question about recommending, and the test taps yes.
		Jobs.tapInDialog(fans.getString(R.string.user_center_fans_attention_yes));
		Jobs.waitUntil(() -> "关注成功".equals(Jobs.toastText()));
		assertEquals("关注成功", Jobs.toastText());
		assertTrue(server.store.following.get(me.codeUser).contains(wang.codeUser));
	}

	/** My follows: unfollowing from the row takes 小王 off the list. */
	@Test
	public void unfollowFromMyFollows() throws Exception {
		follow(me, wang);
		UserFansActivity follows = openList(R.id.user_center_attention_layout);
		ListAdapter rows = rows(follows.getWindow().getDecorView(), R.id.pull_to_list);
		assertEquals(1, rows.getCount());
		Button button = (Button) row(rows, "小王").findViewById(R.id.user_detail_add);
		button.performClick();
		// In the follows list the same button unfollows, and the row leaves the adapter
		// afterwards.
		Jobs.waitUntil(() -> rows.getCount() == 0);
		assertFalse(server.store.following.get(me.codeUser).contains(wang.codeUser));
	}
}
