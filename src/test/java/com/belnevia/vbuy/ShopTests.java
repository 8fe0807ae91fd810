/*
 * Static helpers shared by the shop's Robolectric job tests. signIn registers a fixed user in the
 * stub server and signs in both the social account and the shop, waiting until the shop token is
 * stored. call and placeOrder post to shop services through a FinalHttp client built from the
 * application's shop configuration, and block until the asynchronous reply arrives. The remaining
 * helpers run the main looper's clock, count list rows, and pass a finished sub-screen's result
 * back to its parent.
 */
package com.belnevia.vbuy;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belnevia.mark.util.MarkManager;
import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.TPaymentType;
import com.belnevia.scc.api.center.open.ecom.order.TOrderCreate;
import com.belnevia.scc.api.center.open.ecom.order.TProductItem;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.login.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/** What the shop's job tests share: a signed-in shop user, rows of the screens' lists, results of sub-screens. */
public final class ShopTests {

	/**
	 * The mail of the user signIn registers, shared so tests can refer to the same account.
	 */
	public static final String MAIL = "buyer@campus.edu";

	/**
	 * Only static helpers live here, so the class is never instantiated.
	 */
	private ShopTests() {
	}

	/**
	 * Signs a user in as the app does after its login screen: the social login (Jobs.signIn), then the shop's
	 * single sign-on (LoginUtil), which keeps the shop token.
	 */
	public static Store.User signIn(StubServer server) throws Exception {
		Store.User user = server.store.register(MAIL, "secret1");
		user.nameUser = "小买家";
		// The display name and department are set on the stored user before sign-in.
		user.nameDepartment = "计算机学院";
		Jobs.signIn(user);
		// The stored shop token is emptied first, so the wait below can only end with a token from
		// this login, never from an earlier test.
		MarkManager.getInstance().updateToken(BaseApplication.getInstance(), "");
		LoginUtil.getInstense().login();
		// The shop login is asynchronous, so a non-empty token is the only sign that it has
		// finished.
		Jobs.waitUntil(() -> MarkManager.getInstance().getToken(BaseApplication.getInstance()).length() > 0);
		return user;
	}

	/** Lets the main looper's clock run on (the screens post some updates with a delay), then runs what is due. */
	public static void later(long millis) {
		// idleFor advances the looper's clock by the given time and runs every task that falls due
		// by then. For example, later(500) runs an update posted with a 400 ms delay.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The number of rows of the screen's adapter of a list, 0 before it has one. */
	public static int count(ListView list) {
		// Jobs.items is null until the list has an adapter, and that case counts as 0 rows.
		return Jobs.items(list) == null ? 0 : Jobs.items(list).getCount();
	}

	/** Hands the result that a finished sub-screen set back to the screen that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		// The child's own intent stands in as the request. Robolectric matches it against the
		// parent's recorded start-for-result to find the request code.
		Intent request = child.getIntent();
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Places an order of one product of shop 1, delivered on campus and paid on delivery, through the app's shop
	 * client as the order screen sends it; returns the reply's data (TOrderReturn).
	 */
	public static String placeOrder(long productId, long snapshotId, int quantity, String memo) throws Exception {
		// The order holds exactly one product line, with the given product, snapshot and quantity.
		TProductItem item = new TProductItem();
		item.setProductId(productId);
		item.setSnapshotId(snapshotId);
		item.setQuantity(quantity);
		List<TProductItem> items = new ArrayList<TProductItem>();
		items.add(item);
		TOrderCreate create = new TOrderCreate();
		create.setShopId(1L);
		create.setMemo(memo);
		create.setRecipientName("王小明");
		create.setRecipientAddress("东南大学九龙湖校区桃园3舍201");
		create.setRecipientTel("13912345678");
		create.setPaymentType(TPaymentType.OFFLINE);
		// The predicted arrival time is one hour ahead: 3600000 ms = 60 × 60 × 1000.
		create.setPredictedArrivedTime(System.currentTimeMillis() + 3600000L);
		create.setDeliveryType(TDeliveryType.CAMPUS);
		create.setProductItems(items);
		List<TOrderCreate> creates = new ArrayList<TOrderCreate>();
		creates.add(create);
		Map<String, Object> params = new HashMap<String, Object>();
		// The batch service takes a list of orders under orderCreates; here the list holds exactly
		// one.
		params.put("orderCreates", creates);
		return call("oOrderService?_m=batchCreateOrderWithEx", params);
	}

	/** Calls a shop service through the app's shop client; the call must succeed (code 0); returns its data. */
	public static String call(String url, Map<String, Object> params) throws Exception {
		// reply[0] holds the state and reply[1] the data. The data is written before the state, so
		// once the wait sees a state, the data is already set.
		final String[] reply = new String[2];
		FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String u, String state, String status, String data, String msg) {
						reply[1] = data;
						reply[0] = state;
					}
				});
		Jobs.waitUntil(() -> reply[0] != null);
		// Any code other than 0 fails the calling test here, before its data is used.
		assertEquals("0", reply[0]);
		return reply[1];
	}
}
