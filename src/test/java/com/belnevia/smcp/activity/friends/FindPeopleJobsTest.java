package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding people: by name, the people I follow, who is online, schoolfellows. */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;
	private Store.User zhang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = FriendsTestUsers.user(server, "li@campus.edu", "李雷", "1");
		wang = FriendsTestUsers.user(server, "wang@campus.edu", "王小明", "1");
		zhang = FriendsTestUsers.user(server, "zhang@campus.edu", "张小红", "2");
		Jobs.signIn(me);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private FriendSearchActivity openSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSearchActivity.class);
		intent.putExtra("isMain", true);
		return Robolectric.buildActivity(FriendSearchActivity.class, intent).setup().get();
	}

	/**
	 * Takes a View because the callers pass the window's decor view.
	 */
	private static ListView list(View screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.friend_user_name)).getText().toString();
	}

	@Test
	public void searchByNameFindsThePersonAndTheirMessageButtonOpensTheChat() throws Exception {
		FriendSearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.seach_friend_key_edit)).setText("小明");
		search.findViewById(R.id.search_friend_btn).performClick();
		ListView results = list(search.getWindow().getDecorView(), R.id.pull_refresh_list);
		Jobs.waitUntil(() -> Jobs.items(results) != null && Jobs.items(results).getCount() > 0);
		assertEquals(1, Jobs.items(results).getCount());
		View row = Jobs.row(results, 0);
		assertEquals("王小明", name(row));

		row.findViewById(R.id.send_msg).performClick();
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(FriendTalkForListActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(wang.codeUser, chat.getStringExtra("talkCode"));
		assertEquals("王小明", chat.getStringExtra("talkName"));
	}

	@Test
	public void searchWithoutAKeyOrMatchShowsTheServersMessage() throws Exception {
		FriendSearchActivity search = openSearch();
		search.findViewById(R.id.search_friend_btn).performClick();
		// Waiting for a toast count above 0 and then above 1 makes sure the second check reads the
		// toast from the second search, not the first.
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("没有找到相关的人", Jobs.toastText());

		((EditText) search.findViewById(R.id.seach_friend_key_edit)).setText("nobody");
		search.findViewById(R.id.search_friend_btn).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("没有找到相关的人", Jobs.toastText());
	}

	@Test
	public void followedPeopleAreListedLatestFirstFilteredByNameAndOpenTheirPage() throws Exception {
		// The following set is a LinkedHashSet holding wang, then zhang. The list shows zhang at
		// row 1 and wang at row 2, so the last one added comes first.
		server.store.following.put(me.codeUser, new LinkedHashSet<String>(Arrays.asList(wang.codeUser, zhang.codeUser)));
		FriendSearchActivity search = openSearch();
		ListView followed = list(search.getWindow().getDecorView(), R.id.aPull_refresh_list);
		// the header row (schoolmates, townees) and the two people followed
		Jobs.waitUntil(() -> Jobs.items(followed) != null && Jobs.items(followed).getCount() == 3);
		assertEquals("张小红", name(Jobs.row(followed, 1)));
		assertEquals("王小明", name(Jobs.row(followed, 2)));

		((EditText) search.findViewById(R.id.seach_friend_key_edit)).setText("王");
		ListView names = (ListView) search.findViewById(R.id.friend_layout_ly);
		assertEquals(View.VISIBLE, names.getVisibility());
		ListAdapter filtered = Jobs.items(names);
		assertEquals(1, filtered.getCount());
		assertEquals("王小明", name(Jobs.row(names, 0)));
		// Position and id 0 match the single filtered row; the page it opens must receive wang's
		// codeUser.
		names.performItemClick(Jobs.row(names, 0), 0, 0);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(wang.codeUser, page.getStringExtra("codeUser"));
	}

	@Test
	public void onlineUsersAreThoseSignedInToTheChatServer() throws Exception {
		// wang counts as online while this connection is open; finally closes it even when an
		// assert fails.
		XMPPConnection wangsPhone = FriendsTestUsers.phone(wang);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendByOnLineActivity.class);
			// findType 0 is the value this test passes for the online list.
			intent.putExtra("findType", 0);
			FriendByOnLineActivity online = Robolectric.buildActivity(FriendByOnLineActivity.class, intent).setup().get();
			ListView people = (ListView) online.findViewById(R.id.list);
			Jobs.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
			// one row: the grid of the people online, then no "search again" footer (fewer than 12)
			assertEquals(1, people.getAdapter().getCount());
			GridView grid = ((PullToRefreshGridView) Jobs.row(people, 0).findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			assertEquals(1, grid.getAdapter().getCount());
			assertTrue(Jobs.texts(grid.getAdapter().getView(0, null, grid)).contains("王小明"));
		} finally {
			wangsPhone.disconnect();
		}
	}

	/** The page of someone online offers to say hello: the greeting reaches his phone as a chat message from me. */
	@Test
	public void sayHelloToSomeoneOnline() throws Exception {
		XMPPConnection wangsPhone = FriendsTestUsers.phone(wang);
		try {
			PacketCollector inbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
			intent.putExtra("codeUser", wang.codeUser);
			UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
			View hello = page.findViewById(R.id.friendCenterSayHello);
			// The hello button is polled until it shows, and must be hidden again after the
			// greeting is sent.
			Jobs.waitUntil(() -> hello.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, hello.getVisibility());
			hello.performClick();
			Message got = (Message) inbox.nextResult(10000);
			// The greeting's JSON body must name me as codeSender.
			assertEquals(me.codeUser, new JSONObject(got.getBody()).getString("codeSender"));
			Jobs.waitUntil(() -> hello.getVisibility() == View.GONE);
			assertEquals(View.GONE, hello.getVisibility());
		} finally {
			wangsPhone.disconnect();
		}
	}

	@Test
	public void schoolfellowsAreTheUsersOfMySchool() throws Exception {
		// codeSchool is set on the stored records directly. me and zhang share one value and wang
		// has another, so only zhang is expected.
		me.codeSchool = "10286";
		zhang.codeSchool = "10286";
		wang.codeSchool = "10001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendByNearActivity.class);
		// findType 4 is the value this test uses for schoolfellows.
		intent.putExtra("findType", 4);
		FriendByNearActivity near = Robolectric.buildActivity(FriendByNearActivity.class, intent).setup().get();
		GridView people = ((PullToRefreshGridView) near.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
		Jobs.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
		assertEquals(1, people.getAdapter().getCount());
		assertTrue(Jobs.texts(people.getAdapter().getView(0, null, people)).contains("张小红"));
	}

	@Test
	public void thePeopleIMayKnowEntryListsThem() throws Exception {
		// me follows wang and wang follows zhang; zhang must appear in the first grid entry.
		server.store.following.put(me.codeUser, new LinkedHashSet<String>(Arrays.asList(wang.codeUser)));
		server.store.following.put(wang.codeUser, new LinkedHashSet<String>(Arrays.asList(zhang.codeUser)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.new_main_menu_find).performClick();
		// The entry is found by its visible text once the find menu has shown it.
		Jobs.waitUntil(() -> Jobs.withText(main.getWindow().getDecorView(), "可能认识的人") != null);
		Jobs.withText(main.getWindow().getDecorView(), "可能认识的人").performClick();
		FriendByNearActivity near = Jobs.next(main, FriendByNearActivity.class);
		// The started screen must have been asked for findType 2.
		assertEquals(2, near.getIntent().getIntExtra("findType", 0));
		GridView people = ((PullToRefreshGridView) near.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
		Jobs.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
		assertTrue(Jobs.texts(people.getAdapter().getView(0, null, people)).contains("张小红"));
	}
}
