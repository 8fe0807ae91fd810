/*
 * Checks the cart screen opened from the floating cart button, against a stub server started and
 * signed in before each test. addToCart seeds the cart through the app's own HTTP client and waits
 * for the server's answer. openCart opens product 1001's page, taps the floating button with raw
 * touch events and waits for the cart screen to load. The tests check quantity changes and their
 * saved values, removing and buying selected goods, the quantity limits, a closed shop's goods and
 * an empty cart.
 */
package com.belnevia.vbuy.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.buy.GoodsOrdersActivity;
import com.belnevia.vbuy.buy.dialog.CommonErrorListDialog;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (the floating cart button's screen): change quantities, remove goods, buy what is selected. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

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

	/** Puts goods into the cart as a product page's cart button does, through the app's shop client. */
	private static void addToCart(long productId, int quantity) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		params.put("quantity", quantity);
		// A one-slot array lets the anonymous callback write the status that the lambda below
		// reads.
		final String[] state = new String[1];
		FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService("oCartService?_m=addItem", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String url, String s, String status, String data, String msg) {
						state[0] = s;
					}
				});
		Jobs.waitUntil(() -> state[0] != null);
		// A status of "0" is taken as success; any other status fails the test here rather than
		// later in the cart.
		assertEquals("0", state[0]);
	}

	/** From a product page, the floating cart button opens the cart; it waits for the cart's rows. */
	private static GoodsConfirmBuyActivity openCart() throws Exception {
		GoodsDetailsActivity page = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new android.content.Intent(BaseApplication.getInstance(), GoodsDetailsActivity.class)
						.putExtra(VbuyContants.getInstance().GOODS_ID, 1001L)).setup().get();
		// the floating button takes a tap as its own touch events (a finger down and up on one spot)
		android.widget.Button button = BaseApplication.getInstance().getButton(page);
		long t = android.os.SystemClock.uptimeMillis();
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up event is 50 ms after the down at the same spot (10, 10), so it reads as a tap,
		// not a drag.
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		GoodsConfirmBuyActivity cart = Jobs.next(page, GoodsConfirmBuyActivity.class);
		// The operation layout becoming visible is the sign that the cart has loaded.
		Jobs.waitUntil(() -> cart.findViewById(R.id.operation_layout).getVisibility() == View.VISIBLE);
		return cart;
	}

	private static ListView rows(GoodsConfirmBuyActivity cart) {
		return ((PullToRefreshListView) cart.findViewById(R.id.com_shop_cart_listview)).getRefreshableView();
	}

	private static String total(GoodsConfirmBuyActivity cart) {
		return ((TextView) cart.findViewById(R.id.com_total_price_count)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void changedQuantitiesAreSavedAndTheCartIsBought() throws Exception {
		addToCart(1001L, 1);
		// Products 1001 and 2001 come from different shops, so the cart has two rows and the order
		// has two prepares.
		addToCart(2001L, 2);
		GoodsConfirmBuyActivity cart = openCart();
		ListView list = rows(cart);
		assertEquals(2, ShopTests.count(list));
		View rice = Jobs.row(list, 0);
		View fruit = Jobs.row(list, 1);
		assertEquals("宫保鸡丁饭", text(rice, R.id.goods_name));
		assertEquals("鲜果时光", text(fruit, R.id.shop_name));
		rice.findViewById(R.id.add_btn).performClick();
		rice.findViewById(R.id.add_btn).performClick();
		// Rice goes from 1 to 3 and the fruit from 2 to 1.
		fruit.findViewById(R.id.minus_btn).performClick();
		assertEquals("3", text(rice, R.id.count_text));
		assertEquals("1", text(fruit, R.id.count_text));
		assertEquals("合计：55.50元", total(cart));
		// the list redraws a row: it keeps the changed count
		assertEquals("3", text(Jobs.row(list, 0), R.id.count_text));

		cart.findViewById(R.id.com_shop_cart_confirm).performClick();
		GoodsOrdersActivity order = Jobs.next(cart, GoodsOrdersActivity.class);
		@SuppressWarnings("unchecked")
		List<TOrderPrepare> prepares = (List<TOrderPrepare>) order.getIntent()
				.getSerializableExtra(VbuyContants.getInstance().GOODS_ORDER_PREPARE);
		// One prepare per row in cart order; their quantities show the changed counts reached the
		// order screen.
		assertEquals(2, prepares.size());
		assertEquals(3, prepares.get(0).getOrderItems().get(0).getQuantity().intValue());
		assertEquals(1, prepares.get(1).getOrderItems().get(0).getQuantity().intValue());

		// the cart keeps the new quantities
		ListView again = rows(openCart());
		assertEquals("3", text(Jobs.row(again, 0), R.id.count_text));
		assertEquals("1", text(Jobs.row(again, 1), R.id.count_text));
	}

	@Test
	public void leavingTheCartKeepsTheChangedQuantity() throws Exception {
		addToCart(1002L, 1);
		GoodsConfirmBuyActivity cart = openCart();
		Jobs.row(rows(cart), 0).findViewById(R.id.add_btn).performClick();
		// The left text closes the cart; the new quantity has to be kept on the way out.
		cart.findViewById(R.id.left_text).performClick();
		assertTrue(cart.isFinishing());
		ListView again = rows(openCart());
		// The reopened cart loads asynchronously, so the count is waited for: 1 added plus 1 tap
		// gives 2.
		Jobs.waitUntil(() -> "2".equals(text(Jobs.row(again, 0), R.id.count_text)));
		assertEquals("2", text(Jobs.row(again, 0), R.id.count_text));
	}

	@Test
	public void theSelectedGoodsAreRemovedFromTheCart() throws Exception {
		addToCart(1001L, 1);
		addToCart(2002L, 1);
		GoodsConfirmBuyActivity cart = openCart();
		ListView list = rows(cart);
		// keep the rice: only the watermelon stays selected
		Jobs.row(list, 0).findViewById(R.id.radio_button).performClick();
		cart.findViewById(R.id.title_first_right_text).performClick();
		Jobs.tapInDialog("确定");
		Jobs.waitUntil(() -> "删除成功".equals(Jobs.toastText()) && ShopTests.count(list) == 1);
		assertEquals("删除成功", Jobs.toastText());
		assertEquals(1, ShopTests.count(list));
		// The remaining row is the rice, so the delete removed only the selected row.
		assertEquals("宫保鸡丁饭", text(Jobs.row(list, 0), R.id.goods_name));
	}

	@Test
	public void withNothingSelectedNothingIsRemovedOrBought() throws Exception {
		addToCart(1001L, 1);
		GoodsConfirmBuyActivity cart = openCart();
		Jobs.row(rows(cart), 0).findViewById(R.id.radio_button).performClick();
		// With the only row deselected, the total drops to zero.
		assertEquals("合计：0.00元", total(cart));
		// The dialog count is taken first; neither the delete nor the confirm may add a dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		cart.findViewById(R.id.title_first_right_text).performClick();
		cart.findViewById(R.id.com_shop_cart_confirm).performClick();
		// A short wait gives any delayed dialog or screen change time to show before the checks.
		ShopTests.later(200);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void quantitiesStayBetweenOneAndTheStockLeft() throws Exception {
		// 30 units of 2001 are put in, and the assertion below expects 30 to be the ceiling.
		addToCart(2001L, 30);
		GoodsConfirmBuyActivity cart = openCart();
		View fruit = Jobs.row(rows(cart), 0);
		fruit.findViewById(R.id.add_btn).performClick();
		assertEquals("30", text(fruit, R.id.count_text));
		// 30 taps are more than the 29 needed to go from 30 to 1, so the last one shows the count
		// does not go below 1.
		for (int i = 0; i < 30; i++) {
			fruit.findViewById(R.id.minus_btn).performClick();
		}
		assertEquals("1", text(fruit, R.id.count_text));
	}

	@Test
	public void goodsOfAClosedShopCannotBeBought() throws Exception {
		// Product 3001 belongs to a shop that is closed, so buying it is refused.
		addToCart(3001L, 1);
		GoodsConfirmBuyActivity cart = openCart();
		cart.findViewById(R.id.com_shop_cart_confirm).performClick();
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorListDialog);
		ListView errors = ((CommonErrorListDialog) ShadowDialog.getLatestDialog()).listView;
		assertEquals(1, ShopTests.count(errors));
		// The error row names the shop and starts with its closed message; more text may follow.
		assertTrue(((TextView) Jobs.row(errors, 0).findViewById(R.id.vbuy_error_text)).getText().toString()
				.startsWith("【便利小铺】已暂停营业"));
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void anEmptyCartSaysSo() throws Exception {
		// Nothing is added, so the cart loads empty.
		GoodsConfirmBuyActivity cart = openCart();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_text).getVisibility());
		assertEquals("合计：0.00元", total(cart));
		int toasts = ShadowToast.shownToastCount();
		cart.findViewById(R.id.com_shop_cart_confirm).performClick();
		// An unchanged toast count shows that confirming an empty cart shows nothing and opens
		// nothing.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}
}
