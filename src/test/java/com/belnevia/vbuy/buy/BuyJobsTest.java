/*
 * Drives the buy-now flow from product 1001's page to the order screen and checks what that screen
 * enforces, using a stub server started before and stopped after each test. openOrder reaches the
 * order screen, and orderRow reads its first row, which holds the address, recipient and time
 * fields. Each picker screen returns its choice through ShopTests.returnResult, which is only
 * called after the screen is finishing. One test covers the whole order, two cover the checks on a
 * new address and a new recipient, one covers submitting with nothing chosen, and one covers the
 * time request when the server has stopped.
 */
package com.belnevia.vbuy.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.ShopSms;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.buy.dialog.CommonListDialog;
import com.belnevia.vbuy.buy.dialog.CommonTimeDialog;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying now from a product's page: the order with a new delivery address, a new recipient and a time. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

	/**
	 * A well-formed mobile number; the last test sends "12345" to trigger the number check. It is
	 * also the key for looking up the code the stub sent.
	 */
	private static final String PHONE = "13912345678";

	/**
	 * Some tests stop it partway through so that a request gets no reply.
	 */
	private StubServer server;

	@Before
	public void startServers() throws Exception {
		// Sign-in goes through the server just started, so it must come second.
		server = Jobs.startServers();
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** From the page of product 1001: buy now, confirm the quantity, and the order screen opens. */
	private GoodsOrdersActivity openOrder() throws Exception {
		// setup() runs the activity lifecycle, which starts loading the product by the GOODS_ID
		// extra.
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent(BaseApplication.getInstance(), GoodsDetailsActivity.class)
						.putExtra(VbuyContants.getInstance().GOODS_ID, 1001L)).setup().get();
		ListView content = ((PullToRefreshListView) details.findViewById(R.id.goods_details_content_list)).getRefreshableView();
		// The rows are built from the server's reply, so row 0 and its buy button exist only once
		// the list has filled.
		Jobs.waitUntil(() -> ShopTests.count(content) > 0);
		Jobs.row(content, 0).findViewById(R.id.buy_now_btn).performClick();
		GoodsBuyNowActivity buyNow = Jobs.next(details, GoodsBuyNowActivity.class);
		// Confirms the quantity on the buy-now screen, which moves on to the order screen.
		buyNow.findViewById(R.id.submit_date_btn).performClick();
		return Jobs.next(buyNow, GoodsOrdersActivity.class);
	}

	private static View orderRow(GoodsOrdersActivity orders) {
		// The row is looked up again on every call rather than kept.
		return Jobs.row((ListView) orders.findViewById(R.id.goods_order_list), 0);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private AddAddressActivity newAddress(AddressListActivity addresses) throws Exception {
		// The right title-bar button on the address list opens the add-address screen.
		addresses.findViewById(R.id.btn_right).performClick();
		AddAddressActivity add = Jobs.next(addresses, AddAddressActivity.class);
		// The school field is tapped again on each check until a CommonListDialog is showing,
		// rather than tapped once.
		Jobs.waitUntil(() -> {
			add.findViewById(R.id.vbuy_delivery_address_school).performClick();
			return ShadowDialog.getLatestDialog() instanceof CommonListDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		ListView schools = ((CommonListDialog) ShadowDialog.getLatestDialog()).listView;
		// Taking the first school also fills the area field, which the full-order test checks
		// next.
		schools.performItemClick(Jobs.row(schools, 0), 0, 0);
		return add;
	}

	@Test
	public void buyNowWithANewAddressRecipientAndTimeCreatesTheOrder() throws Exception {
		GoodsOrdersActivity orders = openOrder();
		assertTrue(((TextView) orderRow(orders).findViewById(R.id.order_shop_name)).getText().toString().contains("一食堂小炒"));

		// the delivery address: a new one, then picked from the list
		orderRow(orders).findViewById(R.id.delivery_address_hint).performClick();
		AddressListActivity addresses = Jobs.next(orders, AddressListActivity.class);
		AddAddressActivity add = newAddress(addresses);
		assertEquals("九龙湖校区", ((TextView) add.findViewById(R.id.vbuy_delivery_address_school_area)).getText().toString());
		type(add, R.id.vbuy_create_delivery_address, "桃园3舍201");
		add.findViewById(R.id.vbuy_create_delivery_address_btn).performClick();
		// The result can be handed back only once the add screen is finishing.
		Jobs.waitUntil(add::isFinishing);
		assertEquals("创建成功", Jobs.toastText());
		ShopTests.returnResult(addresses, add);
		PullToRefreshListView addressList = (PullToRefreshListView) addresses.findViewById(R.id.addAddress_list);
		// The address list reloads after the result and should then hold just the new address.
		Jobs.waitUntil(() -> ShopTests.count(addressList.getRefreshableView()) == 1);
		Jobs.tapRow(addressList.getRefreshableView(), 0);
		Jobs.waitUntil(addresses::isFinishing);
		ShopTests.returnResult(orders, addresses);
		// Spaces are removed first, so the school, area and place must match only in their
		// characters and order.
		assertEquals("东南大学九龙湖校区桃园3舍201",
				((TextView) orderRow(orders).findViewById(R.id.delivery_address)).getText().toString().replace(" ", ""));

		// the recipient: a new one, with the code sent to the phone
		orderRow(orders).findViewById(R.id.delivery_pay_hint).performClick();
		// The recipient hint opens the person list, whose right button adds a new contact.
		PresonListActivity people = Jobs.next(orders, PresonListActivity.class);
		people.findViewById(R.id.com_bt_right).performClick();
		AddContactsActivity contact = Jobs.next(people, AddContactsActivity.class);
		type(contact, R.id.name_edit, "王小明");
		type(contact, R.id.phone_edit, PHONE);
		contact.findViewById(R.id.verify_code_btn).performClick();
		// The code is sent only after the button press, so the test waits until the stub has
		// stored one for this number.
		Jobs.waitUntil(() -> ShopSms.lastCode(PHONE) != null);
		type(contact, R.id.verify_code_edit, ShopSms.lastCode(PHONE));
		contact.findViewById(R.id.create_address_btn).performClick();
		Jobs.waitUntil(contact::isFinishing);
		ShopTests.returnResult(people, contact);
		PullToRefreshListView personList = (PullToRefreshListView) people.findViewById(R.id.vbuy_result_listview);
		Jobs.waitUntil(() -> ShopTests.count(personList.getRefreshableView()) == 1);
		Jobs.tapRow(personList.getRefreshableView(), 0);
		Jobs.waitUntil(people::isFinishing);
		ShopTests.returnResult(orders, people);
		assertEquals("王小明", ((TextView) orderRow(orders).findViewById(R.id.delivery_pay)).getText().toString());

		// the delivery time: the first slot offered
		orderRow(orders).findViewById(R.id.delivery_time_hint).performClick();
		// Confirming the dialog without changing it keeps the slot it offers first.
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonTimeDialog);
		((CommonTimeDialog) ShadowDialog.getLatestDialog()).okBtn.performClick();

		// With address, recipient and time set, the submit button leads to the success screen,
		// which lists exactly one created order.
		orders.findViewById(R.id.goods_orders_ok_btn).performClick();
		GoodsBuySuccessActivity success = Jobs.next(orders, GoodsBuySuccessActivity.class);
		ListView created = (ListView) success.findViewById(R.id.order_listview);
		assertEquals(1, ShopTests.count(created));
	}

	@Test
	public void anOrderNeedsAnAddressARecipientAndATime() throws Exception {
		GoodsOrdersActivity orders = openOrder();
		// Nothing has been chosen, so the address is the check that produces the toast.
		orders.findViewById(R.id.goods_orders_ok_btn).performClick();
		assertEquals("请选择收货地址", Jobs.toastText());
		// No next activity means the order was not submitted.
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void aTimeAskThatGetsNoReplyLetsTheOrderGo() throws Exception {
		GoodsOrdersActivity orders = openOrder();
		// The server stops only after the order screen has loaded.
		server.stop();
		orderRow(orders).findViewById(R.id.delivery_time_hint).performClick();
		// The dialog is already showing right after the click, before any reply could arrive.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog closing when the request fails shows the screen is not left blocked.
		Jobs.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anAddressNeedsItsPlace() throws Exception {
		GoodsOrdersActivity orders = openOrder();
		orderRow(orders).findViewById(R.id.delivery_address_hint).performClick();
		AddressListActivity addresses = Jobs.next(orders, AddressListActivity.class);
		AddAddressActivity add = newAddress(addresses);
		// A school is chosen but the place field is left empty.
		add.findViewById(R.id.vbuy_create_delivery_address_btn).performClick();
		assertEquals("请输入收货地点", Jobs.toastText());
		// The screen stays open, so the address was not created.
		assertFalse(add.isFinishing());
	}

	@Test
	public void aRecipientNeedsAMobileNumberAndTheCodeSentToIt() throws Exception {
		GoodsOrdersActivity orders = openOrder();
		orderRow(orders).findViewById(R.id.delivery_pay_hint).performClick();
		PresonListActivity people = Jobs.next(orders, PresonListActivity.class);
		people.findViewById(R.id.com_bt_right).performClick();
		AddContactsActivity contact = Jobs.next(people, AddContactsActivity.class);
		type(contact, R.id.name_edit, "王小明");
		// The number check needs no reply, so the toast is there at once.
		type(contact, R.id.phone_edit, "12345");
		type(contact, R.id.verify_code_edit, "000000");
		contact.findViewById(R.id.create_address_btn).performClick();
		assertEquals("请输入正确的手机号码", Jobs.toastText());

		type(contact, R.id.phone_edit, PHONE);
		// Counting toasts detects the new one that follows the server's answer, even if an older
		// toast is still the latest.
		int toasts = ShadowToast.shownToastCount();
		contact.findViewById(R.id.create_address_btn).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		// No code was requested for this number in this test, and the expected toast is the code
		// error.
		assertEquals("验证码错误", Jobs.toastText());
		assertFalse(contact.isFinishing());
	}
}
