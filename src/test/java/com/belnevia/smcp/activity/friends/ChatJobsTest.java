/*
 * Drives the one-to-one chat screen, the conversation list and the app's chatService against a
 * stub server, with wang's phone as a second Smack connection. Each test either types into
 * FriendTalkForListActivity and reads what wang's phone collects, or sends from wang's phone or a
 * system account and waits for rows to appear in the chat or in FriendsMainActivity. The framework
 * does not run the chat service on its own here. runChatService takes the service intent the app
 * asked to start and builds the service from it. Every test that needs traffic must first cause
 * that start, either by pressing send or by sending the notice-check broadcast.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** One-to-one chat: a message typed in the chat screen reaches the other user's phone, the reply comes back. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;
	private XMPPConnection wangsPhone;
	/**
	 * Built by the first runChatService call and reused by later ones; stopServers destroys it
	 * only when a test got far enough to create it.
	 */
	private ServiceController<chatService> service;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = FriendsTestUsers.user(server, "li@campus.edu", "李雷", "1");
		wang = FriendsTestUsers.user(server, "wang@campus.edu", "王小明", "1");
		Jobs.signIn(me);
		wangsPhone = FriendsTestUsers.phone(wang);
	}

	@After
	public void stopServers() {
		server.stop();
		// Tests that never reach runChatService leave this null, which is why destroy is guarded.
		if (service != null) {
			service.destroy();
		}
		wangsPhone.disconnect();
	}

	/** The chat screen with a person, opened as the message button of a person row opens it. */
	private FriendTalkForListActivity openChat(Store.User peer) {
		// Unlike the history test, no message extra is passed, so the screen opens with no last
		// text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendTalkForListActivity.class);
		intent.putExtra("sex", peer.codeSex);
		intent.putExtra("talkCode", peer.codeUser);
		intent.putExtra("talkName", peer.nameUser);
		intent.putExtra("talkIcon", peer.iconUser);
		intent.putExtra("userCertifyUrl", "");
		return Robolectric.buildActivity(FriendTalkForListActivity.class, intent).setup().get();
	}

	/** The app's chat service, started as chatReceiver starts it for the screen's broadcast. */
	private void runChatService() throws Exception {
		// started is a one-element array so the lambda can store what it finds. Each poll pulls
		// the next queued started-service intent from the shadow application, so an intent taken
		// here is gone from the queue for later calls.
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		Jobs.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		// The wait's outcome is asserted separately, so a missing start fails with this message
		// instead of a NullPointerException further on.
		assertNotNull("the chat service was not started", started[0]);
		// The first call builds and creates the service from the first intent. Later calls reuse
		// that instance and only deliver the new intent.
		if (service == null) {
			service = Robolectric.buildService(chatService.class, started[0]).create();
		}
		// onStartCommand is called by hand with flags 0 and startId 1, because create alone never
		// delivers the intent to the service.
		service.get().onStartCommand(started[0], 0, 1);
	}

	/**
	 * Returns null instead of throwing while the adapter is missing or too short, so it can be
	 * polled. For example, with one row present, bubble(chat, 1) is null.
	 */
	private static FriendTalkMsgEntity bubble(FriendTalkForListActivity chat, int i) {
		ListAdapter rows = Jobs.items(list(chat));
		return rows == null || rows.getCount() <= i ? null : (FriendTalkMsgEntity) rows.getItem(i);
	}

	private static ListView list(FriendTalkForListActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.friend_talk_chat_list)).getRefreshableView();
	}

	@Test
	public void aMessageReachesThePeerAndTheReplyShowsInTheChat() throws Exception {
		PacketCollector wangsInbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
		FriendTalkForListActivity chat = openChat(wang);
		((EditText) chat.findViewById(R.id.friends_edit_msg)).setText("你好，王小明");
		// runChatService runs after the click because it waits for the service start that the send
		// leads to.
		chat.findViewById(R.id.friends_bt_send).performClick();
		runChatService();

		Message got = (Message) wangsInbox.nextResult(10000);
		assertNotNull("the message did not reach the peer", got);
		assertEquals(Message.Type.chat, got.getType());
		JSONObject body = new JSONObject(got.getBody());
		assertEquals("你好，王小明", body.getString("content"));
		// The body the app sends carries codeSender, which must equal the signed-in user's
		// codeUser.
		assertEquals(me.codeUser, body.getString("codeSender"));
		// Row 0 is my own bubble; the test waits until it is flagged as sent, not merely shown.
		Jobs.waitUntil(() -> bubble(chat, 0) != null && bubble(chat, 0).isSendsuccessflag());
		assertTrue("the sent bubble is not marked sent", bubble(chat, 0).isSendsuccessflag());

		// The reply is addressed to my codeUser and carries sender, receiver, nameUser and
		// codeSex, the fields a full chat body from the peer contains.
		Message reply = new Message(me.codeUser + "@" + wangsPhone.getServiceName(), Message.Type.chat);
		JSONObject replyBody = new JSONObject();
		replyBody.put("codeSender", wang.codeUser);
		replyBody.put("codeReceiver", me.codeUser);
		replyBody.put("content", "你好，李雷");
		replyBody.put("type", "1");
		replyBody.put("nameUser", wang.nameUser);
		replyBody.put("codeSex", wang.codeSex);
		reply.setBody(replyBody.toString());
		wangsPhone.sendPacket(reply);
		// The reply lands at row 1, below the sent bubble.
		Jobs.waitUntil(() -> bubble(chat, 1) != null);
		assertEquals("你好，李雷", bubble(chat, 1).getMessage());
		assertEquals(View.VISIBLE, list(chat).getVisibility());
	}

	@Test
	public void theRecordButtonShowsTheHoldToTalkButtonInPlaceOfTheTextInput() throws Exception {
		FriendTalkForListActivity chat = openChat(wang);
		chat.findViewById(R.id.friends_bt_record).performClick();
		// Idling the main looper runs work posted by the click, so the visibility and layout
		// checks see its result; a nonzero width and height mean the button was actually laid out.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View holdToTalk = chat.findViewById(R.id.friends_bt_audio);
		assertTrue(holdToTalk.isShown() && holdToTalk.getWidth() > 0 && holdToTalk.getHeight() > 0);
		// The text input must be hidden while the option button stays shown.
		assertTrue(!chat.findViewById(R.id.friends_edit_msg).isShown() && chat.findViewById(R.id.friends_bt_option).isShown());
	}

	@Test
	public void aMessageWhileAwayShowsInTheConversationListAndOpensTheChat() throws Exception {
		// the splash asks the chat service to connect, so messages come in (the server holds them until then)
		Intent check = new Intent("smcporgchat_receiver");
		check.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		// The broadcast's action and extra are what chatReceiver reacts to; runChatService then
		// collects the resulting service start.
		RuntimeEnvironment.getApplication().sendBroadcast(check);
		runChatService();

		Message hello = new Message(me.codeUser + "@" + wangsPhone.getServiceName(), Message.Type.chat);
		JSONObject body = new JSONObject();
		body.put("content", "在吗？");
		body.put("type", "1");
		body.put("nameUser", wang.nameUser);
		body.put("codeSex", wang.codeSex);
		hello.setBody(body.toString());
		// Sent only after the service is connected, so the message has somewhere to be delivered.
		wangsPhone.sendPacket(hello);

		FriendsMainActivity conversations = Robolectric.buildActivity(FriendsMainActivity.class).setup().get();
		ListView rows = (ListView) conversations.findViewById(R.id.friends_main_list);
		// the friends' posts and paper-plane rows first, then the conversation with wang (it reloads when the message is stored)
		Jobs.waitUntil(() -> Jobs.items(rows) != null && Jobs.items(rows).getCount() == 3);
		assertEquals(3, Jobs.items(rows).getCount());
		// With a null convertView, getView builds a fresh view for position 2, the conversation
		// row after the two fixed rows.
		View row = Jobs.items(rows).getView(2, null, rows);
		assertEquals("王小明", ((android.widget.TextView) row.findViewById(R.id.nameuser)).getText().toString());
		assertEquals("在吗？", ((android.widget.TextView) row.findViewById(R.id.textView2)).getText().toString());

		// Position and id are both 2, matching the conversation row.
		rows.performItemClick(row, 2, 2);
		FriendTalkForListActivity chat = Jobs.next(conversations, FriendTalkForListActivity.class);
		Jobs.waitUntil(() -> bubble(chat, 0) != null);
		assertEquals("在吗？", bubble(chat, 0).getMessage());
	}

	@Test
	public void aSystemMessageOpensFromTheConversationList() throws Exception {
		Intent check = new Intent("smcporgchat_receiver");
		check.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		RuntimeEnvironment.getApplication().sendBroadcast(check);
		runChatService();
		// the system account "100" is a client of the chat server like the push service's accounts
		ConnectionConfiguration cc = new ConnectionConfiguration(wangsPhone.getHost(), wangsPhone.getPort(), wangsPhone.getServiceName());
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection system = new XMPPConnection(cc);
		system.connect();
		// The account "100" is created on the fresh connection and then logged in under the
		// resource "notice".
		system.getAccountManager().createAccount("100", "secret1");
		system.login("100", "secret1", "notice");
		Message notice = new Message(me.codeUser + "@" + system.getServiceName(), Message.Type.chat);
		// This body has only content and type, with no nameUser or codeSex, unlike the messages
		// from wang's phone.
		notice.setBody(new JSONObject().put("content", "欢迎来到校园").put("type", "1").toString());
		system.sendPacket(notice);

		FriendsMainActivity conversations = Robolectric.buildActivity(FriendsMainActivity.class).setup().get();
		ListView rows = (ListView) conversations.findViewById(R.id.friends_main_list);
		Jobs.waitUntil(() -> Jobs.items(rows) != null && Jobs.items(rows).getCount() == 3);
		// Disconnected once the conversation row shows, since the notice is already held by the
		// app by then.
		system.disconnect();
		View row = Jobs.items(rows).getView(2, null, rows);
		rows.performItemClick(row, 2, 2);
		FriendTalkForListActivity chat = Jobs.next(conversations, FriendTalkForListActivity.class);
		Jobs.waitUntil(() -> bubble(chat, 0) != null);
		// The test checks the texts of the rendered row instead of bubble().getMessage(), so it
		// covers what the row actually displays.
		assertTrue(Jobs.texts(Jobs.row(list(chat), 0)).contains("欢迎来到校园"));
	}

	@Test
	public void aPhotoFromThePeerShowsInTheChat() throws Exception {
		// the peer's app uploads the picture as the chat screen does, and sends the path it is given
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AjaxParams params = new AjaxParams();
		params.put("img", file);
		String[] uploaded = new String[1];
		// Upload posted with afinal to the "message" upload URL. The callback stores the data
		// string, and the wait below polls for it.
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).post(ManyUtils.getUploadFileUrl("message"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
						uploaded[0] = data;
					}
				});
		Jobs.waitUntil(() -> uploaded[0] != null);
		// The data is a JSON array; the first element's filePath becomes the content of the photo
		// message.
		String filePath = new JSONArray(uploaded[0]).getJSONObject(0).getString("filePath");

		Intent check = new Intent("smcporgchat_receiver");
		check.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		RuntimeEnvironment.getApplication().sendBroadcast(check);
		runChatService();
		FriendTalkForListActivity chat = openChat(wang);
		Message photo = new Message(me.codeUser + "@" + wangsPhone.getServiceName(), Message.Type.chat);
		// Type "2" marks the body as a photo whose content is the uploaded path.
		photo.setBody(new JSONObject().put("content", filePath).put("type", "2").put("nameUser", wang.nameUser).toString());
		wangsPhone.sendPacket(photo);
		Jobs.waitUntil(() -> bubble(chat, 0) != null);
		ImageView shown = (ImageView) Jobs.row(list(chat), 0).findViewById(R.id.friends_talklist_photo_left);
		// off wifi the bubble shows "tap to load"
		shown.performClick();
		// The picture loads after the tap, so the test polls until the green bitmap is in place.
		Jobs.waitUntil(() -> green(shown));
		assertTrue("the photo did not load", green(shown));
	}

	/**
	 * True only once the view holds a BitmapDrawable whose top-left pixel is exactly Color.GREEN;
	 * a placeholder or any other drawable type fails.
	 */
	private static boolean green(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == Color.GREEN;
	}
}
