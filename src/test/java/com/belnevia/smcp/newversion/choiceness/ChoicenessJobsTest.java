/*
 * Robolectric tests of the choiceness section of the main screen, backed by a stub server. The
 * section's fragments keep their adapters and last request times in static fields, and tests wait
 * on those adapters. `@Before` clears them, so each test waits for its own load and not one left
 * by an earlier test. `headlines()` builds the main screen and waits for the two headline pages.
 * `tapHeadline` renders a page through the adapter and clicks one of its five items. Each test
 * then follows the started activity with `Jobs.next` or `getNextStartedActivity` and checks what
 * it lists or the extras it carries.
 */
package com.belnevia.smcp.newversion.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The choiceness section of the sliding-menu main screen: headlines (pages of 5, the next page asked at once), and
 * from their items a topic, the hot circles and the top users; the look-around tab. The main screen itself is
 * started by no screen of the app, so the tests start there. Also the older integrated best grid (SelectedActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessJobsTest {

	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		// the tabs keep their lists and last request times in statics (a cache of the last load)
		ChoicenessFragment.headlinesRequestTime = 0;
		// A nonzero request time could hold back this test's load, and a leftover adapter would
		// pass the waits below at once.
		ChoicenessFragment.hotcircleRequestTime = 0;
		ChoicenessFragment.darenRequestTime = 0;
		ChoicenessFragment.lookaroundRequestTime = 0;
		ChoicenessHeadLinesFragment.headLinesAdapter = null;
		ChoicenessHotCircleFragment.hotCircleAdapter = null;
		ChoicenessLookaroundFragment.lookAroundAdapter = null;
		server = Jobs.startServers();
		// The signed-in user, used as owner or author of the data each test adds.
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The main screen on its choiceness section, with both headline pages loaded. */
	private MainActivity headlines() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A count of 2 means both headline pages have loaded, not just the first.
		Jobs.waitUntil(() -> ChoicenessHeadLinesFragment.headLinesAdapter != null
				&& ChoicenessHeadLinesFragment.headLinesAdapter.getCount() == 2);
		assertEquals(2, ChoicenessHeadLinesFragment.headLinesAdapter.getCount());
		return main;
	}

	/** Taps the n-th item (1..5) of a headline page. */
	private static void tapHeadline(Activity screen, int page, int item) {
		// Rendering with no view to reuse builds a fresh row; the `FrameLayout` serves only as the
		// parent for inflating it.
		View row = ChoicenessHeadLinesFragment.headLinesAdapter.getView(page, null, new FrameLayout(screen));
		// Items 1 to 5 map to `ids[item - 1]`; any other item number is out of the array's range.
		int[] ids = { R.id.headlines_item_view1, R.id.headlines_item_view2, R.id.headlines_item_view3,
				R.id.headlines_item_view4, R.id.headlines_item_view5 };
		row.findViewById(ids[item - 1]).findViewById(R.id.layout).performClick();
	}

	/** A view the user sees: shown up its parents and laid out with a size. */
	private static void assertSeen(View view) {
		// `isShown` checks visibility up through the parents, and the size check fails for a view
		// that has not been laid out.
		assertTrue(view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
	}

	@Test
	public void headlinesPagesThenATopic() throws Exception {
		MainActivity main = headlines();
		assertSeen(main.findViewById(R.id.headline_poster_img));
		assertSeen(Jobs.withText(main.getWindow().getDecorView(), "新生入学指南"));
		View second = ChoicenessHeadLinesFragment.headLinesAdapter.getView(1, null, new FrameLayout(main));
		// The second page comes from the next request sent at once, so its items only appear
		// through the adapter's second view.
		assertTrue(Jobs.texts(second).toString(), Jobs.texts(second).contains("校园新闻 1"));

		// Item 2 of the first page opens a topic screen.
		tapHeadline(main, 0, 2);
		SelectedTopicActivity topic = Jobs.next(main, SelectedTopicActivity.class);
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.contentPullRefreshLV)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(list) != null);
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("图书馆使用攻略"));
	}

	@Test
	public void hotCirclesFromHeadlinesOpenACircle() throws Exception {
		CirclesData circles = CirclesData.of(server.store);
		circles.create(me.codeUser, "象棋社", "1", "1");
		CirclesData.Circle big = circles.create(me.codeUser, "摄影圈", "1", "1");
		// One extra member lifts this circle above the other one in the hot ranking.
		big.members.put("someone", CirclesData.MEMBER);
		MainActivity main = headlines();
		tapHeadline(main, 0, 4);
		HotCircleActivity hot = Jobs.next(main, HotCircleActivity.class);
		Jobs.waitUntil(() -> ChoicenessHotCircleFragment.hotCircleAdapter != null);
		ListView list = ((PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Three rows: the two circles sit at rows 1 and 2, with 摄影圈 first.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() == 3);
		// the circle with more members first
		assertTrue(Jobs.texts(Jobs.row(list, 1)).toString(), Jobs.texts(Jobs.row(list, 1)).contains("摄影圈"));
		assertTrue(Jobs.texts(Jobs.row(list, 2)).contains("象棋社"));
		assertSeen(Jobs.withText(hot.getWindow().getDecorView(), "摄影圈"));

		// Tapping its row opens the circle page with that circle's id as `idCircle`.
		Jobs.tapRow(list, 1);
		Intent opened = shadowOf(hot).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(big.id, opened.getStringExtra("idCircle"));
	}

	@Test
	public void topUsersFromHeadlinesRankByFollowers() throws Exception {
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		Store.User zhao = server.store.register("zhao@campus.edu", "secret1");
		zhao.nameUser = "小赵";
		// Followers: zhao is followed by me and by wang (2), wang by me only (1). So zhao must
		// rank first and wang second.
		server.store.following.computeIfAbsent(me.codeUser, k -> new LinkedHashSet<String>()).add(zhao.codeUser);
		server.store.following.computeIfAbsent(wang.codeUser, k -> new LinkedHashSet<String>()).add(zhao.codeUser);
		server.store.following.get(me.codeUser).add(wang.codeUser);
		MainActivity main = headlines();
		tapHeadline(main, 0, 5);
		TopUserActivity top = Jobs.next(main, TopUserActivity.class);
		ListView list = ((PullToRefreshListView) top.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() == 2);
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("小赵"));
		assertTrue(Jobs.texts(Jobs.row(list, 1)).contains("小王"));

		// Tapping zhao's row opens his profile, carrying his user code.
		Jobs.row(list, 0).performClick();
		Intent opened = shadowOf(top).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(zhao.codeUser, opened.getStringExtra("codeUser"));
	}

	@Test
	public void lookAroundListsEveryonesPosts() throws Exception {
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		PostsData.of(server.store).publish(wang, "", "操场日落", null, null);
		PostsData.of(server.store).publish(me, "", "自习室好安静", null, null);
		// The look-around tab is page 3 of the pager; it is selected directly rather than by
		// tapping its tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.vp_group_management)).setCurrentItem(3);
		Jobs.waitUntil(() -> ChoicenessLookaroundFragment.lookAroundAdapter != null
				&& ChoicenessLookaroundFragment.lookAroundAdapter.getCount() == 2);
		// Newest first: my post was published after wang's, so it is at position 0.
		View newest = ChoicenessLookaroundFragment.lookAroundAdapter.getView(0, null, new FrameLayout(main));
		View older = ChoicenessLookaroundFragment.lookAroundAdapter.getView(1, null, new FrameLayout(main));
		assertTrue(Jobs.texts(newest).toString(), Jobs.texts(newest).contains("自习室好安静"));
		assertTrue(Jobs.texts(older).contains("操场日落"));
	}

	@Test
	public void bestGridOpensAnEssencePost() throws Exception {
		PostsData.Post post = PostsData.of(server.store).publish(me, "", "期末复习资料汇总", null, null);
		// Only essence posts reach the best grid, so the flag is set on the stored post before the
		// screen loads.
		post.essence = true;
		SelectedActivity best = Robolectric.buildActivity(SelectedActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) best.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		View row = Jobs.row(list, 0);
		assertEquals("期末复习资料汇总", ((TextView) row.findViewById(R.id.item_text_title)).getText().toString());
		// The tap goes on the item's highlight layout; it opens the post details with the post's
		// id as `idPost`.
		row.findViewById(R.id.smlist_item_highlight_bg_layout).performClick();
		Intent opened = shadowOf(best).getNextStartedActivity();
		assertEquals(DynamicDetailsForListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(post.id, opened.getStringExtra("idPost"));
	}
}
