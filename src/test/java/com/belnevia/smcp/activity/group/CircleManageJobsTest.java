/*
 * Robolectric tests that drive the circle screens against a stub server. Each test starts the
 * servers, registers an owner and a second user (li) and creates one circle in the server's store.
 * It then signs one of them in, opens the circle's page by its id and works through the title
 * menu, list rows and dialogs. The `circle`, user and store objects are the ones the server reads
 * and writes. Tests therefore set up state by changing `circle` fields directly before a screen
 * opens, and check the outcome by reading those fields and the last toast after the server
 * answers.
 */
package com.belnevia.smcp.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;
import com.belnevia.smcp.common.widget.FloatButtonView;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Circles: edit the profile, mute a member, make a manager, refuse a request, share, join when already in. */
@RunWith(RobolectricTestRunner.class)
public class CircleManageJobsTest {

	private StubServer server;
	private CirclesData circles;
	private Store.User owner, li;
	/**
	 * The one circle every test works on; `ownerEditsTheCircleProfile` checks later that the "2"
	 * given at creation is still its `codeCat`.
	 */
	private CirclesData.Circle circle;

	/**
	 * The description and location are filled in here so the edit test can check that saving a new
	 * name and introduction leaves the location alone.
	 */
	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		circles = CirclesData.of(server.store);
		owner = server.store.register("wang@campus.edu", "secret1");
		owner.nameUser = "王芳";
		li = server.store.register("li@campus.edu", "secret2");
		li.nameUser = "李雷";
		circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		circle.desc = "周末一起拍照";
		circle.idLocation = "501";
		circle.nameLocation = "图书馆";
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * The empty loop drains every activity the sign-in started. After it, `Jobs.next` and
	 * `getNextStartedActivity` see only screens opened by the test's own taps.
	 */
	private static void signIn(Store.User user) throws Exception {
		Jobs.signIn(user);
		// the login then opens the main screen: not part of these jobs
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The circle's page, as a row of "my circles" opens it. */
	private GroupDetailActivity page() throws Exception {
		// Opens the page the way a row of the circle list would, carrying only the circle id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		intent.putExtra("idCircle", circle.id);
		GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		// The title shows the circle's name only once the page has loaded the circle from the
		// server, so this waits for that load.
		Jobs.waitUntil(() -> circle.name.equals(text(page, R.id.top_title_bar_info_txt)));
		assertEquals(circle.name, text(page, R.id.top_title_bar_info_txt));
		return page;
	}

	/** The page's title menu, then one of its entries. */
	private static void menu(GroupDetailActivity page, int entry) {
		// The right title button opens the menu dialog. The entry is then looked up in the latest
		// dialog, so no other dialog may open between the two clicks.
		page.findViewById(R.id.top_title_bar_right_btn2).performClick();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Waits for the exact toast text, then asserts it again so a mismatch fails with the text
		// actually shown.
		Jobs.waitUntil(() -> text.equals(Jobs.toastText()));
		assertEquals(text, Jobs.toastText());
	}

	/** The owner's member management list (title menu, head entry), with li's row shown. */
	private GroupMemberManagementActivity members() throws Exception {
		GroupDetailActivity page = page();
		// The menu's head entry is the way into member management.
		menu(page, R.id.dialog_main_title);
		GroupMemberManagementActivity manage = Jobs.next(page, GroupMemberManagementActivity.class);
		ListView list = memberList(manage);
		// Two rows, owner and li, with li's in the second; the row actions below all use row 1.
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() == 2);
		assertEquals("李雷", ((TextView) Jobs.row(list, 1).findViewById(R.id.userName)).getText().toString());
		return manage;
	}

	private static ListView memberList(GroupMemberManagementActivity manage) {
		return ((PullToRefreshListView) manage.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The floating "join" button the circle's page puts up for a visitor, or null. */
	private static FloatButtonView joinButton() {
		// The join button is added through the window manager rather than the page's view tree. It
		// is found among the shadow window manager's views and gives null once it has been
		// removed.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view instanceof FloatButtonView) {
				return (FloatButtonView) view;
			}
		}
		return null;
	}

