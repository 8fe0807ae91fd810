/*
 * Checks that chat history exchanged only between two extra Smack connections still appears when
 * the app opens that chat. Setup starts the stub server, registers wang, signs the app in as me
 * and connects one more XMPP connection per user. The test sends one message each way, waiting for
 * each delivery before the next send so the server holds them in a known order. It then opens
 * FriendTalkForListActivity with the extras a conversation row would pass, and checks the two rows
 * it loads: their order, their text and which side sent each one.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/** Chat history: a conversation held on another device comes from the server when this one has none of it. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;
	/**
	 * Connections made by FriendsTestUsers.phone for the signed-in user and for wang; they carry
	 * the messages the app has to find, and both are disconnected after each test.
	 */
	private XMPPConnection myOtherPhone;
	private XMPPConnection wangsPhone;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		wang = server.store.register("wang@campus.edu", "secret1");
		// The display name is set on the stored record directly because register takes only the
		// address and password; the chat intent later passes it as talkName.
		wang.nameUser = "王小明";
		me = Jobs.signIn(server, "li@campus.edu", "李雷");
		myOtherPhone = FriendsTestUsers.phone(me);
		wangsPhone = FriendsTestUsers.phone(wang);
	}

	@After
	public void stopServers() {
		server.stop();
		myOtherPhone.disconnect();
		wangsPhone.disconnect();
	}

	/**
	 * Addresses the message to the recipient's codeUser at the sender connection's service name.
	 * The JSON body holds only content and type "1", with no codeSender or nameUser fields.
	 */
	private static void say(XMPPConnection from, Store.User to, String text) throws Exception {
		Message m = new Message(to.codeUser + "@" + from.getServiceName(), Message.Type.chat);
		JSONObject body = new JSONObject();
		body.put("content", text);
		body.put("type", "1");
		m.setBody(body.toString());
		from.sendPacket(m);
	}

	@Test
	public void aConversationNotStoredHereIsReadFromTheServer() throws Exception {
		// Both collectors exist before anything is sent, so a message that arrives before the wait
		// starts is still collected.
		PacketCollector myInbox = myOtherPhone.createPacketCollector(new PacketTypeFilter(Message.class));
		PacketCollector wangsInbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
		say(myOtherPhone, wang, "明天一起去图书馆？");
		// The result of each wait is not checked. A timeout therefore shows up later as a wrong
		// row count or order, not as an error here.
		wangsInbox.nextResult(10000);
		say(wangsPhone, me, "好啊，九点见");
		myInbox.nextResult(10000);

		// the conversation list opens a chat with the row's last message
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendTalkForListActivity.class);
		intent.putExtra("sex", wang.codeSex);
		intent.putExtra("talkCode", wang.codeUser);
		intent.putExtra("talkName", wang.nameUser);
		intent.putExtra("talkIcon", wang.iconUser);
		intent.putExtra("userCertifyUrl", "");
		// The message extra carries the conversation's last text, here wang's reply, as the
		// conversation list row passes it.
		intent.putExtra("message", "好啊，九点见");
		FriendTalkForListActivity chat = Robolectric.buildActivity(FriendTalkForListActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.friend_talk_chat_list)).getRefreshableView();
		// The wait looks for exactly two rows, and the assertEquals after it repeats the count so
		// a failure reports the number actually loaded.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() == 2);
		ListAdapter rows = Jobs.items(list);
		assertEquals(2, rows.getCount());
		// Row 0 is the older message, sent from my other phone, so isUser is 1. Row 1 is wang's
		// reply, so isUser is 0.
		FriendTalkMsgEntity mine = (FriendTalkMsgEntity) rows.getItem(0);
		FriendTalkMsgEntity his = (FriendTalkMsgEntity) rows.getItem(1);
		assertEquals("明天一起去图书馆？", mine.getMessage());
		assertEquals(1, mine.getIsUser());
		assertEquals("好啊，九点见", his.getMessage());
		assertEquals(0, his.getIsUser());
	}
}
