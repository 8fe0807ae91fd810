/*
 * Tests the 同乡 entry of the friends search, which starts FriendByNearActivity. Users are created
 * through FriendsTestUsers, and each is given a hometown district by posting to saveUserInfo while
 * signed in as that user. Because hometown signs each user in, call order decides who is signed in
 * when the search opens: the last hometown call wins. One test checks the people grid and the
 * province title. The other checks that the results screen survives a trip to a person's page and
 * back.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Fellow townsmen: the users whose hometown is mine, from the friends search screen. */
@RunWith(RobolectricTestRunner.class)
public class FellowTownsmenJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** Signs the user in and saves a hometown to the stored profile through the app's social client. */
	private static void hometown(Store.User user, String districtCode) throws Exception {
		// Signing in first makes the save apply to this user and not to whoever was signed in
		// before.
		Jobs.signIn(user);
		AjaxParams params = new AjaxParams();
		// nameUser is sent again along with districtCode.
		params.put("nameUser", user.nameUser);
		params.put("districtCode", districtCode);
		// One-element array so the callback can hand its state string to the polling lambda.
		final String[] state = new String[1];
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).post("/sid/userCenterService/vid/saveUserInfo",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String u, String s, String status, String data, String msg) {
						state[0] = s;
					}
				});
		Jobs.waitUntil(() -> state[0] != null);
		// State "1" is what the test expects from a successful save.
		assertEquals("1", state[0]);
	}

	/** The friends search, opened from the main screen, with its 同乡 entry tapped. */
	private static FriendSearchActivity towneeEntry() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSearchActivity.class);
		intent.putExtra("isMain", true);
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, intent).setup().get();
		// The followed-people list has the header row at position 0, and that header holds the 同乡
		// icon.
		ListView followed = ((PullToRefreshListView) search.findViewById(R.id.aPull_refresh_list)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(followed) != null);
		// A fresh view of row 0 is built with no convertView, and its 同乡 icon is clicked.
		Jobs.items(followed).getView(0, null, followed).findViewById(R.id.topicon_towneemate).performClick();
		return search;
	}

	@Test
	public void theTowneeEntryListsTheUsersOfMyHometown() throws Exception {
		// li is saved last and stays signed in. wang shares li's district 320000 while zhang has
		// 110000, so the grid must hold only wang, one entry, and the title must read 江苏省.
		hometown(FriendsTestUsers.user(server, "wang@campus.edu", "王小明", "1"), "320000");
		hometown(FriendsTestUsers.user(server, "zhang@campus.edu", "张小红", "2"), "110000");
		hometown(FriendsTestUsers.user(server, "li@campus.edu", "李雷", "1"), "320000");

		FriendByNearActivity near = Jobs.next(towneeEntry(), FriendByNearActivity.class);

		GridView people = ((PullToRefreshGridView) near.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
		Jobs.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
		assertEquals(1, people.getAdapter().getCount());
		assertTrue(Jobs.texts(people.getAdapter().getView(0, null, people)).contains("王小明"));
		assertEquals("江苏省", ((TextView) near.findViewById(R.id.middleText)).getText().toString());
	}

	@Test
	public void theTowneeResultsStayAfterVisitingAPersonsPage() throws Exception {
		hometown(FriendsTestUsers.user(server, "wang@campus.edu", "王小明", "1"), "320000");
		hometown(FriendsTestUsers.user(server, "li@campus.edu", "李雷", "1"), "320000");

		// The activity is built from the intent the search started, not through Jobs.next, so the
		// test keeps the controller and can drive the lifecycle.
		ActivityController<FriendByNearActivity> near = Robolectric.buildActivity(FriendByNearActivity.class,
				shadowOf(towneeEntry()).getNextStartedActivity()).setup();
		GridView people = ((PullToRefreshGridView) near.get().findViewById(R.id.mPullToRefreshView)).getRefreshableView();
		Jobs.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);

		// a person's page, then back to the results
		shadowOf(people).performItemClick(0);
		assertEquals(UserDetailActivity.class.getName(),
				shadowOf(near.get()).getNextStartedActivity().getComponent().getClassName());
		// The lifecycle steps of leaving for that page and coming back; the results screen must
		// not finish along the way.
		near.pause().stop().restart().start().resume();
		assertFalse(near.get().isFinishing());
	}
}
