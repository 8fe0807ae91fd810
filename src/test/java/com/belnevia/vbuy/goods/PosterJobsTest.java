/*
 * Checks the poster pager at the top of the goods home against a signed-in StubServer. tapPoster
 * loads the home, takes the ViewPager from row 0 of its list and clicks the image of one page.
 * Each test then follows the activity that click started and reads its id extra.
 */
package com.belnevia.vbuy.goods;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The posters on the shop's home: a shop's poster opens the shop, a product's poster the product. */
@RunWith(RobolectricTestRunner.class)
public class PosterJobsTest {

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

	/** Taps poster p of the home's poster pager (the head row of the home's list). */
	private static GoodsEntryActivity tapPoster(int p) throws Exception {
		GoodsEntryActivity home = Robolectric.buildActivity(GoodsEntryActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.goods_entry_list)).getRefreshableView();
		// The pager sits in the list's head row, so the list must have loaded before row 0 exists.
		Jobs.waitUntil(() -> ShopTests.count(list) > 0);
		ViewPager pager = (ViewPager) Jobs.row(list, 0).findViewById(R.id.vbuy_advertisement_layout);
		PagerAdapter posters = pager.getAdapter();
		// Two posters are expected, so p must be 0 or 1.
		assertEquals(2, posters.getCount());
		// instantiateItem is asked for page p directly. The cast relies on this adapter returning
		// the page view itself as its key object.
		View page = (View) posters.instantiateItem(pager, p);
		page.findViewById(R.id.iv_common).performClick();
		return home;
	}

	@Test
	public void aShopsPosterOpensTheShop() throws Exception {
		GoodsEntryActivity home = tapPoster(0);
		ChapmanActivity shop = Jobs.next(home, ChapmanActivity.class);
		assertEquals(1L, shop.getIntent().getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, 0));
	}

	@Test
	public void aProductsPosterOpensTheProduct() throws Exception {
		GoodsEntryActivity home = tapPoster(1);
		GoodsDetailsActivity details = Jobs.next(home, GoodsDetailsActivity.class);
		assertEquals(1003L, details.getIntent().getLongExtra(VbuyContants.getInstance().GOODS_ID, 0));
	}
}
