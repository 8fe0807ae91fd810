/*
 * Runs end-to-end checks of a circle's chat room against a StubServer started for each test. Setup
 * registers an owner and a second member, signs the app in as `me`, creates a circle with both as
 * members, and connects the second member's own smack client into the room. Each test opens the
 * circle's page and then the chat list from its room row. Because a started chatService only
 * appears as a recorded intent, each test hands those intents to one service instance through
 * runChatService. Messages go from the app through the service to the other client's packet
 * collectors, and back through wangSays into the chat list, which said reads by position.
 */
package com.belnevia.smcp.activity.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.group.GroupMemberOnlineActivity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A circle's chat room: members' messages reach each other; what came meanwhile is there; who is online. */
@RunWith(RobolectricTestRunner.class)
public class CircleChatJobsTest {

	/**
	 * A new one is made for every test; setup writes users and circle members straight into its
	 * store.
	 */
	private StubServer server;
	private CirclesData.Circle circle;
	/**
	 * `me` is the account that Jobs.signIn returns, and later asserts use it as the app's own
	 * sender. `owner` and `wang` exist only in the server's store.
	 */
	private Store.User owner, wang, me;
	private XMPPConnection wangsPhone;
	/**
	 * Stays null until runChatService first finds a started-service intent. It is reused
	 * afterwards, so every start command reaches the same service instance.
	 */
	private ServiceController<chatService> service;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		owner = server.store.register("zhao@campus.edu", "secret1");
		owner.nameUser = "赵老师";
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "王小明";
		me = Jobs.signIn(server, "li@campus.edu", "李雷");
		// The two members are put straight into the circle's member map, so the server lists them
		// without any join step.
		circle = CirclesData.of(server.store).create(owner.codeUser, "摄影社", "2", "1");
		circle.members.put(wang.codeUser, CirclesData.MEMBER);
		circle.members.put(me.codeUser, CirclesData.MEMBER);
		// The phone connects only after the circle exists, because its entering presence is
		// addressed to the room named by circle.id.
		wangsPhone = phone(wang);
	}

	@After
	public void stopServers() {
		server.stop();
		// Only tests that called runChatService have a service to destroy; the member-list and
		// rate-limit tests never build one.
		if (service != null) {
			service.destroy();
		}
		wangsPhone.disconnect();
	}

	/** Another member's phone: an XMPP client (smack, as the app's) in the circle's room. */
	private XMPPConnection phone(Store.User user) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host comes from the app's own server_base_url resource, so this client reaches the
		// same server the app talks to. It also serves as the XMPP service name.
		String host = Uri.parse(app.getString(R.string.server_base_url)).getHost();
		ConnectionConfiguration cc = new ConnectionConfiguration(host, app.getResources().getInteger(R.integer.push_port), host);
		// TLS is switched off, so connecting needs no certificate exchange with the server.
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		c.login(user.codeUser, user.key, "phone");
		// Entering a multi-user room is an available presence sent to room/nick. The nick is the
		// user's code, the same form wangSeesMeEnter expects for the app's user.
		Presence enter = new Presence(Presence.Type.available);
		enter.setTo(room(c) + "/" + user.codeUser);
		c.sendPacket(enter);
		return c;
	}

	private String room(XMPPConnection c) {
		return circle.id + "@circle." + c.getServiceName();
	}

	/** Wang writes in the room from his phone, as the app's chat service sends a circle message. */
	private void wangSays(String text) throws Exception {
		Message m = new Message(room(wangsPhone), Message.Type.groupchat);
		// The body is the JSON the app parses. Its nameUser field is what the chat list later
		// shows as the talk name.
		JSONObject body = new JSONObject();
		body.put("content", text);
		body.put("type", "1");
		body.put("nameUser", wang.nameUser);
		body.put("codeSex", wang.codeSex);
		m.setBody(body.toString());
		wangsPhone.sendPacket(m);
	}

	/** Waits until wang's phone sees me enter the room (the circle's page asks the chat service to enter it). */
	private void wangSeesMeEnter(PacketCollector presences) throws InterruptedException {
		// the main looper runs meanwhile: the service's request to enter may pass through it
		Presence[] p = new Presence[1];
		// pollResult does not block and returns null while nothing is queued. The one-slot array
		// lets the lambda keep the presence it found.
		Jobs.waitUntil(() -> (p[0] = (Presence) presences.pollResult()) != null);
		// Fails here if waiting ended before any presence arrived.
		assertNotNull("I did not enter the room", p[0]);
		// The first presence seen must be the app's user entering under the user's code as nick.
		assertEquals(room(wangsPhone) + "/" + me.codeUser, p[0].getFrom());
	}

	/** The app's chat service, started as chatReceiver starts it for the screen's broadcast. */
	private void runChatService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		// Under Robolectric a started service does not run on its own; getNextStartedService takes
		// the next recorded start intent off the queue.
		Jobs.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertNotNull("the chat service was not started", started[0]);
		// Built only once, so a second call, for example after sending a message, feeds the same
		// instance.
		if (service == null) {
			service = Robolectric.buildService(chatService.class, started[0]).create();
		}
		// The start intent is delivered by hand. A test must call runChatService after every
		// action that starts the service, or that request is never handled.
		service.get().onStartCommand(started[0], 0, 1);
	}

	/** The circle's page (it enters the room), as a row of "my circles" opens it. */
	private GroupDetailActivity circlePage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		intent.putExtra("idCircle", circle.id);
		GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		// The page only shows the room row once its content has loaded, so callers can click the
		// row as soon as this returns.
		Jobs.waitUntil(() -> chatRoomRow(page) != null);
		return page;
	}

	private static View chatRoomRow(GroupDetailActivity page) {
		View room = Jobs.withText(page.getWindow().getDecorView(), page.getString(R.string.core_group_chat_room));
		// The parent is the whole row, which gets the click. The second test reads child 1 of this
		// row as the new-message dot.
		return room == null ? null : (View) room.getParent();
	}

	/** How many circle messages the chat service has told the app of. */
	private static long circleMessagesCame() {
		// Robolectric keeps every broadcast sent during the test, so this count is cumulative
		// since setup.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "smcporgmtalk_accept_message_broadcast".equals(i.getAction())).count();
	}

	private static ListView talk(MTalkForListActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.mtalk_list)).getRefreshableView();
	}

	private static MTalkMsgEntity said(MTalkForListActivity chat, int i) {
		ListAdapter rows = Jobs.items(talk(chat));
		// Returns null instead of throwing while the row is not there yet, so waitUntil conditions
		// can call it over and over.
		return rows == null || rows.getCount() <= i ? null : (MTalkMsgEntity) rows.getItem(i);
	}

	@Test
	public void aMembersMessageReachesAnotherMemberAndTheReplyComesBack() throws Exception {
		// Both collectors are created before the page opens, so no packet sent while entering or
		// chatting is missed.
		PacketCollector wangsInbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
		PacketCollector presences = wangsPhone.createPacketCollector(new PacketTypeFilter(Presence.class));
		GroupDetailActivity page = circlePage();
		// Opening the page started the service. Handing it that start intent makes the app's user
		// enter the room.
		runChatService();
		wangSeesMeEnter(presences);
		chatRoomRow(page).performClick();
		MTalkForListActivity chat = Jobs.next(page, MTalkForListActivity.class);

		((EditText) chat.findViewById(R.id.mtalk_input_edittext)).setText("周六去拍樱花吗？");
		chat.findViewById(R.id.mtalk_submit_btn).performClick();
		// The send button starts the service again, and this second intent carries the message
		// out.
		runChatService();
		// Blocks for up to ten seconds. The first queued Message must be the app's message,
		// because the other client has received nothing else.
		Message got = (Message) wangsInbox.nextResult(10000);
		assertNotNull("the message did not reach the other member", got);
		assertEquals(Message.Type.groupchat, got.getType());
		JSONObject body = new JSONObject(got.getBody());
		assertEquals("周六去拍樱花吗？", body.getString("content"));
		// The app adds codeSender to the body; wangSays never sets it.
		assertEquals(me.codeUser, body.getString("codeSender"));
		// The row shows up before the send is confirmed, so the wait is for the success flag and
		// not just the row.
		Jobs.waitUntil(() -> said(chat, 0) != null && said(chat, 0).isSendsuccessflag());
		assertEquals("周六去拍樱花吗？", said(chat, 0).getMessage());

		wangSays("好啊，带上三脚架");
		Jobs.waitUntil(() -> said(chat, 1) != null);
		assertEquals("好啊，带上三脚架", said(chat, 1).getMessage());
		// The reply is recognised as another member's by its talk code, not by its place in the
		// list.
		assertEquals(wang.codeUser, said(chat, 1).getTalkCode());
	}

	@Test
	public void messagesThatCameWhileOnTheCirclesPageAreInTheChat() throws Exception {
		PacketCollector presences = wangsPhone.createPacketCollector(new PacketTypeFilter(Presence.class));
		GroupDetailActivity page = circlePage();
		runChatService();
		wangSeesMeEnter(presences);
		wangSays("今天的作业大家交了吗？");
		// Child 1 of the room row is taken as the new-message dot; this depends on the row's
		// layout order.
		View dot = ((ViewGroup) chatRoomRow(page)).getChildAt(1);
		Jobs.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals("the new-message dot", View.VISIBLE, dot.getVisibility());
		wangSays("明天截止哦");
		// Waiting for two broadcasts makes sure both messages reached the service before the chat
		// opens. The chat must then fill its list from what came earlier, not from live delivery.
		Jobs.waitUntil(() -> circleMessagesCame() == 2);

		chatRoomRow(page).performClick();
		MTalkForListActivity chat = Jobs.next(page, MTalkForListActivity.class);
		Jobs.waitUntil(() -> said(chat, 1) != null);
		// Exactly two rows, so each earlier message appears once and is not repeated.
		assertEquals(2, Jobs.items(talk(chat)).getCount());
		assertEquals("今天的作业大家交了吗？", said(chat, 0).getMessage());
		assertEquals("明天截止哦", said(chat, 1).getMessage());
		assertEquals("王小明", said(chat, 1).getTalkName());
	}

	@Test
	public void theMemberButtonListsTheMembersOnlineFirst() throws Exception {
		// The service is never run here, so the app's user stays off the chat server and should
		// sort among the offline members.
		GroupDetailActivity page = circlePage();
		chatRoomRow(page).performClick();
		MTalkForListActivity chat = Jobs.next(page, MTalkForListActivity.class);
		chat.findViewById(R.id.com_title_right_btn).performClick();
		GroupMemberOnlineActivity members = Jobs.next(chat, GroupMemberOnlineActivity.class);
		ListView list = ((PullToRefreshListView) members.findViewById(R.id.circle_main_list)).getRefreshableView();
		// Three rows: the owner, the second member and the app's user.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() == 3);
		// wang's phone is signed in to the chat server; the owner and I (the chat service not run) are not
		assertEquals("王小明", name(list, 0));
		assertEquals("赵老师", name(list, 1));
		assertEquals("李雷", name(list, 2));
		// The third row, the app's own user, shows this action text.
		assertEquals("拉黑", ((TextView) Jobs.items(list).getView(2, null, list)
				.findViewById(R.id.circle_main_online_item_doing2_id_new)).getText().toString());
		assertEquals("圈子成员（3）", ((TextView) members.findViewById(R.id.title_main_center_txt)).getText().toString());
	}

	private static String name(ListView list, int i) {
		View row = Jobs.items(list).getView(i, null, list);
		return ((TextView) row.findViewById(R.id.circle_main_online_item_name_new)).getText().toString();
	}

	@Test
	public void aSecondMessageRightAfterTheFirstIsHeldBack() throws Exception {
		GroupDetailActivity page = circlePage();
		chatRoomRow(page).performClick();
		MTalkForListActivity chat = Jobs.next(page, MTalkForListActivity.class);
		EditText input = (EditText) chat.findViewById(R.id.mtalk_input_edittext);
		// The two sends follow each other without the clock moving, so the second one falls inside
		// the app's wait between messages.
		input.setText("第一条");
		chat.findViewById(R.id.mtalk_submit_btn).performClick();
		input.setText("第二条");
		chat.findViewById(R.id.mtalk_submit_btn).performClick();
		TextView tooQuick = (TextView) chat.findViewById(R.id.mtalk_active_text);
		assertEquals(View.VISIBLE, tooQuick.getVisibility());
		assertEquals("发言太频繁，请稍后再发", tooQuick.getText().toString());
		// Only the first message got a row; the held-back one was not added.
		assertEquals(1, Jobs.items(talk(chat)).getCount());
		assertEquals("第一条", said(chat, 0).getMessage());
	}
}
