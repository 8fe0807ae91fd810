/*
 * Exercises a product's detail page in Robolectric against a StubServer that each test starts and
 * signs into. openProduct builds GoodsDetailsActivity for a GOODS_ID and waits for its content
 * list. openReviews switches that same list to the reviews adapter, and review fills in and sends
 * the review screen. Tests follow each click with Jobs.next and afterwards read the lists again to
 * see what the server now returns. The chat test plays the clerk's side over a real XMPP
 * connection, and the order test places and cancels an order before opening the order pages.
 */
package com.belnevia.vbuy.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrderReturn;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.base.WebViewActivity;
import com.belnevia.vbuy.goods.adapter.GoodsCommentsAdapter;
import com.belnevia.vbuy.goods.im.GoodsClerkIMActivity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.vbuy.order.activity.OrderDetailActivity;
import com.belnevia.vbuy.order.activity.OrderManageActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A product's page: its reviews tab, writing a review (from the tab, or from a finished order), its intro, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageJobsTest {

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

	private static GoodsDetailsActivity openProduct(long id) throws Exception {
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent(BaseApplication.getInstance(), GoodsDetailsActivity.class)
						.putExtra(VbuyContants.getInstance().GOODS_ID, id)).setup().get();
		// A row appearing means the detail request has returned. An unknown id never fills the
		// list, which is why anUnknownProductsPageIgnoresShareAndBuy builds its activity without
		// this helper.
		Jobs.waitUntil(() -> ShopTests.count(list(details)) > 0);
		return details;
	}

	/**
	 * Looked up on every call because openReviews swaps this list's adapter while the view stays
	 * the same.
	 */
	private static ListView list(GoodsDetailsActivity details) {
		return ((PullToRefreshListView) details.findViewById(R.id.goods_details_content_list)).getRefreshableView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Returns only after the list's adapter has become a GoodsCommentsAdapter, so callers can read
	 * review rows at once.
	 */
	private static GoodsCommentsAdapter openReviews(GoodsDetailsActivity details) throws Exception {
		details.findViewById(R.id.goods_details_comment_button).performClick();
		Jobs.waitUntil(() -> Jobs.items(list(details)) instanceof GoodsCommentsAdapter);
		return (GoodsCommentsAdapter) Jobs.items(list(details));
	}

	/** Writes a review on the review screen: stars, text, then the send button. */
	private static void review(GoodsCommentActivity screen, int stars, String text) {
		((RatingBar) screen.findViewById(R.id.comment_rating)).setRating(stars);
		((EditText) screen.findViewById(R.id.content)).setText(text);
		// Rating and text are set before this click, which sends them.
		screen.findViewById(R.id.right_btn).performClick();
	}

	/** The consult button opens the chat with the shop's first waiter (5001): the question reaches the clerk, the answer shows. */
	@Test
	public void consultButtonOpensTheClerkChat() throws Exception {
		// the clerk's phone: an XMPP client signed in to the stand-in's chat server with the clerk's account
		Application app = RuntimeEnvironment.getApplication();
		// The chat server is reached at the same host as the app's server URL, on the push port
		// from resources. The third argument, the XMPP service name, is that host as well.
		String host = android.net.Uri.parse(app.getString(R.string.server_base_url)).getHost();
		ConnectionConfiguration cc = new ConnectionConfiguration(host, app.getResources().getInteger(R.integer.push_port), host);
		// TLS is turned off for this connection, so no certificate is needed for the handshake.
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection clerk = new XMPPConnection(cc);
		clerk.connect();
		// The account must exist before login; logging in as an unknown user fails.
		new AccountManager(clerk).createAccount("5001", "clerk1");
		clerk.login("5001", "clerk1", "phone");
		// The collector is created before anything is sent, so the app's message cannot arrive
		// unseen in between.
		PacketCollector inbox = clerk.createPacketCollector(new PacketTypeFilter(Message.class));

		GoodsDetailsActivity details = openProduct(1001L);
		details.findViewById(R.id.goods_details_operation_consult_btn).performClick();
		GoodsClerkIMActivity chat = Jobs.next(details, GoodsClerkIMActivity.class);
		((EditText) chat.findViewById(R.id.edt_input)).setText("还有货吗？");
		chat.findViewById(R.id.btn_send).performClick();
		// the app's chat service, started as chatReceiver starts it for the screen's broadcast
		Intent[] started = new Intent[1];
		// The intent is captured inside the condition because getNextStartedService removes it
		// from the queue. A second call would return a later intent or null.
		Jobs.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		// Robolectric does not run started services by itself. The test creates chatService with
		// that intent and calls onStartCommand itself; without this the message would never be
		// sent.
		ServiceController<chatService> service = Robolectric.buildService(chatService.class, started[0]).create();
		service.get().onStartCommand(started[0], 0, 1);
		// Waits up to 10000 ms. On timeout the result is null and the getBody call below throws.
		Message got = (Message) inbox.nextResult(10000);
		// The message body is JSON, with the typed text in its content field.
		assertEquals("还有货吗？", new JSONObject(got.getBody()).getString("content"));

		// The reply goes back to the full sender address taken from the received message.
		Message reply = new Message(got.getFrom(), Message.Type.chat);
		// content carries the answer text that the last assertion reads back.
		JSONObject body = new JSONObject().put("content", "有的").put("type", "1").put("nameUser", "小王").put("codeSex", "1");
		reply.setBody(body.toString());
		clerk.sendPacket(reply);
		ListView talk = ((PullToRefreshListView) chat.findViewById(R.id.refresh_listview)).getRefreshableView();
		// Two rows: the question sent and the reply received.
		Jobs.waitUntil(() -> ShopTests.count(talk) == 2);
		// The service and the connection are closed before the final assertion, so a failing check
		// there leaves neither running.
		service.destroy();
		clerk.disconnect();
		// Item 1 is the reply; the list holds FriendTalkMsgEntity items.
		assertEquals("有的", ((FriendTalkMsgEntity) Jobs.items(talk).getItem(1)).getMessage());
	}

	/** Back in a clerk chat with no messages yet after I changed my avatar: the chat goes on and keeps the new one. */
	@Test
	public void backInAnEmptyClerkChatAfterANewAvatar() throws Exception {
		GoodsDetailsActivity details = openProduct(1001L);
		details.findViewById(R.id.goods_details_operation_consult_btn).performClick();
		// Built from the intent the consult click started, through its own controller, so the test
		// can drive the chat's lifecycle below.
		ActivityController<GoodsClerkIMActivity> chat = Robolectric.buildActivity(GoodsClerkIMActivity.class,
				shadowOf(details).getNextStartedActivity()).setup();
		// getLatestDialog is non-null only if a dialog was shown during setup. The wait ends once
		// that dialog is closed.
		Jobs.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// my centre keeps the address of the avatar I uploaded there for the chats
		String face = "http://127.0.0.1/files/new-face.png";
		// A static field shared by all tests. The finally block resets it so later tests in the
		// same JVM do not see this address.
		Constants.USERIMAGEHEADURL = face;
		try {
			// Pause, stop, restart, start, resume is the sequence Android runs when returning to a
			// stopped activity, so the restart and resume steps see the changed avatar.
			chat.pause().stop().restart().start().resume();
		} finally {
			Constants.USERIMAGEHEADURL = "";
		}
		// The preference key is the user's token followed by _headIcon.
		String me = BaseApplication.getInstance().getUserToken();
		assertEquals(face, PreferenceManager.getDefaultSharedPreferences(chat.get()).getString(me + "_headIcon", ""));
	}

	@Test
	public void reviewsTabShowsTheRecommendedReviewFirstThenTheNewest() throws Exception {
		GoodsDetailsActivity details = openProduct(1001L);
		// The tab label carries the review count, 2 for product 1001.
		assertEquals("评价(2)", ((TextView) details.findViewById(R.id.goods_details_comment_button)).getText().toString());
		GoodsCommentsAdapter reviews = openReviews(details);
		assertEquals(2, reviews.getCount());
		// Row 0 is the recommended review, marked by the visible label and five stars. Row 1 is
		// the newest ordinary review.
		View first = Jobs.row(list(details), 0);
		assertEquals("吃货小张", text(first, R.id.vs_commenter_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.vs_comment_item_label).getVisibility());
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.vs_commenter_rating)).getRating(), 0.01);
		View second = Jobs.row(list(details), 1);
		assertEquals("小刘", text(second, R.id.vs_commenter_name));
		assertEquals("有点辣", text(second, R.id.vs_commenter_msg));
	}

	@Test
	public void aReviewWrittenFromTheTabShowsAtTheTopOfTheNewest() throws Exception {
		GoodsDetailsActivity details = openProduct(1001L);
		openReviews(details);
		// The write button belongs to the reviews tab, which is why the tab is opened first.
		details.findViewById(R.id.goods_details_comment_goods_button).performClick();
		GoodsCommentActivity write = Jobs.next(details, GoodsCommentActivity.class);
		review(write, 4, "米饭很香");
		// The review screen finishes itself after sending; the wait ends when isFinishing turns
		// true.
		Jobs.waitUntil(write::isFinishing);
		assertEquals("评价成功", Jobs.toastText());
		// The result code is checked on the finished screen before ShopTests.returnResult passes
		// it back to details.
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		// Captured so the reload can be detected as a new adapter object, as in the search test.
		GoodsCommentsAdapter before = (GoodsCommentsAdapter) Jobs.items(list(details));
		ShopTests.returnResult(details, write);
		Jobs.waitUntil(() -> Jobs.items(list(details)) != before);
		// Three rows now. The new review sits at row 1, below the recommended one and above the
		// older review.
		assertEquals(3, ShopTests.count(list(details)));
		View newest = Jobs.row(list(details), 1);
		assertEquals("小买家", text(newest, R.id.vs_commenter_name));
		// Neither the name nor the label is entered by review, so both come from the account that
		// wrote it.
		assertEquals("计算机学院", text(newest, R.id.vs_commenter_label));
		assertEquals("米饭很香", text(newest, R.id.vs_commenter_msg));
	}

	@Test
	public void aReviewNeedsItsText() throws Exception {
		// Opened directly for product 1002 through PRODUCT_ID; no detail page is needed to test
		// the text check.
		GoodsCommentActivity write = Robolectric.buildActivity(GoodsCommentActivity.class,
				new Intent(BaseApplication.getInstance(), GoodsCommentActivity.class)
						.putExtra(VbuyContants.getInstance().PRODUCT_ID, 1002L)).setup().get();
		int toasts = ShadowToast.shownToastCount();
		// Text of only spaces is refused, so the check applies to the trimmed text.
		review(write, 3, "  ");
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("请输入评价内容", Jobs.toastText());
		// The screen stays open so the user can type.
		assertFalse(write.isFinishing());
	}

	/** An order of one 番茄蛋汤, placed and then cancelled, through the app's shop client. */
	private static void placeAndCancelAnOrder() throws Exception {
		String data = ShopTests.placeOrder(1003L, 10031L, 1, "");
		Map<String, Object> cancel = new HashMap<String, Object>();
		// get(0) takes the first order in the reply; an empty list would throw
		// IndexOutOfBoundsException.
		cancel.put("orderId", new Gson().fromJson(data, TOrderReturn.class).getOrders().get(0).getId());
		cancel.put("memo", "不想要了");
		// After the cancel the order shows in the type 1 list that the next test step opens.
		ShopTests.call("oOrderService?_m=cancelOrder", cancel);
	}

	@Test
	public void aFinishedOrdersGoodsAreReviewedFromTheOrderPage() throws Exception {
		placeAndCancelAnOrder();
		// type 1 selects the list that holds the cancelled order. OrderJobsTest uses 0 for
		// unfinished orders.
		OrderManageActivity orders = Robolectric.buildActivity(OrderManageActivity.class,
				new Intent(BaseApplication.getInstance(), OrderManageActivity.class).putExtra("type", 1)).setup().get();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(list) > 0);
		Jobs.row(list, 0).performClick();
		OrderDetailActivity order = Jobs.next(orders, OrderDetailActivity.class);
		ListView page = ((PullToRefreshListView) order.findViewById(R.id.order_details_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(page) > 0);
		// Row 0 is the order's head, so the goods rows start at 1.
		View soup = Jobs.row(page, 1);
		assertEquals("番茄蛋汤", text(soup, R.id.order_details_goods_name));
		assertEquals(View.VISIBLE, soup.findViewById(R.id.order_details_comment_btn).getVisibility());
		soup.findViewById(R.id.order_details_comment_btn).performClick();
		GoodsCommentActivity write = Jobs.next(order, GoodsCommentActivity.class);
		review(write, 5, "汤很热");
		Jobs.waitUntil(write::isFinishing);
		assertEquals("评价成功", Jobs.toastText());

		// Opening the product afterwards shows the review reached the server: the count is now 2
		// and the new text is in row 0 of the reviews.
		GoodsDetailsActivity details = openProduct(1003L);
		assertEquals("评价(2)", ((TextView) details.findViewById(R.id.goods_details_comment_button)).getText().toString());
		openReviews(details);
		assertEquals("汤很热", text(Jobs.row(list(details), 0), R.id.vs_commenter_msg));
	}

	@Test
	public void theIntroShowsTheDescriptionAndOpensItsLinks() throws Exception {
		GoodsDetailsActivity details = openProduct(1001L);
		// The click target is the intro web view inside row 0 of the detail list.
		Jobs.row(list(details), 0).findViewById(R.id.introduce_webview).performClick();
		GoodsDetailsIntroduceActivity intro = Jobs.next(details, GoodsDetailsIntroduceActivity.class);
		WebView web = (WebView) intro.findViewById(R.id.vbuy_goods_detail_introduce_webview);
		// getLastLoadData stays null until loadData is called, so the wait covers the intro's
		// fetch.
		Jobs.waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		assertEquals("<p>招牌盖浇饭</p>", shadowOf(web).getLastLoadData().data);
		// a tap on a link of the page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.campus.example/rice"));
		// shouldOverrideUrlLoading returning true means the web view does not load the link
		// itself. Instead, WebViewActivity is started with the link as its url extra.
		WebViewActivity link = Jobs.next(intro, WebViewActivity.class);
		assertEquals("http://shop.campus.example/rice", link.getIntent().getStringExtra("url"));
	}

	/** A product the shop does not know: its page shows the empty view, where share and buy do nothing. */
	@Test
	public void anUnknownProductsPageIgnoresShareAndBuy() throws Exception {
		// Built directly because openProduct would wait for rows that never come for an unknown
		// id.
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent(BaseApplication.getInstance(), GoodsDetailsActivity.class)
						.putExtra(VbuyContants.getInstance().GOODS_ID, 9999L)).setup().get();
		// The empty view turning visible marks the failed lookup.
		Jobs.waitUntil(() -> details.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals("商品不存在", Jobs.toastText());
		// All three buttons are clicked, and each must do nothing: no activity is started and no
		// dialog is left showing.
		details.findViewById(R.id.topBar_btn_right).performClick();
		details.findViewById(R.id.goods_details_operation_share_btn).performClick();
		details.findViewById(R.id.goods_details_operation_submit_btn).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		// getLatestDialog must be non-null here, so a dialog shown earlier is expected to be
		// closed now.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aProductIsSharedOnTheChosenPlatform() throws Exception {
		GoodsDetailsActivity details = openProduct(2002L);
		details.findViewById(R.id.goods_details_operation_share_btn).performClick();
		// Jobs.tapInDialog picks the platform by its label in the share dialog.
		Jobs.tapInDialog("微信");
		// The success toast appears only after sharing completes, so the test waits on the toast
		// text itself.
		Jobs.waitUntil(() -> "分享成功".equals(Jobs.toastText()));
		assertEquals("分享成功", Jobs.toastText());
	}
}
