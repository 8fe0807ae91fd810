/*
 * Opens shop 1's page against a stub server and checks its list. The first row leads to the shop's
 * information screen, and the rows after it are the shop's categories. From the information screen
 * it opens the reviews and checks the review list and its count.
 */
package com.belnevia.vbuy.chapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop's page: its categories of goods, its information and its reviews. */
@RunWith(RobolectricTestRunner.class)
public class ChapmanJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	@Test
	public void shopPageShowsItsCategoriesThenItsInfoAndReviews() throws Exception {
		// The shop is chosen by the CHAPMAN_ID extra; without it the page has no shop to load.
		ChapmanActivity shop = Robolectric.buildActivity(ChapmanActivity.class,
				new Intent(BaseApplication.getInstance(), ChapmanActivity.class)
						.putExtra(VbuyContants.getInstance().CHAPMAN_ID, 1L)).setup().get();
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.vbuy_pull_refresh_list)).getRefreshableView();
		// More than one row means the categories have arrived after the first row.
		Jobs.waitUntil(() -> ShopTests.count(list) > 1);
		// Three rows: the first row plus the two categories "盖浇饭" and "汤品".
		assertEquals(3, ShopTests.count(list));
		assertTrue(((TextView) Jobs.row(list, 1).findViewById(R.id.item_name)).getText().toString().contains("盖浇饭"));
		assertTrue(((TextView) Jobs.row(list, 2).findViewById(R.id.item_name)).getText().toString().contains("汤品"));

		// Tapping the first row, not a category, opens the shop's information screen.
		Jobs.row(list, 0).performClick();
		ChapmanInfoActivity info = Jobs.next(shop, ChapmanInfoActivity.class);
		// The address text fills in after loading, so its length is the signal that the info has
		// arrived.
		Jobs.waitUntil(() -> ((TextView) info.findViewById(R.id.com_chapman_info_address_text)).length() > 0);
		assertEquals("九龙湖校区一食堂一楼", ((TextView) info.findViewById(R.id.com_chapman_info_address_text)).getText().toString());

		info.findViewById(R.id.com_chapman_comment_btn).performClick();
		ListView reviews = ((PullToRefreshListView) info.findViewById(R.id.com_chapman_info_commentlist_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(reviews) > 0);
		// The stub is expected to hold three reviews for shop 1, newest-first order putting "汤很鲜"
		// at the top.
		assertEquals(3, ShopTests.count(reviews));
		assertEquals("汤很鲜", ((TextView) Jobs.row(reviews, 0).findViewById(R.id.comment_msg)).getText().toString());
		// The footer count is checked with contains because it may hold text around the number.
		assertTrue(((TextView) info.findViewById(R.id.home_content_footer_count)).getText().toString().contains("3"));
	}
}
