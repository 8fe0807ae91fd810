/*
 * Drives another user's page end to end against a stub server. Setup signs me in, registers a
 * second user and records that he follows me, so he is listed among my fans. openWangsPage walks
 * from the user centre through the fans list to his page, and header renders that page's first
 * list row, which holds the follow and message buttons. Each test calls these two helpers in that
 * order. It then checks both the button text and the server store.
 */
package com.belnevia.smcp.activity.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.usercenter.UserFansActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Another user's page, opened from a row of my fans: follow and unfollow, and private messages. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		// The following map is keyed by the follower's code, as the assertions below read it. This
		// entry makes the second user follow me, which is what puts him in my fans list.
		// computeIfAbsent creates his set on first use.
		server.store.following.computeIfAbsent(wang.codeUser, k -> new LinkedHashSet<String>()).add(me.codeUser);
	}

	@After
	public void stopServers() {
		// Runs after every test, so each setup starts with a fresh server and store.
		server.stop();
	}

	/** My centre, my fans, the row of 小王: his page. */
	public static UserDetailActivity openWangsPage() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TextView count = (TextView) centre.findViewById(R.id.user_center_fans_no);
		// The fans count is filled only once the centre has loaded, so the fans entry is tapped
		// only after that.
		Jobs.waitUntil(() -> count.getText().length() > 0);
		centre.findViewById(R.id.user_center_fans_layout).performClick();
		UserFansActivity fans = Jobs.next(centre, UserFansActivity.class);
		ListView rows = (ListView) ((PullToRefreshListView) fans.findViewById(R.id.pull_to_list)).getRefreshableView();
		// The adapter is set asynchronously, so the null check must come before the count. Row 0
		// is then the only fan, the second user.
		Jobs.waitUntil(() -> rows.getAdapter() != null && Jobs.items(rows).getCount() > 0);
		Jobs.tapRow(rows, 0);
		return Jobs.next(fans, UserDetailActivity.class);
	}

	/** The page's header row (basic info, follow and message buttons), once the page has loaded. */
	public static View header(UserDetailActivity page) throws Exception {
		ListView list = (ListView) ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = Jobs.items(list);
		// Position 0 is the header row. Building it with a null convertView gives a new view whose
		// buttons act on this page.
		View row = adapter.getView(0, null, list);
		assertEquals("小王", ((TextView) row.findViewById(R.id.user_basic_desc_name)).getText().toString());
		return row;
	}

	@Test
	public void followAndUnfollowFromTheirPage() throws Exception {
		UserDetailActivity page = openWangsPage();
		Button follow = (Button) header(page).findViewById(R.id.btn_guanzhu);
		follow.performClick();
		// After the follow request succeeds, the button switches to the remove-attention label, so
		// its text doubles as the sign that the server answered.
		Jobs.waitUntil(() -> page.getString(R.string.regional_remove_attention).equals(follow.getText().toString()));
		assertTrue(server.store.following.get(me.codeUser).contains(wang.codeUser));

		// The second click does not unfollow at once. It opens a confirm dialog, and only the
		// determine button sends the request.
		follow.performClick();
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定取消关注该用户吗？"));
		Jobs.tapInDialog(page.getString(R.string.determine));
		Jobs.waitUntil(() -> page.getString(R.string.regional_add_attention).equals(follow.getText().toString()));
		assertFalse(server.store.following.get(me.codeUser).contains(wang.codeUser));
	}

	/** A private message to 小王, who follows me and takes messages from people he follows: the chat opens. */
	@Test
	public void privateMessageOpensTheChat() throws Exception {
		UserDetailActivity page = openWangsPage();
		// He follows me and takes messages from people he follows, so no dialog intervenes and the
		// chat screen is the next activity started.
		header(page).findViewById(R.id.btn_shixin).performClick();
		assertEquals("com.belnevia.smcp.activity.friends.FriendTalkForListActivity",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
