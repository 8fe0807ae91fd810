/*
 * Checks that signing out in SettingActivity also ends the shop session. A shop call made through
 * the application's shop configuration answers code 0 before sign-out and 202 afterwards.
 * ShopTests.signIn performs both the social and the shop sign-in before each test, and the server
 * is stopped after it.
 */
package com.belnevia.smcp.newversion;

import static org.junit.Assert.assertEquals;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.IndexActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out in the settings ends the shop session too. */
@RunWith(RobolectricTestRunner.class)
public class ShopSignOutJobsTest {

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

	/** The code of a shop call of the app's shop client (the cart total the shop screens ask for). */
	private static String shopCall() throws Exception {
		// The callback runs asynchronously, so an array holds the state code for it. The value
		// stays null until a reply arrives.
		final String[] code = new String[1];
		// The client is built from the application's shop configuration, the same one the shop
		// screens use.
		FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService("oCartService?_m=total",
				new HashMap<String, Object>(), new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String u, String state, String status, String data, String msg) {
						code[0] = state;
					}
				});
		Jobs.waitUntil(() -> code[0] != null);
		return code[0];
	}

	@Test
	public void afterSigningOutAShopCallAsksToSignInAgain() throws Exception {
		assertEquals("0", shopCall());
		// the shop client drops its cookies once the shop answers the logout: a marker tells when
		CookieStore cookies = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig())
				.getDefaultHttpClient().getCookieStore();
		// The marker is added after the first call, so an empty store can only mean the cookies
		// were cleared after the logout. Without it, the wait below could pass at once on a store
		// that was already empty.
		cookies.addCookie(new BasicClientCookie("marker", "1"));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.exit).performClick();
		Jobs.next(settings, IndexActivity.class);
		// The shop's logout answer arrives after IndexActivity has opened, so the test waits on
		// the cookies instead of on the screen.
		Jobs.waitUntil(() -> cookies.getCookies().isEmpty());

		// Any code other than 202 after sign-out fails the test, including 0, which would mean the
		// shop session survived.
		assertEquals("202", shopCall());
	}
}
