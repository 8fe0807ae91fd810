/*
 * Checks that both rows of the followed list and rows of the name-search results on
 * FriendSearchActivity open UserDetailActivity for the right person. Setup registers wang and
 * zhang straight in the stub store with display names, then signs in as me. The single test first
 * taps the one followed person, then searches on the same screen and taps the one result, reading
 * codeUser from each page intent.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding people: a row of the results or of the people I follow opens that person's page. */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleMoreJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;
	private Store.User zhang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "王小明";
		zhang = server.store.register("zhang@campus.edu", "secret1");
		zhang.nameUser = "张小红";
		// Jobs.signIn here returns the signed-in user's record, so me is available for the
		// following set.
		me = Jobs.signIn(server, "li@campus.edu", "李雷");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	@Test
	public void tappingAResultRowOrAFollowedRowOpensThatPersonsPage() throws Exception {
		// me follows only zhang, so the list has two rows: the header and zhang.
		server.store.following.put(me.codeUser, new LinkedHashSet<String>(Collections.singletonList(zhang.codeUser)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSearchActivity.class);
		intent.putExtra("isMain", true);
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, intent).setup().get();
		// the people I follow: the header row (schoolmates, townees), then 张小红
		ListView followed = ((PullToRefreshListView) search.findViewById(R.id.aPull_refresh_list)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(followed) != null && Jobs.items(followed).getCount() == 2);
		// Row 1 skips the header row.
		Jobs.tapRow(followed, 1);
		UserDetailActivity page = Jobs.next(search, UserDetailActivity.class);
		assertEquals(zhang.codeUser, page.getIntent().getStringExtra("codeUser"));

		((EditText) search.findViewById(R.id.seach_friend_key_edit)).setText("小明");
		search.findViewById(R.id.search_friend_btn).performClick();
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// "小明" must match only wang, so the test waits for exactly one result.
		Jobs.waitUntil(() -> Jobs.items(results) != null && Jobs.items(results).getCount() == 1);
		Jobs.tapRow(results, 0);
		page = Jobs.next(search, UserDetailActivity.class);
		assertEquals(wang.codeUser, page.getIntent().getStringExtra("codeUser"));
	}
}
