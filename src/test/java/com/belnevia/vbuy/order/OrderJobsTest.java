/*
 * Checks the buyer's order list and order page against a StubServer that each test starts, signs
 * into and seeds with one order before any screen is built. openOrders opens the type 0 list and
 * waits for it to load. Both tests tap that single order, follow to OrderDetailActivity and read
 * its head row. The second test also cancels through the status button and its confirmation
 * dialog.
 */
package com.belnevia.vbuy.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.order.activity.OrderDetailActivity;
import com.belnevia.vbuy.order.activity.OrderManageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My orders: the list of unfinished orders, one order's page, and cancelling it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		ShopTests.signIn(server);
		// an order of two 宫保鸡丁饭, as the order screen sends it
		ShopTests.placeOrder(1001L, 10011L, 2, "不要辣");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static OrderManageActivity openOrders() throws Exception {
		// type 0 lists unfinished orders, and the order placed in setup is the only one there.
		OrderManageActivity orders = Robolectric.buildActivity(OrderManageActivity.class,
				new Intent(BaseApplication.getInstance(), OrderManageActivity.class).putExtra("type", 0)).setup().get();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(list) > 0);
		return orders;
	}

	@Test
	public void myOrdersListTheOrderAndOpenItsPage() throws Exception {
		OrderManageActivity orders = openOrders();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_listview)).getRefreshableView();
		// Exactly one row, because each test starts a new server and places only one order.
		assertEquals(1, ShopTests.count(list));
		Jobs.row(list, 0).performClick();
		OrderDetailActivity detail = Jobs.next(orders, OrderDetailActivity.class);
		ListView page = ((PullToRefreshListView) detail.findViewById(R.id.order_details_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(page) > 0);
		View head = Jobs.row(page, 0);
		// Before cancelling, the head row's status view shows the cancel action rather than a
		// state.
		assertEquals("取消订单", ((TextView) head.findViewById(R.id.order_details_status)).getText().toString());
		// contains allows any currency sign or decimals around the total of the two items.
		assertTrue(((TextView) head.findViewById(R.id.order_details_price)).getText().toString().contains("27"));
	}

	@Test
	public void anOrderNotShippedYetIsCancelledWithAReason() throws Exception {
		OrderManageActivity orders = openOrders();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_listview)).getRefreshableView();
		Jobs.row(list, 0).performClick();
		OrderDetailActivity detail = Jobs.next(orders, OrderDetailActivity.class);
		ListView page = ((PullToRefreshListView) detail.findViewById(R.id.order_details_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(page) > 0);
		// The status view doubles as the cancel button. It opens a CommonDialog, and button1
		// confirms the cancel.
		Jobs.row(page, 0).findViewById(R.id.order_details_status).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).button1.performClick();
		// The toast appears only after the server answers, so the test waits for that exact text.
		Jobs.waitUntil(() -> "您已成功取消订单".equals(Jobs.toastText()));
		assertEquals("您已成功取消订单", Jobs.toastText());
		// Row 0 is fetched on every check, so the condition reads whatever view the list shows now
		// rather than one captured before the reload.
		Jobs.waitUntil(() -> "交易关闭".equals(((TextView) Jobs.row(page, 0).findViewById(R.id.order_details_status))
				.getText().toString()));
		assertEquals("交易关闭", ((TextView) Jobs.row(page, 0).findViewById(R.id.order_details_status)).getText().toString());
		// the buyer's memo is still the order's memo
		View foot = Jobs.row(page, ShopTests.count(page) - 1);
		assertEquals("不要辣", ((TextView) foot.findViewById(R.id.order_details_shop_webview)).getText().toString());
	}
}
