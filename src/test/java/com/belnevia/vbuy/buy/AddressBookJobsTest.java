/*
 * Tests deleting saved delivery addresses and recipients from the address-book list screens,
 * against a stub shop server started and signed in before each test and stopped after it. Each
 * test first seeds data through the shop's receiving service, then opens the list screen with a
 * "fromType" of 1. It then opens a row's operation dialog, deletes the row through
 * deleteFromDialog, and checks the toast and the rows left. The row order the list shows is part
 * of what is checked.
 */
package com.belnevia.vbuy.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingAddress;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.ShopSms;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's address book (as the user centre opens it): deleting a delivery address and a recipient. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {

	/**
	 * A fresh stub server for every test, so data saved in one test is not seen by another.
	 */
	private StubServer server;

	@Before
	public void startServers() throws Exception {
		// ShopTests.signIn takes the started server, so it has to come after startServers and
		// before any helper calls the service.
		server = Jobs.startServers();
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * Posts one address under the key "address" to the saveAddress method; the school is always 1
	 * and only the campus and place vary.
	 */
	private static void saveAddress(long campusId, String place) throws Exception {
		TReceivingAddress address = new TReceivingAddress();
		address.setSchoolId(1L);
		address.setCampusId(campusId);
		address.setAddress(place);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("address", address);
		ShopTests.call("oReceivingService?_m=saveAddress", params);
	}

	/**
	 * The code has to be requested for the mobile before ShopSms.lastCode can return it, so the
	 * send call comes first and the code is read right before savePerson.
	 */
	private static void savePerson(String name, String mobile) throws Exception {
		Map<String, Object> send = new HashMap<String, Object>();
		send.put("mobile", mobile);
		ShopTests.call("oReceivingService?_m=sendVerificationCode", send);
		TReceivingPerson person = new TReceivingPerson();
		person.setName(name);
		person.setTelephone(mobile);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("person", person);
		params.put("code", ShopSms.lastCode(mobile));
		ShopTests.call("oReceivingService?_m=savePerson", params);
	}

	/** Taps "delete" on the row's operation dialog, then confirms. */
	private static void deleteFromDialog() {
		((CommonDialog) ShadowDialog.getLatestDialog()).button2.performClick();
		// Confirms the delete in the dialog that the "delete" button opens.
		Jobs.tapInDialog("确定");
	}

	@Test
	public void aDeliveryAddressIsDeleted() throws Exception {
		// Campus 11 and 12 show as different campus names in the list, e.g. campus 12 with
		// "中大院105" is expected as "东南大学四牌楼校区中大院105".
		saveAddress(11L, "桃园3舍201");
		saveAddress(12L, "中大院105");
		AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class,
				new Intent(BaseApplication.getInstance(), AddressListActivity.class).putExtra("fromType", 1)).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.addAddress_list)).getRefreshableView();
		// The list is loaded from the server, so the rows are counted before any row is read.
		Jobs.waitUntil(() -> ShopTests.count(list) == 2);
		// the newest first
		assertEquals("东南大学四牌楼校区中大院105",
				((TextView) Jobs.row(list, 0).findViewById(R.id.address_text)).getText().toString());
		// The row's check view opens the operation dialog that deleteFromDialog reads as the
		// latest dialog.
		Jobs.row(list, 0).findViewById(R.id.address_check).performClick();
		deleteFromDialog();
		// Waiting on the toast and the row count together keeps the assertions below from running
		// before the list has refreshed.
		Jobs.waitUntil(() -> "删除成功".equals(Jobs.toastText()) && ShopTests.count(list) == 1);
		assertEquals("删除成功", Jobs.toastText());
		// The row left is the address saved first, so the delete removed the tapped row and not
		// the other one.
		assertEquals("东南大学九龙湖校区桃园3舍201",
				((TextView) Jobs.row(list, 0).findViewById(R.id.address_text)).getText().toString());
	}

	@Test
	public void aRecipientIsDeleted() throws Exception {
		// Saved in this order, the list shows the later recipient, 李小红, as row 0.
		savePerson("王小明", "13912345678");
		savePerson("李小红", "15812345678");
		PresonListActivity screen = Robolectric.buildActivity(PresonListActivity.class,
				new Intent(BaseApplication.getInstance(), PresonListActivity.class).putExtra("fromType", 1)).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbuy_result_listview)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(list) == 2);
		assertEquals("李小红", ((TextView) Jobs.row(list, 0).findViewById(R.id.contact_person_name)).getText().toString());
		// Row 1 is the first saved recipient, 王小明; after its delete, row 0 is still 李小红.
		Jobs.row(list, 1).findViewById(R.id.contact_check).performClick();
		deleteFromDialog();
		Jobs.waitUntil(() -> "删除成功".equals(Jobs.toastText()) && ShopTests.count(list) == 1);
		assertEquals("删除成功", Jobs.toastText());
		assertEquals("李小红", ((TextView) Jobs.row(list, 0).findViewById(R.id.contact_person_name)).getText().toString());
	}
}