	@Test
	public void ownerEditsTheCircleProfile() throws Exception {
		signIn(owner);
		GroupDetailActivity page = page();
		// `dialog_item1` opens the edit screen, filled from the circle as the server holds it.
		menu(page, R.id.dialog_item1);
		GroupCreateActivity edit = Jobs.next(page, GroupCreateActivity.class);
		assertEquals("摄影社", text(edit, R.id.group_name_et));
		assertEquals("周末一起拍照", text(edit, R.id.group_introduce_et));
		((EditText) edit.findViewById(R.id.group_name_et)).setText("光影摄影社");
		((EditText) edit.findViewById(R.id.group_introduce_et)).setText("每周六外拍，欢迎新手");
		// The right title button saves; the screen finishes only after the server accepts the
		// change, so `isFinishing` marks success.
		edit.findViewById(R.id.right_title_bt).performClick();
		Jobs.waitUntil(edit::isFinishing);
		assertTrue(edit.isFinishing());
		assertEquals("修改成功", Jobs.toastText());
		assertEquals("光影摄影社", circle.name);
		assertEquals("每周六外拍，欢迎新手", circle.desc);
		// Location and category are not on the edit form and must come through the save unchanged.
		assertEquals("图书馆", circle.nameLocation);
		assertEquals("2", circle.codeCat);
	}

	@Test
	public void ownerMutesAMember() throws Exception {
		// li is made a plain member before sign-in so the list loads with his row.
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		signIn(owner);
		GroupMemberManagementActivity manage = members();
		TextView mute = (TextView) Jobs.row(memberList(manage), 1).findViewById(R.id.doSomething1);
		assertEquals(manage.getString(R.string.usercenter_shutup), mute.getText().toString());
		mute.performClick();
		// The confirm dialog's button carries the same label as the row's mute action.
		Jobs.tapInDialog(manage.getString(R.string.usercenter_shutup));
		waitForToast("已禁言");
		assertTrue(circle.shutup.contains(li.codeUser));
		// The row is fetched again because the adapter redraws it. After the mute its action reads
		// "unshutup", so tapping it again would undo the mute.
		TextView again = (TextView) Jobs.row(memberList(manage), 1).findViewById(R.id.doSomething1);
		assertEquals(manage.getString(R.string.usercenterfragment_unshutup), again.getText().toString());
	}

	@Test
	public void ownerMakesAMemberManager() throws Exception {
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		signIn(owner);
		GroupMemberManagementActivity manage = members();
		TextView set = (TextView) Jobs.row(memberList(manage), 1).findViewById(R.id.doSomething3);
		assertEquals(manage.getString(R.string.group_memberfragementadapter_setManager), set.getText().toString());
		set.performClick();
		// No toast is awaited here. The test waits on li's role in the store, then on the row's
		// label changing to the "remove manager" text.
		Jobs.waitUntil(() -> CirclesData.ADMIN.equals(circle.members.get(li.codeUser)));
		assertEquals(CirclesData.ADMIN, circle.members.get(li.codeUser));
		Jobs.waitUntil(() -> manage.getString(R.string.group_memberfragementadapter_marknoinson).equals(
				((TextView) Jobs.row(memberList(manage), 1).findViewById(R.id.doSomething3)).getText().toString()));
		TextView unset = (TextView) Jobs.row(memberList(manage), 1).findViewById(R.id.doSomething3);
		assertEquals(manage.getString(R.string.group_memberfragementadapter_marknoinson), unset.getText().toString());
	}

	/** The blacklist tab's page, with its own search box and list. */
	private static View blacklistTab(GroupMemberManagementActivity manage) {
		// Looks the tab up among the attached fragments on each call, so the view it returns is
		// the one currently shown.
		for (Fragment tab : manage.getSupportFragmentManager().getFragments()) {
			if (tab instanceof GroupMemberBlackListFragment) {
				return tab.getView();
			}
		}
		return null;
	}

	/** The owner signs in and opens the blacklist tab of the circle's member management, loaded. */
	private View ownersBlacklist() throws Exception {
		signIn(owner);
		GroupDetailActivity page = page();
		menu(page, R.id.dialog_main_title);
		GroupMemberManagementActivity manage = Jobs.next(page, GroupMemberManagementActivity.class);
		// The blacklist tab is reached by tapping its label in the window's views.
		Jobs.withText(manage.getWindow().getDecorView(), "黑名单").performClick();
		Jobs.waitUntil(() -> ((PullToRefreshListView) blacklistTab(manage).findViewById(R.id.list)).getRefreshableView()
				.getAdapter() != null);
		return blacklistTab(manage);
	}

