/*
 * Covers putting another user on the blacklist from that user's detail page and taking them off
 * again through settings. Setup registers a second user who already follows the signed-in one. The
 * store's following map then shows the blacklist as that follow being gone. The test goes on from
 * the user centre to settings and the blacklist screen, takes the entry off, and opens the list
 * again to check that it is empty.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.group.SelectDialog;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailJobsTest;
import com.belnevia.smcp.newversion.SettingActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blacklist: someone put on it from their page's menu, then taken off in the settings' blacklist. */
@RunWith(RobolectricTestRunner.class)
public class BlackListJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		// following maps a user's code to the set of codes that user follows. computeIfAbsent
		// creates the set on first use.
		server.store.following.computeIfAbsent(wang.codeUser, k -> new LinkedHashSet<String>()).add(me.codeUser);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	@Test
	public void blacklistFromTheirPageAndTakeOffInSettings() throws Exception {
		UserDetailActivity page = UserDetailJobsTest.openWangsPage();
		UserDetailJobsTest.header(page);
		page.findViewById(R.id.com_button_more).performClick();
		((SelectDialog) ShadowDialog.getLatestDialog()).item1.performClick();
		Jobs.tapInDialog(page.getString(R.string.black_ok));
		// Blacklisting appears in the store as the other user no longer following the signed-in
		// one.
		Jobs.waitUntil(() -> !server.store.following.get(wang.codeUser).contains(me.codeUser));
		assertFalse(server.store.following.get(wang.codeUser).contains(me.codeUser));

		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.com_top_right_btn).performClick();
		SettingActivity settings = Jobs.next(centre, SettingActivity.class);
		settings.findViewById(R.id.blackSetting).performClick();
		BlackUserManagerActivity black = Jobs.next(settings, BlackUserManagerActivity.class);
		ListView list = (ListView) black.findViewById(R.id.lv_blacklist);
		Jobs.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The single row's action button first offers to take the user off the blacklist.
		Button action = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_actionbtn);
		assertEquals(black.getString(R.string.move_out_of_black_list), action.getText().toString());
		action.performClick();
		// Robolectric's showDialog calls only onCreateDialog(int); this screen builds dialog 11 in
		// onCreateDialog(int, Bundle), so the test shows it as Android's showDialog would
		Dialog confirm = black.onCreateDialog(11, null);
		black.onPrepareDialog(11, confirm);
		confirm.show();
		Jobs.tapInDialog(black.getString(R.string.move_out_of_black_list_do));
		// The row's button switching to move_to_black_list shows the take-off went through, even
		// though the row stays in this open screen.
		Jobs.waitUntil(() -> black.getString(R.string.move_to_black_list).equals(
				((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_actionbtn)).getText().toString()));

		// taken off: the blacklist opened again is empty
		settings.findViewById(R.id.blackSetting).performClick();
		BlackUserManagerActivity again = Jobs.next(settings, BlackUserManagerActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.lv_blacklist);
		Jobs.waitUntil(() -> list2.getAdapter() != null);
		assertEquals(0, list2.getAdapter().getCount());
	}
}
