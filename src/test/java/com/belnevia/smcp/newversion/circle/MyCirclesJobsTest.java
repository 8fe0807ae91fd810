/*
 * Tests page 3 of CircleActivity, which lists the circles the signed-in user belongs to and offers
 * a way to find more when there are none. Setup registers two users in the stub server: one owns
 * the circles, and the other (li) is signed in per test after the data is seeded. openMyCircles
 * builds the tab and switches its pager; each test then waits for the list or the empty-state view
 * before tapping and checks which screen and extra were started.
 */
package com.belnevia.smcp.newversion.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.group.GroupTypeActivity;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circles tab's "my circles" page: the circles the user belongs to, and finding more when there are none. */
@RunWith(RobolectricTestRunner.class)
public class MyCirclesJobsTest {

	private StubServer server;
	/**
	 * A view of this test's store, created after the server starts, through which circles are
	 * seeded.
	 */
	private CirclesData circles;
	/**
	 * owner creates every circle, and li is the viewer whose membership decides what the page
	 * lists.
	 */
	private Store.User owner, li;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		circles = CirclesData.of(server.store);
		owner = server.store.register("wang@campus.edu", "secret1");
		owner.nameUser = "王芳";
		li = server.store.register("li@campus.edu", "secret2");
		li.nameUser = "李雷";
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The circles tab (a root of the main screen's tabs), on its third page "my circles". */
	private CircleActivity openMyCircles() throws Exception {
		// The tab is built with an isExit extra of true; pager index 2 is its third page.
		CircleActivity tab = Robolectric.buildActivity(CircleActivity.class, new Intent().putExtra("isExit", true))
				.setup().get();
		((ViewPager) tab.findViewById(R.id.manage_pager)).setCurrentItem(2);
		// The wait lasts until the page's list is in the view tree, because the page appears only
		// after the pager switches to it.
		Jobs.waitUntil(() -> tab.findViewById(R.id.circle_list_fragment) != null);
		return tab;
	}

	@Test
	public void myCirclesListsMineAndOpensOne() throws Exception {
		CirclesData.Circle mine = circles.create(owner.codeUser, "摄影社", "2", "1");
		mine.members.put(li.codeUser, CirclesData.MEMBER);
		circles.create(owner.codeUser, "读书会", "1", "1");
		Jobs.signIn(li);
		CircleActivity tab = openMyCircles();
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.circle_list_fragment)).getRefreshableView();
		// Footer rows are subtracted, so the wait ends only when at least one circle row has
		// loaded.
		Jobs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
		// Rows are indexed after any header views, so the first circle sits at this position.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("摄影社", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
		// Exactly one circle remains once headers and footers are taken out.
		assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());

		// the code counts the pull-to-refresh header row of the library it was written for (position 0);
		// the stand-in list has none, so the first circle is tapped as position 1, as on the device
		list.performItemClick(row, 1, 0);
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The circle's id travels to GroupDetailActivity as idCircle.
		assertEquals(mine.id, opened.getStringExtra("idCircle"));
	}

	@Test
	public void noCirclesYetOffersFindingMore() throws Exception {
		// li belongs to no circle, so the page should come up empty.
		Jobs.signIn(li);
		CircleActivity tab = openMyCircles();
		View findMore = tab.findViewById(R.id.my_create_circle);
		// The find-more view becomes visible only after the empty reply has been handled, so the
		// test waits for it before tapping.
		Jobs.waitUntil(() -> findMore.getVisibility() == View.VISIBLE);
		findMore.performClick();
		Jobs.next(tab, GroupTypeActivity.class);
	}
}
