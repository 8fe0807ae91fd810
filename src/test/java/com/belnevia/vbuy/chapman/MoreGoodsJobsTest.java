/*
 * Opens the "more goods" list for shop 1, either for one category or for all of the shop's goods,
 * against a stub server. openShop waits until the category rows have loaded. The tests then tap a
 * row's "more" control and read the goods list on MoreChapmanActivity. pullUp imitates a finger
 * drag at the end of that list to ask for another page, and the last test checks that the list
 * says there are none.
 */
package com.belnevia.vbuy.chapman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "More goods" from a shop's page: one category's goods, or all the shop's goods, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MoreGoodsJobsTest {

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

	/** The page of shop 1 (一食堂小炒), with its category rows loaded. */
	private static ChapmanActivity openShop() throws Exception {
		ChapmanActivity shop = Robolectric.buildActivity(ChapmanActivity.class,
				new Intent(BaseApplication.getInstance(), ChapmanActivity.class)
						.putExtra(VbuyContants.getInstance().CHAPMAN_ID, 1L)).setup().get();
		// More than two rows means the first row and both categories have loaded, so rows 1 and 2
		// can be used.
		Jobs.waitUntil(() -> ShopTests.count(categories(shop)) > 2);
		return shop;
	}

	private static ListView categories(ChapmanActivity shop) {
		return ((PullToRefreshListView) shop.findViewById(R.id.vbuy_pull_refresh_list)).getRefreshableView();
	}

	private static ListView goods(MoreChapmanActivity more) {
		return ((PullToRefreshListView) more.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Reads row r's goods name; the row must already be loaded.
	 */
	private static String name(ListView list, int r) {
		return ((TextView) Jobs.row(list, r).findViewById(R.id.goods_name)).getText().toString();
	}

	/** A finger pulling the list up past its end, as the pull-to-refresh list reads it. */
	private static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// The pull-to-refresh list accepts a pull up only when it is scrolled to its end, so the
		// last row is selected first.
		list.setSelection(list.getCount() - 1);
		// Idling the main looper lets the selection take effect in layout before the touches
		// arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger is placed mid-width so the events land inside the list.
		float x = pull.getWidth() / 2f;
		// Down at y 400, then 40 moves of 10 pixels each up to y 0, so the drag covers 400 pixels
		// upward before the up event.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int y = 390; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}

	@Test
	public void aCategorysMoreListsItsGoods() throws Exception {
		ChapmanActivity shop = openShop();
		// Row 1 is the "盖浇饭" category, so its more view opens that category's goods.
		Jobs.row(categories(shop), 1).findViewById(R.id.item_more).performClick();
		MoreChapmanActivity more = Jobs.next(shop, MoreChapmanActivity.class);
		assertEquals("盖浇饭", ((TextView) more.findViewById(R.id.top_text)).getText().toString());
		Jobs.waitUntil(() -> ShopTests.count(goods(more)) > 0);
		// The category holds two goods, listed with "宫保鸡丁饭" before "鱼香肉丝饭".
		assertEquals(2, ShopTests.count(goods(more)));
		assertEquals("宫保鸡丁饭", name(goods(more), 0));
		assertEquals("鱼香肉丝饭", name(goods(more), 1));
	}

	@Test
	public void allTheShopsGoodsNewestFirstOpenAProduct() throws Exception {
		ChapmanActivity shop = openShop();
		// Row 2 is the last category row, and it shows the extra button that opens all of the
		// shop's goods.
		View last = Jobs.row(categories(shop), 2);
		assertEquals(View.VISIBLE, last.findViewById(R.id.item_more_but).getVisibility());
		last.findViewById(R.id.item_more_but).performClick();
		MoreChapmanActivity more = Jobs.next(shop, MoreChapmanActivity.class);
		assertEquals("全部", ((TextView) more.findViewById(R.id.top_text)).getText().toString());
		Jobs.waitUntil(() -> ShopTests.count(goods(more)) > 0);
		// All three goods, newest first: "番茄蛋汤" is row 0 and "宫保鸡丁饭" is row 2.
		assertEquals(3, ShopTests.count(goods(more)));
		assertEquals("番茄蛋汤", name(goods(more), 0));
		assertEquals("宫保鸡丁饭", name(goods(more), 2));
		Jobs.row(goods(more), 0).performClick();
		GoodsDetailsActivity details = Jobs.next(more, GoodsDetailsActivity.class);
		// The default of 0 makes a missing extra fail against 1003 instead of throwing.
		assertEquals(1003L, details.getIntent().getLongExtra(VbuyContants.getInstance().GOODS_ID, 0));
	}

	@Test
	public void pullingUpPastTheLastGoodsSaysThereAreNoMore() throws Exception {
		ChapmanActivity shop = openShop();
		Jobs.row(categories(shop), 2).findViewById(R.id.item_more_but).performClick();
		MoreChapmanActivity more = Jobs.next(shop, MoreChapmanActivity.class);
		Jobs.waitUntil(() -> ShopTests.count(goods(more)) > 0);
		pullUp((PullToRefreshListView) more.findViewById(R.id.listview));
		// The message has to appear as a toast after the pull; the list is then checked for
		// unchanged contents.
		Jobs.waitUntil(() -> "已经没有更多咯～％＞＿＜％".equals(Jobs.toastText()));
		assertEquals("已经没有更多咯～％＞＿＜％", Jobs.toastText());
		// Still three rows, so the empty page added nothing and did not repeat rows.
		assertEquals(3, ShopTests.count(goods(more)));
	}
}