	@Test
	public void aTakeOffThatGetsNoReplyLetsTheBlacklistGo() throws Exception {
		// The server is stopped after the list has loaded. The remove tap therefore sends a
		// request that gets no reply: its progress dialog must show and then close, and li's row
		// must stay (count 1).
		circle.blacklist.add(li.codeUser);
		ListView rows = ((PullToRefreshListView) ownersBlacklist().findViewById(R.id.list)).getRefreshableView();
		server.stop();
		Jobs.row(rows, 0).findViewById(R.id.button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Jobs.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, Jobs.items(rows).getCount());
	}

	@Test
	public void aUserFoundInTheBlacklistIsTheOneTakenOff() throws Exception {
		// A second blacklisted user makes the search matter: "张" must narrow the list to zhang
		// alone, so row 0 is zhang and not li.
		Store.User zhang = server.store.register("zhang@campus.edu", "secret3");
		zhang.nameUser = "张伟";
		circle.blacklist.add(li.codeUser);
		circle.blacklist.add(zhang.codeUser);
		View tab = ownersBlacklist();
		ListView rows = ((PullToRefreshListView) tab.findViewById(R.id.list)).getRefreshableView();
		assertEquals(2, Jobs.items(rows).getCount());

		((EditText) tab.findViewById(R.id.edit)).setText("张");
		tab.findViewById(R.id.search).performClick();
		Jobs.waitUntil(() -> Jobs.items(rows).getCount() == 1);
		Jobs.row(rows, 0).findViewById(R.id.button).performClick();
		waitForToast("已移出黑名单");
		assertFalse(circle.blacklist.contains(zhang.codeUser));
		// the search cleared, the whole blacklist again: li is still on it
		((EditText) tab.findViewById(R.id.edit)).setText("");
		// Checked with no wait after the search text is cleared; li is the only entry left on the
		// blacklist.
		assertEquals(1, Jobs.items(rows).getCount());
		assertEquals("李雷", ((TextView) Jobs.row(rows, 0).findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void ownerRefusesAnApplication() throws Exception {
		circle.rangeCircle = "2";
		CirclesData.Application request = new CirclesData.Application();
		request.codeUser = li.codeUser;
		request.message = "我也想学摄影";
		request.time = System.currentTimeMillis();
		circle.applications.put(li.codeUser, request);
		signIn(owner);
		GroupDetailActivity page = page();
		// The `switch_accept` menu entry opens the list of join requests.
		menu(page, R.id.switch_accept);
		GroupApplyForActivity requests = Jobs.next(page, GroupApplyForActivity.class);
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		Jobs.waitUntil(() -> rows.getAdapter() != null && Jobs.items(rows).getCount() == 1);
		View row = Jobs.row(rows, 0);
		assertEquals("我也想学摄影", ((TextView) row.findViewById(R.id.applyInfo)).getText().toString());
		row.findViewById(R.id.applyNo).performClick();
		waitForToast("已拒绝");
		// Refusing removes the request from the store and does not add li to the members.
		assertTrue(circle.applications.isEmpty());
		assertFalse(circle.members.containsKey(li.codeUser));
		// the last request gone, the list is emptied
		Jobs.waitUntil(() -> rows.getAdapter() == null);
		assertEquals(null, rows.getAdapter());
	}

	@Test
	public void visitorSharesTheCircle() throws Exception {
		// li is not a member, so this is a visitor's page; the menu's first item is the share
		// action.
		signIn(li);
		GroupDetailActivity page = page();
		page.findViewById(R.id.top_title_bar_right_btn2).performClick();
		Jobs.tapInDialog(page.getString(R.string.public_circletips_item0));
		waitForToast("分享成功");
		assertTrue(circle.shares.contains(li.codeUser));
	}

	@Test
	public void joiningWhenAlreadyInCountsAsMember() throws Exception {
		signIn(li);
		GroupDetailActivity page = page();
		// A visitor's page puts up the floating join button, so it must exist before the tap.
		FloatButtonView join = joinButton();
		assertTrue(join != null);
		// meanwhile li got in (a second tap, another screen): the server answers errorType 5
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		// the button takes taps as touches (a drag moves it)
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart and with no move between them, make one
		// tap.
		join.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		join.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The join is confirmed in a dialog before the request is sent.
		Jobs.tapInDialog(page.getString(R.string.com_dialog_button_ok));
		Jobs.waitUntil(() -> joinButton() == null);
		assertEquals(null, joinButton());
		assertFalse("加入成功".equals(Jobs.toastText()));
		// a member may post now
		page.findViewById(R.id.top_title_bar_right_btn).performClick();
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(CreateDynamicActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(circle.id, post.getStringExtra("idCircle"));
	}
}
