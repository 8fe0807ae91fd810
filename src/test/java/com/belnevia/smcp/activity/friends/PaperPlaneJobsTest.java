/*
 * Checks intercepting a paper plane when one is in the sky and when none is. In setup, the app
 * user `me` is signed in and a second user, `wang`, is connected through a raw XMPP client whose
 * message collector records everything the server sends him. A test has wang send a plane as a
 * JSON body to the paperplane service, reads the server's feedback from that collector, and drives
 * CreatePaperPlaneActivity's intercept button. Teardown stops the server before dropping wang's
 * connection.
 */
package com.belnevia.smcp.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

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
import org.robolectric.shadows.ShadowToast;

/** Paper planes: one thrown while nobody else is online stays in the sky until someone intercepts it. */
@RunWith(RobolectricTestRunner.class)
public class PaperPlaneJobsTest {

	/**
	 * Fresh for each test: the server, both users and wang's connection are rebuilt in
	 * startServers and released in stopServers.
	 */
	private StubServer server;
	private Store.User me;
	private Store.User wang;
	private XMPPConnection wangsPhone;
	private PacketCollector wangsInbox;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = FriendsTestUsers.user(server, "li@campus.edu", "李雷", "1");
		wang = FriendsTestUsers.user(server, "wang@campus.edu", "王小明", "1");
		Jobs.signIn(me);
		wangsPhone = FriendsTestUsers.phone(wang);
		// The collector only gathers messages that arrive after it exists, so it is created before
		// any plane is thrown; otherwise the first feedback could be lost.
		wangsInbox = wangsPhone.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	@After
	public void stopServers() {
		server.stop();
		wangsPhone.disconnect();
	}

	/** Wang throws a plane from his phone, as the app's chat service sends one. */
	private void wangThrows(String content) throws Exception {
		// Addressed to the paperplane account on the connection's own service name, so the address
		// is right whatever host the server uses.
		Message plane = new Message("paperplane@" + wangsPhone.getServiceName(), Message.Type.normal);
		JSONObject body = new JSONObject();
		body.put("flyType", "1");
		body.put("codeUser", wang.codeUser);
		body.put("content", content);
		// The JSON keys mirror the body the app's chat service sends, so the server handles this
		// plane as if the app had thrown it.
		body.put("flyTime", "");
		plane.setBody(body.toString());
		wangsPhone.sendPacket(plane);
	}

	private JSONObject wangHears() throws Exception {
		// nextResult returns null once the ten seconds pass, which the next assert turns into a
		// readable failure.
		Message got = (Message) wangsInbox.nextResult(10000);
		assertNotNull("nothing came to the thrower", got);
		return new JSONObject(got.getBody());
	}

	@Test
	public void aPlaneInTheSkyIsInterceptedAndItsAuthorHearsWhoCaughtIt() throws Exception {
		wangThrows("谁捡到这架纸飞机？");
		// The first feedback arrives at once, with ok false, because nobody has caught the plane
		// yet; a second feedback comes only when it is caught.
		JSONObject flying = wangHears();
		assertEquals("feedback", flying.getString("kind"));
		assertFalse(flying.getBoolean("ok"));

		CreatePaperPlaneActivity planes = Robolectric.buildActivity(CreatePaperPlaneActivity.class).setup().get();
		planes.findViewById(R.id.paper_plane_intercept_btn).performClick();
		// A one-element array, because the lambda can only capture effectively final locals;
		// getNextStartedActivity also removes the intent it returns, so it must be kept from the
		// call that found it.
		Intent[] arrived = new Intent[1];
		Jobs.waitUntil(() -> (arrived[0] = shadowOf(planes).getNextStartedActivity()) != null);
		assertNotNull("no plane was opened", arrived[0]);
		assertEquals(ArrivePaperPlaneActivity.class.getName(), arrived[0].getComponent().getClassName());
		PaperFlyEntity pfe = (PaperFlyEntity) arrived[0].getSerializableExtra("pfe");
		assertEquals("谁捡到这架纸飞机？", pfe.getMessage());
		assertEquals(wang.codeUser, pfe.getCodeUser());

		// The catch feedback names the catcher, `me`, by codeUser and display name.
		JSONObject caught = wangHears();
		assertEquals("feedback", caught.getString("kind"));
		assertTrue(caught.getBoolean("ok"));
		assertEquals(me.codeUser, caught.getString("codeUser"));
		assertEquals("李雷", caught.getString("nameUser"));
	}

	@Test
	public void anEmptySkyLeavesTheScreenAsItWas() throws Exception {
		CreatePaperPlaneActivity planes = Robolectric.buildActivity(CreatePaperPlaneActivity.class).setup().get();
		// The count is taken before the click, so the wait below only ends on a toast shown by
		// this click.
		int toasts = ShadowToast.shownToastCount();
		planes.findViewById(R.id.paper_plane_intercept_btn).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("天上暂时没有纸飞机，过一会儿再来吧", Jobs.toastText());
		// An empty sky must not open ArrivePaperPlaneActivity or any other screen.
		assertEquals(null, shadowOf(planes).getNextStartedActivity());
	}
}
