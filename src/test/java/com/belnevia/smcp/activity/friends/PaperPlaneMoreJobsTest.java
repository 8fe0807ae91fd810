/*
 * Checks throwing a paper plane from the app, the limits on what can be thrown, and the history of
 * planes received. Unlike the other paper plane tests, these rely on the app's chatService, which
 * Robolectric does not run by itself: runChatService takes the start intent the app issued and
 * delivers it to one service instance shared through the test. Wang again acts through a raw XMPP
 * client with a message collector. Time-driven behaviour such as the throw animation and long
 * presses only moves on when wait idles the main looper for a given span.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.smcp.activity.friends.paperplane.PaperPlaneHistoryActivity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Paper planes: throwing one to whoever is online, and the planes that came, kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class PaperPlaneMoreJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;
	private XMPPConnection wangsPhone;
	private PacketCollector wangsInbox;
	/**
	 * Null until runChatService first builds the service, which is why stopServers checks it
	 * before destroying.
	 */
	private ServiceController<chatService> service;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "王小明";
		me = Jobs.signIn(server, "li@campus.edu", "李雷");
		wangsPhone = FriendsTestUsers.phone(wang);
		wangsInbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	@After
	public void stopServers() {
		server.stop();
		if (service != null) {
			service.destroy();
		}
		wangsPhone.disconnect();
	}

	/** The app's chat service, started as chatReceiver starts it for the screen's broadcast. */
	private void runChatService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		// The service is started asynchronously from a broadcast, so the test polls for the start
		// intent; getNextStartedService consumes it, hence the array that keeps it.
		Jobs.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertNotNull("the chat service was not started", started[0]);
		if (service == null) {
			// Built and created only once, so a second call reuses the same instance and just
			// delivers the new intent.
			service = Robolectric.buildService(chatService.class, started[0]).create();
		}
		// Delivers the intent by hand, as the system would; the start id of 1 is passed on every
		// call.
		service.get().onStartCommand(started[0], 0, 1);
	}

	/** Lets the screen's animation clock run on. */
	private static void wait(int ms) {
		// Runs every main looper task due within the span and moves the clock by that much, so
		// animations and delayed posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aThrownPlaneReachesSomeoneOnlineAndTheThrowerSeesWho() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePaperPlaneActivity.class);
		// isSendPaper true opens the screen in throw mode rather than intercept mode.
		intent.putExtra("isSendPaper", true);
		CreatePaperPlaneActivity planes = Robolectric.buildActivity(CreatePaperPlaneActivity.class, intent).setup().get();
		((EditText) planes.findViewById(R.id.paper_plane_edit_text)).setText("有人在图书馆三楼吗？");
		planes.findViewById(R.id.btn_right).performClick();
		// the "blow" animation runs 3 s, then the plane is sent and flies off the screen
		wait(300);
		wait(3000);
		// The plane goes out through the chat service, which only runs here once the screen has
		// asked for it.
		runChatService();

		Message got = (Message) wangsInbox.nextResult(10000);
		assertNotNull("the plane reached nobody", got);
		JSONObject arrive = new JSONObject(got.getBody());
		// Wang, the only other user online, receives the plane as an arrive message carrying the
		// text and the thrower's codeUser.
		assertEquals("arrive", arrive.getString("kind"));
		assertEquals("有人在图书馆三楼吗？", arrive.getString("content"));
		assertEquals(me.codeUser, arrive.getString("codeUser"));

		TextView catcher = (TextView) planes.findViewById(R.id.paper_plane_user_nick);
		// Gives the fly-away animation time before polling for the catcher's name to be shown.
		wait(2400);
		Jobs.waitUntil(() -> catcher.getVisibility() == View.VISIBLE);
		assertEquals("王小明", catcher.getText().toString());
		assertEquals(View.VISIBLE, planes.findViewById(R.id.paper_plane_feed_back_layout).getVisibility());
	}

	/** wang's plane came in while I was online: my planes screen, its history button, the history. */
	private PaperPlaneHistoryActivity historyWithWangsPlane() throws Exception {
		// wang's greeting waits on the server until I am online: when it comes in, planes can reach me
		Message hello = new Message(me.codeUser + "@" + wangsPhone.getServiceName(), Message.Type.chat);
		// A plain chat body; it only has to reach `me`, so the server treats that user as online.
		hello.setBody("{\"content\":\"你好\",\"type\":\"1\"}");
		wangsPhone.sendPacket(hello);
		// the splash asks the chat service to connect, so messages and planes come in
		Intent check = new Intent("smcporgchat_receiver");
		// The same broadcast action and extra the splash sends; runChatService then picks up the
		// start intent it produces.
		check.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		RuntimeEnvironment.getApplication().sendBroadcast(check);
		runChatService();
		// The accept-message broadcast shows the greeting was delivered, so `me` is now online and
		// can receive planes.
		Jobs.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "smcporgaccept_message_broadcast".equals(i.getAction())));

		Message plane = new Message("paperplane@" + wangsPhone.getServiceName(), Message.Type.normal);
		JSONObject body = new JSONObject();
		body.put("flyType", "1");
		body.put("content", "今晚的月亮真圆");
		body.put("flyTime", "");
		plane.setBody(body.toString());
		wangsPhone.sendPacket(plane);
		// The plane has arrived once the application's new-plane count rises; exactly one is
		// expected, since only one was thrown.
		Jobs.waitUntil(() -> BaseApplication.getInstance().getNewPaperFlyCount() > 0);
		assertEquals(1, BaseApplication.getInstance().getNewPaperFlyCount());

		CreatePaperPlaneActivity planes = Robolectric.buildActivity(CreatePaperPlaneActivity.class).setup().get();
		planes.findViewById(R.id.paper_plane_history_btn).performClick();
		// The history button starts PaperPlaneHistoryActivity from the planes screen.
		return Jobs.next(planes, PaperPlaneHistoryActivity.class);
	}

	@Test
	public void aPlaneThatCameIsInTheHistoryOpensAndIsDeleted() throws Exception {
		PaperPlaneHistoryActivity history = historyWithWangsPlane();
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.msg_list)).getRefreshableView();
		// The list fills after a load, so the test waits until its adapter holds the single plane.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() == 1);
		View row = Jobs.items(list).getView(0, null, list);
		assertEquals("王小明", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("今晚的月亮真圆", ((TextView) row.findViewById(R.id.last_talk)).getText().toString());
		// The unread marker shows on a plane that has not been opened yet.
		assertEquals(View.VISIBLE, row.findViewById(R.id.talk_count).getVisibility());

		Jobs.tapRow(list, 0);
		ArrivePaperPlaneActivity read = Jobs.next(history, ArrivePaperPlaneActivity.class);
		PaperFlyEntity pfe = (PaperFlyEntity) read.getIntent().getSerializableExtra("pfe");
		assertEquals("今晚的月亮真圆", pfe.getMessage());
		// Opening from the history passes SHOW_ANIM false; the default of true makes a missing
		// extra fail the assert.
		assertFalse(read.getIntent().getBooleanExtra("SHOW_ANIM", true));
		// The row is rebuilt from the adapter, because the view fetched before the tap still shows
		// the old state.
		row = Jobs.items(list).getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.talk_count).getVisibility());

		// ListView positions count the header views, so the first plane sits at position
		// getHeaderViewsCount.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
		Jobs.tapInDialog(history.getString(R.string.ok));
		// Confirming the dialog removes the plane from the list at once.
		assertEquals(0, Jobs.items(list).getCount());
	}

	@Test
	public void aLongPressOnAPlaneOnlyAsksToDeleteIt() throws Exception {
		PaperPlaneHistoryActivity history = historyWithWangsPlane();
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.msg_list)).getRefreshableView();
		// Waits until at least one plane row is laid out after the headers.
		Jobs.waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
		// a finger held on the row, then lifted
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// Touches the centre of the row, in the list's coordinates.
		float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding past the system long-press timeout, with 200 ms to spare, lets the long click
		// fire before the finger lifts.
		wait(ViewConfiguration.getLongPressTimeout() + 200);
		// The up event keeps the down event's start time t, so the list treats both as one
		// gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		wait(500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Drains every started activity so that none of them, in any order, is
		// ArrivePaperPlaneActivity.
		for (Intent opened; (opened = shadowOf(history).getNextStartedActivity()) != null;) {
			assertFalse("the plane was opened",
					ArrivePaperPlaneActivity.class.getName().equals(opened.getComponent().getClassName()));
		}
		// The plane stays unread, which shows the long press did not open it.
		assertEquals(View.VISIBLE, Jobs.row(list, 0).findViewById(R.id.talk_count).getVisibility());
	}

	@Test
	public void aPlaneHoldsAtMost200CharactersAndAnEmptyOneIsNotThrown() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePaperPlaneActivity.class);
		intent.putExtra("isSendPaper", true);
		CreatePaperPlaneActivity planes = Robolectric.buildActivity(CreatePaperPlaneActivity.class, intent).setup().get();
		EditText text = (EditText) planes.findViewById(R.id.paper_plane_edit_text);
		StringBuilder long201 = new StringBuilder();
		for (int i = 0; i < 201; i++) {
			long201.append('字');
		}
		// 201 characters against a 200 character limit: the text field drops the last one.
		text.setText(long201);
		assertEquals(200, text.getText().length());
		// The counter reads 0 once the text reaches the limit.
		assertEquals("0", ((TextView) planes.findViewById(R.id.del_count_button)).getText().toString());

		text.setText("");
		planes.findViewById(R.id.btn_right).performClick();
		// Longer than the 3 s throw animation, so any send it would start has had time to happen.
		wait(3300);
		// An empty plane leaves the screen in its editing state.
		assertEquals(View.VISIBLE, planes.findViewById(R.id.paper_plane_edit_layout).getVisibility());
		// Half a second with nothing in wang's collector shows nothing was thrown.
		assertEquals(null, wangsInbox.nextResult(500));
	}
}
